/*
 * A GridView that measures itself at the full height of its content and swallows move events, so
 * inside a scrolling list it shows every row at once and never scrolls by itself.
 */
package aldemex.com.oldage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 解决gridView嵌套在ListView中无法自适应问题
 */
public class CanAddInListViewGridView extends GridView {
    public CanAddInListViewGridView(Context context) {
        super(context);
    }

    public CanAddInListViewGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CanAddInListViewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The size is Integer.MAX_VALUE shifted right by two because a MeasureSpec keeps its mode in
     * the top two bits, leaving 30 bits for the size; AT_MOST lets the grid take as much height as
     * all its rows need.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //以最大高度测量，使GridView完整展开
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only moves are swallowed; down and up events still reach the grid, so item taps keep
        // working.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            //直接消费滑动事件，不向下分发
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
