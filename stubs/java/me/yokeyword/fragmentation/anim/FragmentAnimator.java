/* Stand-in for the Fragmentation library (not served by any registry): transition animation
   description; the stand-in runs no animations, so it holds nothing. Written from this project's callers. */
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
