/* Stand-in for the Fragmentation library (not served by any registry): host activity that loads the
   root fragment and routes the back key through the visible SupportFragments. Written from this
   project's callers. */
package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {

    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultVerticalAnimator();
    }

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        SupportFragment.loadRoots(getSupportFragmentManager(), containerId, 0, toFragment);
    }

    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportFragment.find(getSupportFragmentManager(), fragmentClass);
    }

    /** The deepest visible fragment is asked first; otherwise the back stack is popped, else onBackPressedSupport(). */
    @Override
    public void onBackPressed() {
        if (!SupportFragment.dispatchBack(getSupportFragmentManager())) {
            onBackPressedSupport();
        }
    }

    /** Called when no fragment consumed the back key and nothing is left to pop. */
    public void onBackPressedSupport() {
        ActivityCompat.finishAfterTransition(this);
    }
}
