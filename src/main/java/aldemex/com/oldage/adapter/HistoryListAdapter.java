/*
 * Binds history records into a list, one row per record, showing each record's history text.
 */
package aldemex.com.oldage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.HistoryRecord;

public class HistoryListAdapter extends BaseQuickAdapter<HistoryRecord, BaseViewHolder> {
    public HistoryListAdapter(int layoutResId, @Nullable List<HistoryRecord> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryRecord item) {
        helper.setText(R.id.history_name, item.getHistoryText());
    }
}
