/*
 * Binds each building record in the list to a row showing the building's name.
 */
package aldemex.com.oldage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.BuildingBean;

public class BuildingAdapter extends BaseQuickAdapter<BuildingBean.RecordsBean, BaseViewHolder> {
    public BuildingAdapter(int layoutResId, @Nullable List<BuildingBean.RecordsBean> data) {
        // The row layout must contain a building_name text view, the only view convert fills.
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BuildingBean.RecordsBean item) {
        helper.setText(R.id.building_name, item.getName());  //楼栋名字
        item.getFloors();    //楼层
    }
}
