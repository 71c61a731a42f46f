/*
 * Builds a two-button prompt dialog from the values collected in its nested Builder. The private
 * constructor reads every Builder field once and fills the title, content and button texts. It
 * hides the title or its icon on request. Each button dismisses the dialog and then calls its own
 * listener if one is set. Listeners are read at click time, so they can be attached after build().
 * A button color of 0 leaves the layout's own text color in place.
 */
package aldemex.com.oldage.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import aldemex.com.oldage.R;

/**
 * 提示/确认对话框：标题（可带图标）、内容、左右两个按钮，点击按钮关闭对话框并回调
 */
public class ZXDialogView extends Dialog {

    public interface OnRightBtnListener {
        void rightBtnClick();
    }

    public interface onLeftBtnListener {
        void leftBtnClick();
    }

    private OnRightBtnListener mRightBtnListener;
    private onLeftBtnListener mLeftBtnListener;

    /**
     * Reachable only through Builder.build, so every dialog takes its texts and flags from one
     * builder.
     */
    private ZXDialogView(Builder builder) {
        super(builder.mContext);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_zx);
        // The icon and the title are hidden independently, so a dialog can hide its title while
        // the icon stays visible.
        findViewById(R.id.zx_title_icon).setVisibility(builder.mTitleIconGone ? View.GONE : View.VISIBLE);
        TextView title = findViewById(R.id.zx_title);
        title.setText(builder.mTitle);
        title.setVisibility(builder.mTitleGone ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.zx_content)).setText(builder.mContent);
        TextView left = findViewById(R.id.zx_left);
        TextView right = findViewById(R.id.zx_right);
        left.setText(builder.mLeftBtnTitle);
        right.setText(builder.mRightBtnTitle);
        // 0 is the default of an unset color field, so only a color that was actually passed
        // replaces the layout's color.
        if (builder.mLeftBtnColor != 0) {
            left.setTextColor(builder.mLeftBtnColor);
        }
        if (builder.mRightBtnColor != 0) {
            right.setTextColor(builder.mRightBtnColor);
        }
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order for both buttons: the dialog closes first, then the listener runs,
                // and nothing happens beyond closing when no listener is set.
                dismiss();
                if (mLeftBtnListener != null) {
                    mLeftBtnListener.leftBtnClick();
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mRightBtnListener != null) {
                    mRightBtnListener.rightBtnClick();
                }
            }
        });
    }

    public void setOnRightBtnListener(OnRightBtnListener listener) {
        mRightBtnListener = listener;
    }

    public void setOnleftBtnListener(onLeftBtnListener listener) {
        mLeftBtnListener = listener;
    }

    public static class Builder {

        /**
         * Any field whose setter is never called keeps its Java default: false, null or 0. A null
         * text reaches TextView.setText, which shows it as empty.
         */
        private Context mContext;
        private boolean mTitleIconGone;
        private boolean mTitleGone;
        private String mTitle;
        private String mContent;
        private String mLeftBtnTitle;
        private String mRightBtnTitle;
        private int mLeftBtnColor;
        private int mRightBtnColor;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder titleIconGone(boolean gone) {
            mTitleIconGone = gone;
            return this;
        }

        public Builder title(String title) {
            mTitle = title;
            return this;
        }

        public Builder content(String content) {
            mContent = content;
            return this;
        }

        /**
         * 按钮个数，调用方都用两个（左、右）
         */
        public Builder btnNum(int num) {
            // The count is not stored. The constructor always lays out and wires both buttons.
            return this;
        }

        public Builder titleGone(boolean gone) {
            mTitleGone = gone;
            return this;
        }

        public Builder leftBtnTitle(String title) {
            mLeftBtnTitle = title;
            return this;
        }

        public Builder rightBtnTitle(String title) {
            mRightBtnTitle = title;
            return this;
        }

        public Builder leftBtncolor(int color) {
            mLeftBtnColor = color;
            return this;
        }

        public Builder rightBtnColor(int color) {
            mRightBtnColor = color;
            return this;
        }

        public ZXDialogView build() {
            // Each call creates a new dialog from the builder's current values, so one builder can
            // produce several dialogs.
            return new ZXDialogView(this);
        }
    }
}
