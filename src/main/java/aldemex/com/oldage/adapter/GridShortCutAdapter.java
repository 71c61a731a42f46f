/*
 * Binds shortcut entries into grid cells. Each cell shows the bean's name and the drawable whose
 * resource id the bean holds in res.
 */
package aldemex.com.oldage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.GridShortCutBean;

public class GridShortCutAdapter extends BaseQuickAdapter<GridShortCutBean, BaseViewHolder> {

    public GridShortCutAdapter(int layoutResId, @Nullable List<GridShortCutBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GridShortCutBean item) {
        helper.setText(R.id.grid_name,item.name);
        helper.setImageResource(R.id.grid_icon,item.res);
    }
}
