/*
 * Binds one inquiry record to a row. Coded fields are turned into labels through lookup maps
 * obtained from ResourceUtil. The source line is hidden when its code has no non-empty label.
 */
package aldemex.com.oldage.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.RuTuiZhuBean;
import aldemex.com.oldage.util.ResourceUtil;

/**
 * 描述：咨询资料
 */
public class ZiXunAdapter extends BaseQuickAdapter<RuTuiZhuBean.AdvisoryBean.RecordsBean, BaseViewHolder> {


    public ZiXunAdapter(int layoutResId, @Nullable List<RuTuiZhuBean.AdvisoryBean.RecordsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RuTuiZhuBean.AdvisoryBean.RecordsBean item) {
        helper.setText(R.id.advisory_name,item.getAdvisoryName());
        // Map.get returns null for a code with no entry, so an unknown code leaves the text empty
        // rather than failing.
        helper.setText(R.id.advisory_way, ResourceUtil.getConsultWayMap().get(item.getAdvisory()));
        helper.setText(R.id.advisory_relation,ResourceUtil.getRelationMap().get(item.getAdvisoryRelation() ));
        helper.setImageResource(R.id.icon_sex, ResourceUtil.getResId(item.getSex() == 1 ? "icon_man" : "icon_woman", R.mipmap.class));
        helper.setText(R.id.age,item.getAge()+"");
        helper.setText(R.id.date,item.getAdvisoryDate());
        // For an item count of 3 this reads "跟进3次".
        helper.setText(R.id.times,"跟进"+ item.getItemCount()+"次");
        helper.setText(R.id.advisory_status,ResourceUtil.getAdvisoryStatusMap().get( item.getAdvisoryStatus() ));
        // TextUtils.isEmpty treats both a missing entry (null) and an empty label as absent. In
        // that case the whole source container is hidden; it is made visible again otherwise,
        // because rows are recycled.
        if (TextUtils.isEmpty(ResourceUtil.getSourceMap().get(item.getSources()))){
            helper.setVisible(R.id.source_container,false);
        } else {
            helper.setVisible(R.id.source_container,true);
            helper.setText(R.id.advisory_source,ResourceUtil.getSourceMap().get(item.getSources()));
        }
    }
}
