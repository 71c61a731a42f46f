/*
 * Lists plain strings, one per row, by writing each into the projectName view of the layout given
 * to the constructor.
 */
package aldemex.com.oldage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import aldemex.com.oldage.R;

public class ProjectNameAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ProjectNameAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.projectName,item);
    }
}
