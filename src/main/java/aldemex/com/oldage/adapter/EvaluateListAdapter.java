/*
 * Binds resident evaluation summaries: name, sex icon, age, bed, status, evaluation count, latest
 * level and latest date. The level label shows only when at least one evaluation exists. The date
 * shows only when it is non-empty, cut to its first whitespace-separated part.
 */
package aldemex.com.oldage.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.EvaluateListBean;
import aldemex.com.oldage.util.ResourceUtil;

public class EvaluateListAdapter extends BaseQuickAdapter<EvaluateListBean.EvaluationInfoBean, BaseViewHolder> {

    public EvaluateListAdapter(int layoutResId, @Nullable List<EvaluateListBean.EvaluationInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EvaluateListBean.EvaluationInfoBean item) {
        helper.setText(R.id.tv_name,item.getName());
        // Sex 1 resolves the icon named icon_man by name through ResourceUtil; every other value
        // uses icon_woman.
        String s = item.getSex() == 1 ? "icon_man" : "icon_woman";
        helper.setImageResource(R.id.icon_sex, ResourceUtil.getResId(s, R.mipmap.class));
        // Appending an empty string turns the int age into text. Passing a bare int to setText
        // would be taken as a string resource id.
        helper.setText(R.id.age,item.getAge()+"");
        helper.setText(R.id.bed,item.getBedName());
        helper.setText(R.id.tv_status,item.getMemberStatusName());

        // Zero evaluations hide the level; otherwise levels 1 to 4 each map to a fixed label.
        if (item.getCnt()==0) {
            helper.setVisible(R.id.tv_level,false);
        } else {
            helper.setVisible(R.id.tv_level,true);
            switch (item.getEvaluationLevel()) {
                case 1:
                    helper.setText(R.id.tv_level,"最新评估等级:能力完好");
                    break;
                case 2:
                    helper.setText(R.id.tv_level,"最新评估等级:轻度失能");
                    break;
                case 3:
                    helper.setText(R.id.tv_level,"最新评估等级:中度失能");
                    break;
                case 4:
                    helper.setText(R.id.tv_level,"最新评估等级:重度失能");
                    break;
                default:
                    break;
            }
        }
        if (TextUtils.isEmpty(item.getEvaluationDate())) {
            helper.setVisible(R.id.tv_date,false);
        } else {
            helper.setVisible(R.id.tv_date,true);
            if (item.getEvaluationDate().contains(" ")){
                // A value such as "D T" is split on whitespace runs and only "D" is shown, which
                // drops the part after the first space.
                String date = item.getEvaluationDate().split("\\s+")[0];
                helper.setText(R.id.tv_date,"评估日期:"+date);
            } else {
                helper.setText(R.id.tv_date,"评估日期:"+item.getEvaluationDate());
            }
        }
        // The count is always shown, including "0" when there are no evaluations.
        helper.setText(R.id.tv_count,"评估次数 "+item.getCnt()+"次");
    }
}
