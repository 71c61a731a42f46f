/*
 * Arranges children left to right and starts a new line when the next child would pass the
 * available width. onMeasure and onLayout walk the children in the same order and apply the same
 * wrap test, so both agree on where lines break. Both skip GONE children. The two margin fields
 * are read by both passes. addView gives every child a click listener that reports the child's
 * index and text to the registered listener.
 */
package aldemex.com.oldage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 流式布局：子项从左到右排列，一行放不下时换行。点击子项时回调其位置和文字（如搜索历史）。
 */
public class FlowLayout extends ViewGroup {

    /**
     * Receives the clicked child's index among all current children, GONE ones included, together
     * with the text getChildText extracted from it.
     */
    public interface OnChildClickListener {
        void onChildClick(int position, String child);
    }

    /**
     * 子项的左间距和行间距(px)
     */
    private int mMarginLeft;
    /**
     * Space above every line, the first line included: onMeasure adds it once per line, and
     * onLayout starts at paddingTop plus this value.
     */
    private int mMarginTop;
    private OnChildClickListener mOnChildClickListener;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Requesting layout makes onMeasure run again, so lines are rewrapped with the new left
     * margin.
     */
    public void setlMarginLeft(int marginLeft) {
        mMarginLeft = marginLeft;
        requestLayout();
    }

    public void setMarginTop(int marginTop) {
        mMarginTop = marginTop;
        requestLayout();
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        mOnChildClickListener = listener;
    }

    /**
     * Every ViewGroup.addView overload ends in this one, so each child gets the listener. It
     * replaces any click listener set on the child before it was added. The index is looked up at
     * click time, so it reflects later insertions and removals.
     */
    @Override
    public void addView(final View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnChildClickListener != null) {
                    mOnChildClickListener.onChildClick(indexOfChild(v), getChildText(v));
                }
            }
        });
    }

    private String getChildText(View child) {
        // AdvisoryItemTextView is tested before TextView. Any other view type yields an empty
        // string.
        if (child instanceof AdvisoryItemTextView) {
            return ((AdvisoryItemTextView) child).getText();
        }
        if (child instanceof TextView) {
            return ((TextView) child).getText().toString();
        }
        return "";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so every child falls on a single line.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize;
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth() + mMarginLeft;
            int childHeight = child.getMeasuredHeight();
            // A child never wraps onto a new line when the current line is still empty, so a child
            // wider than available still gets a line of its own. Example: with available 300 and
            // mMarginLeft 10, three children 100px wide count 110 each. The line grows to 110 and
            // then 220, and 220 + 110 = 330 > 300 puts the third child on a new line.
            if (lineWidth > 0 && lineWidth + childWidth > available) {
                // 换行
                usedWidth = Math.max(usedWidth, lineWidth);
                height += lineHeight + mMarginTop;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The last line is closed here because the loop only closes a line when a later child
        // wraps.
        usedWidth = Math.max(usedWidth, lineWidth);
        height += lineHeight + mMarginTop;
        // EXACTLY keeps the given width. Otherwise the width is the widest line plus padding,
        // capped at the limit.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(usedWidth + getPaddingLeft() + getPaddingRight(), maxWidth);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This is the right content edge in the view's own coordinates. Because left starts at
        // paddingLeft, the wrap test below is the same sum as in onMeasure whenever the laid-out
        // width equals the measured limit.
        int available = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop() + mMarginTop;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (left > getPaddingLeft() && left + mMarginLeft + childWidth > available) {
                left = getPaddingLeft();
                top += lineHeight + mMarginTop;
                lineHeight = 0;
            }
            // The left margin comes before each child, including the first one on a line.
            int childLeft = left + mMarginLeft;
            child.layout(childLeft, top, childLeft + childWidth, top + childHeight);
            left = childLeft + childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}
