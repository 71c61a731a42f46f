/*
 * Shows a list of strings as a NumberPicker wheel inside a dialog that has a title, a cancel
 * button and a confirm button. The constructor builds the whole dialog at once: it inflates the
 * layout, fills the wheel and wires both buttons. whellShow then docks the window to the bottom at
 * full width and shows it. The listener is read only when confirm is tapped, so
 * setOnSelectListener can be called at any time before that. Confirm closes the dialog and then
 * passes the item at the wheel's current value to the listener.
 */
package aldemex.com.oldage.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

import aldemex.com.oldage.R;

/**
 * 底部滚轮单选框：标题、取消、确定，确定时回调所选的文字
 */
public class UserOptionsDialog extends Dialog {

    public interface OnSelectListener {
        void onSure(String item);
    }

    private List<String> mItems;
    private NumberPicker mPicker;
    private TextView mLeftBtn;
    private TextView mRightBtn;
    private OnSelectListener mListener;

    public UserOptionsDialog(List<String> items, String title, Context context) {
        // Delegates with index 0, so the first item starts selected.
        this(items, title, context, 0);
    }

    /**
     * @param selected 默认选中的下标
     */
    public UserOptionsDialog(List<String> items, String title, Context context, int selected) {
        super(context);
        mItems = items;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_user_options);
        ((TextView) findViewById(R.id.uo_title)).setText(title);
        mLeftBtn = findViewById(R.id.uo_cancel);
        mRightBtn = findViewById(R.id.uo_sure);
        mPicker = findViewById(R.id.uo_picker);
        // With an empty list the wheel keeps its default range and values, and whellShow shows a
        // toast instead of the dialog.
        if (!items.isEmpty()) {
            mPicker.setMinValue(0);
            mPicker.setMaxValue(items.size() - 1);
            // The array holds exactly one entry for each value in 0..size-1, which is the range
            // NumberPicker needs it to cover.
            mPicker.setDisplayedValues(items.toArray(new String[0]));
            mPicker.setWrapSelectorWheel(false);
            // Clamps the default index into range. With 3 items, selected 5 becomes 2 and -1
            // becomes 0.
            mPicker.setValue(Math.max(0, Math.min(selected, items.size() - 1)));
        }
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs. The picker's value indexes
                // mItems directly because the values run from 0 to size-1.
                dismiss();
                if (mListener != null) {
                    mListener.onSure(mItems.get(mPicker.getValue()));
                }
            }
        });
    }

    /**
     * 从底部弹出；没有选项时只提示
     */
    public void whellShow() {
        // This guard also keeps confirm away from the empty list, since the dialog is never shown
        // by this method when there are no items.
        if (mItems.isEmpty()) {
            ToastUtils.showShort("暂无可选项");
            return;
        }
        Window window = getWindow();
        // getWindow may return null, hence the check. Gravity and the full-width layout are
        // applied again on every call, just before show.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        show();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    /**
     * 左边（取消）按钮的文字颜色
     */
    public void setLeftBtn(int color) {
        mLeftBtn.setTextColor(color);
    }

    /**
     * 右边（确定）按钮的文字
     */
    public void setRightName(String name) {
        mRightBtn.setText(name);
    }
}
