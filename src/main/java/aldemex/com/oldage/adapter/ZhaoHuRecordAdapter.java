/*
 * Binds one resident row for the care-record list: name, sex icon, age with the "岁" suffix, bed,
 * and a combined care-level and care-package line.
 */
package aldemex.com.oldage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.SelectOlderBean;
import aldemex.com.oldage.util.ResourceUtil;

/**
 * 描述：照护记录
 */
public class ZhaoHuRecordAdapter extends BaseQuickAdapter<SelectOlderBean.RecordsBean, BaseViewHolder> {


    public ZhaoHuRecordAdapter(int layoutResId, @Nullable List<SelectOlderBean.RecordsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectOlderBean.RecordsBean item) {
        helper.setText(R.id.tv_name, item.getName());
        // The icon is found by resource name through ResourceUtil.getResId against the mipmap
        // class. Sex 1 picks "icon_man"; any other value picks "icon_woman".
        helper.setImageResource(R.id.icon_sex, ResourceUtil.getResId(item.getSex() == 1 ? "icon_man" : "icon_woman", R.mipmap.class));
        helper.setText(R.id.age, item.getAge() + "岁");
        helper.setText(R.id.bed, item.getBedName());
        // Level "A" and package "B" produce "A  |  B"; a null part appears as the text "null".
        helper.setText(R.id.tv_status, item.getNurseLevelName() + "  |  " + item.getNursePackageName());
    }
}
