/* Stand-in for BRVAH 2.x (not served by any registry): an adapter whose rows pick their layout by
   MultiItemEntity.getItemType(), registered with addItemType. Written from this project's callers. */
package com.chad.library.adapter.base;

import android.support.annotation.LayoutRes;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {
    private final SparseIntArray mLayouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    public BaseMultiItemQuickAdapter(@LayoutRes int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    protected void addItemType(int type, @LayoutRes int layoutResId) {
        mLayouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);
        return item != null ? item.getItemType() : super.getDefItemViewType(position);
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // An unregistered type falls back to the layout given to the constructor.
        int layoutId = mLayouts.get(viewType, mLayoutResId);
        return createBaseViewHolder(parent, layoutId);
    }
}
