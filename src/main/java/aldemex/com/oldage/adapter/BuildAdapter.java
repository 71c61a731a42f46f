/*
 * Shows building names as a single-select list. A parallel list of booleans, indexed by adapter
 * position, marks the selected row, and the first row starts selected. The selected row gets a
 * white background and the others a light grey one. A tap moves the mark, redraws all rows and
 * passes the tapped building to the listener.
 */
package aldemex.com.oldage.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.BuildingBean;

public class BuildAdapter extends BaseQuickAdapter<BuildingBean.RecordsBean, BaseViewHolder> {
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public BuildAdapter(int layoutResId, @Nullable List<BuildingBean.RecordsBean> data) {
        super(layoutResId, data);
        // isClicks is sized from the list only here, so data must not be null and its length must
        // not change afterwards, or the lookup in convert goes out of range.
        for (int i = 0; i < data.size(); i++) {
            if (i == 0) {
                isClicks.add(true);
            } else {
                isClicks.add(false);
            }
        }
    }

    private List<Boolean> isClicks = new ArrayList<>();

    @Override
    protected void convert(final BaseViewHolder helper, final BuildingBean.RecordsBean item) {
        helper.setText(R.id.tv, item.getName());

        if (isClicks.get(helper.getAdapterPosition())) {
            helper.getView(R.id.tv).setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            helper.getView(R.id.tv).setBackgroundColor(Color.parseColor("#f5f5f5"));
        }

        // Tap handling is wired only if a listener was set before the row was bound.
        if (mOnItemClickListener != null) {
            helper.getView(R.id.tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < isClicks.size(); i++) {
                        isClicks.set(i, false);
                    }
                    isClicks.set(helper.getAdapterPosition(), true);
                    // All rows are redrawn because the previously selected row also needs its
                    // background reset.
                    notifyDataSetChanged();

                    mOnItemClickListener.onItemClick(item);

                }
            });
        }

    }

    public interface OnItemClickListener {
        void onItemClick(BuildingBean.RecordsBean item);
    }
}
