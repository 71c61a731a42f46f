/*
 * Shows each RecordsBean of a SelectOlderBean as a read-only summary card with name, sex icon,
 * age, ID number with its kind, and bed name. The helper views, arrow and select button of the
 * layout are hidden on every bind, so rows offer no in-row action.
 */
package aldemex.com.oldage.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.SelectOlderBean;

public class OlderSelectAdapter extends BaseQuickAdapter<SelectOlderBean.RecordsBean, BaseViewHolder> {

    private OnSelectListener mListener;

    public OlderSelectAdapter(int layoutResId, @Nullable List<SelectOlderBean.RecordsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectOlderBean.RecordsBean item) {

        helper.getView(R.id.helpView1).setVisibility(View.GONE);
        helper.getView(R.id.helpView2).setVisibility(View.GONE);
        helper.getView(R.id.right_arrow).setVisibility(View.GONE);
        helper.getView(R.id.btnSelect).setVisibility(View.GONE);

        helper.setText(R.id.name,item.getName());
        // Sex 1 shows the male icon and any other value the female one. Likewise, ID type 1 reads
        // as an identity card and any other type as a passport.
        helper.setImageResource(R.id.icon_sex, item.getSex()==1?R.mipmap.icon_man:R.mipmap.icon_woman);
        helper.setText(R.id.age, String.valueOf(item.getAge()));
        helper.setText(R.id.cardNumber,"证件号："+item.getIdCard()+"("+(item.getIdCardType()==1?"身份证":"护照")+")");
        helper.setText(R.id.bedNumber,"床位号："+item.getBedName());

    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.mListener = listener;
    }

    public interface OnSelectListener {
        void onSelect(SelectOlderBean.RecordsBean item);
    }
}
