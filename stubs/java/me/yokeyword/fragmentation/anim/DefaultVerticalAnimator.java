// Stand-in for Fragmentation (me.yokeyword:fragmentation, not served by Maven Central): pages
// slide in from the bottom and out to the bottom (the app's fragment_* animations).
package me.yokeyword.fragmentation.anim;

import com.syrotix.baou.R;

public class DefaultVerticalAnimator extends FragmentAnimator {
    public DefaultVerticalAnimator() {
        enter = R.anim.fragment_enter;
        exit = R.anim.fragment_exit;
        popEnter = R.anim.fragment_pop_enter;
        popExit = R.anim.fragment_pop_exit;
    }
}
