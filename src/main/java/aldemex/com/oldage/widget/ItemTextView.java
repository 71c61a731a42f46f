/*
 * Builds a read-only information row by inflating a title, a content TextView and an arrow image,
 * with title text and content hint taken from the standard text and hint attributes. Callers set
 * and read the content, read the title, and toggle the arrow.
 */
package aldemex.com.oldage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aldemex.com.oldage.R;

/**
 * 信息行：左边标题（android:text），右边内容（提示为 android:hint），可显示右箭头表示可点选
 */
public class ItemTextView extends LinearLayout {

    private TextView mTitle;
    private TextView mDesc;
    private ImageView mArrow;

    public ItemTextView(Context context) {
        this(context, null);
    }

    public ItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12dp is converted to pixels for the screen density. Only left and right padding change.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
        inflate(context, R.layout.view_item_text, this);
        mTitle = findViewById(R.id.item_title);
        mDesc = findViewById(R.id.item_desc);
        mArrow = findViewById(R.id.item_arrow);
        // Index 0 is text and index 1 is hint, following the requested array order.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
        mTitle.setText(a.getText(0));
        mDesc.setHint(a.getText(1));
        a.recycle();
    }

    public void setDesc(String desc) {
        mDesc.setText(desc);
    }

    public String getDesc_on() {
        // Returns the displayed text, not the hint, so an unset row gives an empty string.
        return mDesc.getText().toString();
    }

    public String getTitle() {
        return mTitle.getText().toString();
    }

    /**
     * 是否显示右箭头
     */
    public void isShow(boolean show) {
        // GONE rather than INVISIBLE, so a hidden arrow takes up no space in the row.
        mArrow.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
