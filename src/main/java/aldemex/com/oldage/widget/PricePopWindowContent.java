/*
 * Binds two price fields in a pop-up, pre-filled from the yl_cache store. Reset empties the fields
 * only. Confirm parses both fields, saves the values, and then passes them to the listener, so the
 * next pop-up shows what was last confirmed.
 */
package aldemex.com.oldage.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;

import aldemex.com.oldage.R;

/**
 * 床位查询的价格筛选弹窗：最低价、最高价，留空为不限（-1）。
 * 输入的价格缓存在 yl_cache 的 minPrice/maxPrice 中，下次打开时回显。
 */
public class PricePopWindowContent {

    public interface OnConfirmListener {
        void onConfirm(int min, int max);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private EditText mMinPrice;
    private EditText mMaxPrice;
    private OnConfirmListener mConfirmListener;
    private OnDismissListener mDismissListener;

    public PricePopWindowContent(Context context, View contentView) {
        mMinPrice = contentView.findViewById(R.id.min_price);
        mMaxPrice = contentView.findViewById(R.id.max_price);
        SPUtils sp = SPUtils.getInstance("yl_cache");
        // -1, the default when nothing has been saved, is shown as an empty field.
        int min = sp.getInt("minPrice", -1);
        int max = sp.getInt("maxPrice", -1);
        mMinPrice.setText(min == -1 ? "" : String.valueOf(min));
        mMaxPrice.setText(max == -1 ? "" : String.valueOf(max));
        contentView.findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the fields are cleared here. The saved prices change when confirm runs.
                mMinPrice.setText("");
                mMaxPrice.setText("");
            }
        });
        contentView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void confirm() {
        int min = toPrice(mMinPrice);
        int max = toPrice(mMaxPrice);
        SPUtils sp = SPUtils.getInstance("yl_cache");
        sp.put("minPrice", min);
        sp.put("maxPrice", max);
        if (mConfirmListener != null) {
            mConfirmListener.onConfirm(min, max);
        }
    }

    private int toPrice(EditText editText) {
        String text = editText.getText().toString().trim();
        // Surrounding spaces are trimmed, so " 1500 " gives 1500, and a blank field gives -1. Text
        // that is not an integer makes Integer.parseInt throw NumberFormatException.
        return TextUtils.isEmpty(text) ? -1 : Integer.parseInt(text);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mConfirmListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }
}
