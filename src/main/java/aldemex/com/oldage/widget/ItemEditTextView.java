/*
 * Builds a horizontal form row by inflating a title TextView and an EditText. Their text and hint
 * come from the standard text and hint attributes, and callers set, read or restrict the typed
 * value through the public methods.
 */
package aldemex.com.oldage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import aldemex.com.oldage.R;

/**
 * 可编辑的信息行：左边标题（android:text），右边输入框（提示为 android:hint）
 */
public class ItemEditTextView extends LinearLayout {

    private TextView mTitle;
    private EditText mEdit;

    public ItemEditTextView(Context context) {
        this(context, null);
    }

    public ItemEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12dp is converted to pixels for the screen density. Only left and right padding change,
        // and top and bottom keep the values from XML.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
        inflate(context, R.layout.view_item_edit_text, this);
        mTitle = findViewById(R.id.item_title);
        mEdit = findViewById(R.id.item_edit);
        // Values come back in the order of the requested array, with text at index 0 and hint at
        // index 1. A missing attribute gives null.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
        mTitle.setText(a.getText(0));
        mEdit.setHint(a.getText(1));
        a.recycle();
    }

    public void setDesc(String desc) {
        mEdit.setText(desc);
    }

    public String getDesc_on() {
        return mEdit.getText().toString();
    }

    public void setHint(String hint) {
        mEdit.setHint(hint);
    }

    public void setMaxLength(int maxLength) {
        // Replaces all existing input filters with a single length limit.
        mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * 号码类输入：只允许数字（及身份证末位的 X）
     */
    public void setEditType() {
        // Replaces any key listener already set on the field.
        mEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
    }
}
