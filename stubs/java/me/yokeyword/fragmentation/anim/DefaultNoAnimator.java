// Stand-in for Fragmentation (me.yokeyword:fragmentation, not served by Maven Central): no
// transaction animation.
package me.yokeyword.fragmentation.anim;

public class DefaultNoAnimator extends FragmentAnimator {
}
