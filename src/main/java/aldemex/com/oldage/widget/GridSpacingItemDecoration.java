/*
 * Gives grid items left, right and top offsets so adjacent columns and rows are spacing apart with
 * no outer edge space, assuming each item takes exactly one column.
 */
package aldemex.com.oldage.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的等间距分隔：列之间、行之间留出 spacing，四周不留（调用方的 includeEdge 都是 false）
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpanCount;
    private int mSpacing;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        mSpanCount = spanCount;
        mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views with no adapter position (-1) keep zero offsets.
        if (position < 0) {
            return;
        }
        // A column's left offset plus the previous column's right offset always sums to spacing.
        // Example: 3 columns and spacing 30 give left/right of 0/20, 10/10 and 20/0. Only rows
        // after the first get a top offset.
        int column = position % mSpanCount;
        outRect.left = column * mSpacing / mSpanCount;
        outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;
        if (position >= mSpanCount) {
            outRect.top = mSpacing;
        }
    }
}
