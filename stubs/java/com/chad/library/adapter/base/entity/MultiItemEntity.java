/* Stand-in for BRVAH 2.x (BaseRecyclerViewAdapterHelper, not served by any registry): a row that tells
   BaseMultiItemQuickAdapter which layout it uses. Written from this project's callers. */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
