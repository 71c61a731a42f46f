/*
 * A bottom navigation tab built entirely in code: a centred vertical column holding a 27dp icon
 * above a 10sp title, plus an unread-count bubble layered over the same frame. setSelected
 * switches the icon tint and title colour between the primary colour and the unselected colour.
 * setTabPosition stores the tab's index and selects the tab at index 0. The unread count is kept
 * only as the bubble's text: setUnreadCount writes it, capped at "99+", and getUnreadCount parses
 * it back.
 */
package aldemex.com.oldage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhy.autolayout.AutoFrameLayout;

import aldemex.com.oldage.R;

/**
 * 界面底部栏tab
 *
 */

public class BottomBarTab extends AutoFrameLayout {
    
    private Context mContext;
    /**
     * Stays -1 until setTabPosition is called.
     */
    private int mTabPosition = -1;
    
    private ImageView mIcon;
    private TextView mTvTitle;
    
    /**
     * Starts hidden and is shown only while the count is positive.
     */
    private TextView mTvUnreadCount;


    public BottomBarTab(Context context, AttributeSet attrs, int defStyleAttr, @DrawableRes int icon,
                        CharSequence title) {
        super(context, attrs, defStyleAttr);

        init(context, icon, title);
    }

    public BottomBarTab(Context context, @DrawableRes int icon, CharSequence title) {
        // Passes null attributes, which the next constructor pairs with defStyleAttr 0.
        this(context, null, icon, title);
    }

    public BottomBarTab(Context context, AttributeSet attrs, @DrawableRes int icon, CharSequence title) {
        this(context, attrs, 0, icon, title);
    }

    private void init(Context context, @DrawableRes int icon, CharSequence title) {
        mContext = context;

        // Resolves the theme's borderless ripple as the tab background; the TypedArray is recycled
        // once the drawable has been read.
        int[] attrsArray = new int[]{R.attr.selectableItemBackgroundBorderless};
        TypedArray typedArray = context.obtainStyledAttributes(attrsArray);
        Drawable backgroundDrawable = typedArray.getDrawable(0);
        this.setBackgroundDrawable(backgroundDrawable);
        typedArray.recycle();

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams linearLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutLayoutParams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(linearLayoutLayoutParams);

        mIcon = new ImageView(context);
        // 27dp converted to pixels and truncated; at density 2.0 this gives 54 px.
        int iconWidthHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, this.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(iconWidthHeight, iconWidthHeight);
        mIcon.setImageResource(icon);
        mIcon.setLayoutParams(iconLayoutParams);
        // Every tab starts in the unselected tint until setSelected(true) is called.
        mIcon.setColorFilter(ContextCompat.getColor(context, R.color.tab_unselect));
        linearLayout.addView(mIcon);

        mTvTitle = new TextView(context);
        mTvTitle.setText(title);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, this.getResources().getDisplayMetrics());
        mTvTitle.setTextSize(10f);
        mTvTitle.setTextColor(ContextCompat.getColor(context, R.color.tab_unselect));
        mTvTitle.setLayoutParams(titleLayoutParams);
        linearLayout.addView(mTvTitle);

        this.addView(linearLayout);

        // Minimum width equals the 20dp height, so a one-digit count is never narrower than it is
        // tall.
        int height = dip2px(context, 20f);
        int padding = dip2px(context, 5f);
        int topMargin = dip2px(context, 14f);
        int leftMargin = dip2px(context, 17f);
        mTvUnreadCount = new TextView(context);
        mTvUnreadCount.setBackgroundResource(R.drawable.bg_msg_bubble);
        mTvUnreadCount.setMinWidth(height);
        mTvUnreadCount.setTextColor(Color.WHITE);
        mTvUnreadCount.setPadding(padding,0,padding,0);
        mTvUnreadCount.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams countLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                height);
        // With centred gravity, FrameLayout shifts the child right by leftMargin and up by
        // bottomMargin, so the bubble sits 17dp right of centre and 14dp above it, near the icon's
        // upper right; the value named topMargin is applied as the bottom margin.
        countLayoutParams.gravity = Gravity.CENTER;
        countLayoutParams.leftMargin = leftMargin;
        countLayoutParams.bottomMargin = topMargin;
        mTvUnreadCount.setLayoutParams(countLayoutParams);
        mTvUnreadCount.setVisibility(GONE);
        this.addView(mTvUnreadCount);

    }

    @Override
    public void setSelected(boolean selected) {
        // Calls the superclass first so the view's selected state and ripple stay in step with the
        // colours set below.
        super.setSelected(selected);
        if (selected) {
            mIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary));
            mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        } else {
            mIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.tab_unselect));
            mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.tab_unselect));
        }
    }

    public void setTabPosition(int position) {
        mTabPosition = position;

        // Only index 0 selects itself; other positions keep whatever selection they already have.
        if (position == 0) {
            setSelected(true);
        }
    }

    public int getTabPosition() {
        return mTabPosition;
    }
    
    public void setUnreadCount(int count) {
        // Zero or negative counts store "0" and hide the bubble, so getUnreadCount then returns 0.
        if (count <= 0) {
            mTvUnreadCount.setText(String.valueOf(0));
            mTvUnreadCount.setVisibility(GONE);
        } else{
            mTvUnreadCount.setVisibility(VISIBLE);
            // For example 150 is shown as "99+".
            if (count > 99) {
                mTvUnreadCount.setText("99+");
            } else {
                mTvUnreadCount.setText(String.valueOf(count));
            }
        }
    }

    public int getUnreadCount() {
        // The text is empty only before the first setUnreadCount call.
        if (TextUtils.isEmpty(mTvUnreadCount.getText())) {
            return 0;
        }

        // "99+" maps back to 99, so a true count above 99 is not recovered.
        if (mTvUnreadCount.getText().toString().equals("99+")) {
            return 99;
        } else {
            int count = 0;
            try {
                // A parse failure is ignored and leaves count at 0.
                count = Integer.valueOf(mTvUnreadCount.getText().toString());
            } catch (Exception e) {
            }
            return count;
        }
    }

    /**
     * The result is truncated toward zero, not rounded.
     */
    private int dip2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }
}
