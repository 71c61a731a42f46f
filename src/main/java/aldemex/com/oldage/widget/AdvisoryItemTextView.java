/*
 * A RelativeLayout that wraps one inflated TextView on a fixed background and forwards its text
 * and colour calls to that inner view. Text given to the two-argument constructor is shown at
 * once. The XML constructors leave mText null, so the item starts with no text until setText is
 * called.
 */
package aldemex.com.oldage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aldemex.com.oldage.R;

/**
 * 常见问题子项
 *
 */
public class AdvisoryItemTextView extends RelativeLayout {

    private String mText;
    private TextView mTv;

    /**
     * Holds zero if the window service is missing.
     */
    private int mScreenWidth;

    public AdvisoryItemTextView(Context context, String text) {
        super(context);
        this.mText = text;
        init(context);
    }

    public AdvisoryItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdvisoryItemTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager != null) {
            mScreenWidth = manager.getDefaultDisplay().getWidth();
        }

        this.setBackgroundResource(R.drawable.advisory_item_bg);

        // The item is inflated with no parent and added afterwards, so it takes default layout
        // params inside this RelativeLayout.
        View item = View.inflate(context, R.layout.advisory_item_tv, null);
        this.addView(item);

        mTv = (TextView) item.findViewById(R.id.search_tv);
        // mText is still null here when built from XML, so the field then shows nothing.
        mTv.setText(mText);
    }

    /**
     * 设置子项字体颜色
     * @param color
     */
    public void setTextColor(int color){
        mTv.setTextColor(color);
    }

    /**
     * 设置字符串
     * @param text
     */
    public void setText(String text) {
        mTv.setText(text);
    }

    /**
     * 获取文本
     * @return
     */
    public String getText() {
        // Reads back from the TextView, so it reflects the latest setText rather than the
        // constructor text.
        return mTv.getText().toString();
    }




}
