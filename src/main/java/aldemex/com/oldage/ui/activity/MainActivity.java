/*
 * Hosts MainFragment as the root fragment in fl_container and hands it the "position" extra, 0
 * when absent. It also hides the soft keyboard when a press lands outside the EditText that has
 * focus.
 */
package aldemex.com.oldage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import aldemex.com.oldage.R;
import aldemex.com.oldage.ui.fragment.MainFragment;

public class MainActivity extends SupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Intent intent = getIntent();
        int currentPosition = 0;
        if (intent != null) {
            currentPosition = intent.getIntExtra("position", 0);
        }
        // When the activity is recreated, the restored MainFragment is found here, so a second
        // copy is not stacked on top.
        if (findFragment(MainFragment.class) == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", currentPosition);
            loadRootFragment(R.id.fl_container, MainFragment.newInstance(bundle));
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultVerticalAnimator();
    }

    @Override

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press-down checks the keyboard, and the event is still passed on normally so the
        // touched view receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;

        }
        // Events the window does not consume fall back to the activity's own onTouchEvent.
        return onTouchEvent(ev);
    }

    /**
     * Compares the press point with the focused EditText's box in window coordinates; edges count
     * as outside because the tests are strict. For a field at (100,200) sized 300x50, a press at
     * (50,220) is outside, so this returns true.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // With no focus, or focus on a view that is not an EditText, this returns false and the
        // keyboard is left alone.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
}
