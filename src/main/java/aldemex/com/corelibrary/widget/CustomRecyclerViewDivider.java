/*
 * Decorates a vertical RecyclerView with a filled bar under each item except the last.
 * getItemOffsets reserves mDividerHeight pixels below each such item, and onDraw paints a
 * rectangle into that gap, so both methods must use the same rule for which positions get a
 * divider. The color, height and margins are set in the constructor and stay fixed for the life of
 * the decoration.
 */
package aldemex.com.corelibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @des RecyclerView 分割线
 * <p>
 * 在每一项下面画一条横线（竖向列表），最后一项后面不画；调用方的 orientation 都是
 * LinearLayoutManager.HORIZONTAL(0)。
 */
public class CustomRecyclerViewDivider extends RecyclerView.ItemDecoration {

    /**
     * 分割线高度，px
     */
    private int mDividerHeight;
    private Paint mPaint;
    /**
     * 左右边距，px
     */
    private int mMarginLeft;
    private int mMarginRight;

    public CustomRecyclerViewDivider(Context context, int orientation, int dividerHeight, int dividerColor,
                                     int marginLeft, int marginRight) {
        mDividerHeight = dividerHeight;
        mMarginLeft = marginLeft;
        mMarginRight = marginRight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION occurs for a view with no bound adapter position; that view and the last
        // item get no gap, so the list ends flush.
        if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        int last = state.getItemCount() - 1;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position == last) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar's width ignores the item's width and spans the list width minus padding and
            // margins; for example, a 1080 px list with no padding and 30 px margins draws from 30
            // to 1050.
            int left = parent.getPaddingLeft() + mMarginLeft;
            int right = parent.getWidth() - parent.getPaddingRight() - mMarginRight;
            int top = child.getBottom() + params.bottomMargin;
            // onDraw paints beneath the item views, so the bar shows only where getItemOffsets
            // left a gap.
            c.drawRect(left, top, right, top + mDividerHeight, mPaint);
        }
    }
}
