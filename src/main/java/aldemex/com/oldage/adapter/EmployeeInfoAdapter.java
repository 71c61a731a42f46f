/*
 * Shows employee details as a list with two item types. Type 0 rows are section titles built from
 * leftText, and type 1 rows are label/value pairs. A value row with isShowHead swaps its value
 * text for an avatar chosen from that value, and isShowArrow controls the trailing arrow.
 */
package aldemex.com.oldage.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.EmployeeInfoBean;

public class EmployeeInfoAdapter extends BaseMultiItemQuickAdapter<EmployeeInfoBean, BaseViewHolder> {

    public EmployeeInfoAdapter(int layoutResId, List<EmployeeInfoBean> data) {
        super(data);
        // The item type that each bean reports picks the layout: 0 for titles, 1 for value rows.
        addItemType(0, R.layout.item_employee_info_title);
        addItemType(1, R.layout.item_qj_new);
    }
    @Override
    protected void convert(BaseViewHolder holder, EmployeeInfoBean item) {
        if (holder.getItemViewType() == 0) {
            holder.setText(R.id.titleText,item.leftText);
        } else {
            holder.setText(R.id.leftText,item.leftText);
            holder.setText(R.id.rightText,item.rightText);
            if(item.isShowHead){
                holder.setVisible(R.id.mineImg,true);
                // Only an exact match of the fixed text selects the male avatar; any other value
                // gives the female one.
                int resId = item.rightText.equals("男")?R.mipmap.pic_avatar_male:R.mipmap.pic_avatar_female;
                holder.setImageResource(R.id.mineImg,resId);
                holder.setVisible(R.id.rightText,false);
            }else{
                holder.setVisible(R.id.mineImg,false);
                holder.setVisible(R.id.rightText,true);
            }
            holder.setVisible(R.id.right_arrow, item.isShowArrow);
        }
    }
}
