/*
 * Lists floor names as clickable text rows on a white background. Each tap passes the floor name
 * and the adapter's current tag string to the listener. setData swaps in a new tag and asks the
 * list to rebind.
 */
package aldemex.com.oldage.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import aldemex.com.oldage.R;

public class FloorAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private List<String> data;
    private String name;

    /**
     * name is a caller-chosen tag that is handed back with every click.
     */
    public FloorAdapter(int layoutResId, @Nullable List<String> data, String name) {
        super(layoutResId, data);
        this.name = name;
    }

    @Override
    protected void convert(BaseViewHolder helper, final String item) {
        helper.setText(R.id.tv, item);
        helper.getView(R.id.tv).setBackgroundColor(Color.parseColor("#ffffff"));
        // The tag is read from the field at tap time, so a later setData changes what
        // already-bound rows report.
        helper.getView(R.id.tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that happen before a listener is set are ignored.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(item, name);
                }
            }
        });
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String floorName, String tag);
    }

    public void setData(List<String> data, String name) {
        this.data = data;
        this.name = name;
        this.notifyDataSetChanged();
    }
}
