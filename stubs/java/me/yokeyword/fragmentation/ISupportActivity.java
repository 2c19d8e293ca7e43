// Stand-in for Fragmentation (me.yokeyword:fragmentation, not served by Maven Central):
// ISupportActivity. k() = getSupportDelegate, l() = getFragmentAnimator,
// m() = onCreateFragmentAnimator, n() = onBackPressedSupport (the names common/base uses);
// onCreateFragmentAnimator() is the hook that activities of the app override by that name.
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportActivity {
    SupportActivityDelegate k();

    FragmentAnimator l();

    FragmentAnimator m();

    void n();

    default FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultVerticalAnimator();
    }
}
