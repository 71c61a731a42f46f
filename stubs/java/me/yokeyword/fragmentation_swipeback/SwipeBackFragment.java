/* Stand-in for the Fragmentation swipe-back module (not served by any registry): a SupportFragment
   whose attachToSwipeBack hands the view back unchanged (no swipe gesture). Written from this project's callers. */
package me.yokeyword.fragmentation_swipeback;

import android.view.View;

import me.yokeyword.fragmentation.SupportFragment;

public class SwipeBackFragment extends SupportFragment {

    protected View attachToSwipeBack(View view) {
        return view;
    }
}
