/*
 * An EditText whose touch handling can be switched off: while the flag set through setflag is
 * true, onTouchEvent reports every touch as unhandled; at the default false it behaves as a normal
 * EditText.
 */
package aldemex.com.oldage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class ControlEnableEditText extends EditText {
    private boolean flag = false;

    public ControlEnableEditText(Context context) {
        super(context);
    }

    public ControlEnableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlEnableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setflag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false skips EditText's own handling and reports the event as unhandled to the
        // view's caller.
        if(flag)
            return false;
        else
            return super.onTouchEvent(event);
    }
}
