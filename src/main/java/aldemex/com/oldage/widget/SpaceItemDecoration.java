/*
 * Gives every list item the same left and right offsets and a bottom offset.
 */
package aldemex.com.oldage.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项间距：左右各留 leftRight，项与项之间留 bottom
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int mLeftRight;
    private int mBottom;

    public SpaceItemDecoration(int leftRight, int bottom) {
        mLeftRight = leftRight;
        mBottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = mLeftRight;
        outRect.right = mLeftRight;
        // Every item gets the bottom space, including the last.
        outRect.bottom = mBottom;
    }
}
