/*
 * Cycles one line of text through a list by posting a runnable that shows the next entry with a
 * slide-in animation and then schedules itself again. setTextList replaces the list and shows the
 * first entry. startAutoScroll and stopAutoScroll add or remove the pending runnable, and
 * detaching from the window stops it.
 */
package aldemex.com.oldage.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 逐条向上滚动的文字（如待办提醒）：每隔一段时间换成下一条，到最后一条后从头开始
 */
public class ScrollTextView extends TextView {

    private static final long INTERVAL = 3000;

    private ArrayList<String> mTextList = new ArrayList<>();
    private int mIndex;
    /**
     * Bound to the main looper, so the runnable's setText and animation run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTextList.size() > 1) {
                // Wraps back to the first entry: with 3 entries, index 2 becomes 0.
                mIndex = (mIndex + 1) % mTextList.size();
                setText(mTextList.get(mIndex));
                // 新的一条从下方滑入
                Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                in.setDuration(300);
                startAnimation(in);
                // Schedules itself again. Once the list has fewer than two entries, nothing is
                // posted and the cycle ends.
                mHandler.postDelayed(this, INTERVAL);
            }
        }
    };

    public ScrollTextView(Context context) {
        super(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextList(ArrayList<String> list) {
        // The given list object is kept, not copied. The index restarts at 0, so the next step
        // shows entry 1. An empty list leaves the current text unchanged.
        mTextList = list == null ? new ArrayList<String>() : list;
        mIndex = 0;
        if (!mTextList.isEmpty()) {
            setText(mTextList.get(0));
        }
    }

    /**
     * 开始滚动；少于两条时不滚动
     */
    public void startAutoScroll() {
        // Removing any pending run first stops repeated calls from running two cycles at once.
        stopAutoScroll();
        if (mTextList.size() > 1) {
            mHandler.postDelayed(mScrollRunnable, INTERVAL);
        }
    }

    public void stopAutoScroll() {
        mHandler.removeCallbacks(mScrollRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending runs are removed so no updates reach a view that has left the window.
        stopAutoScroll();
    }
}
