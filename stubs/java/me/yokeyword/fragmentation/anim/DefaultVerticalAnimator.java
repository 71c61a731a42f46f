/* Stand-in for the Fragmentation library (not served by any registry): the vertical animator,
   plain data without animation resources. Written from this project's callers. */
package me.yokeyword.fragmentation.anim;

public class DefaultVerticalAnimator extends FragmentAnimator {
}
