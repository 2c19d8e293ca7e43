// Stand-in for Fragmentation (me.yokeyword:fragmentation, not served by Maven Central):
// ISupportFragment. v() = getSupportDelegate, a(Bundle) = onEnterAnimationEnd,
// b(Bundle) = onLazyInitView, c(Bundle) = onNewBundle, y()/z() = onSupportVisible/Invisible,
// A() = isSupportVisible, B() = onBackPressedSupport, d() = onCreateFragmentAnimator,
// a(int, int, Bundle) = onFragmentResult (the names common/base/SupportFragment uses).
// The default methods are the members that the app's fragments call or override by their
// library names, and the single-argument calls of main/MainFragment:
// a(ISupportFragment) = showHideFragment, b(ISupportFragment) = start, b(Class) = findFragment, c(Class) = findChildFragment.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportFragment {
    SupportFragmentDelegate v();

    void a(Bundle savedInstanceState);

    void b(Bundle savedInstanceState);

    void c(Bundle args);

    void y();

    void z();

    boolean A();

    boolean B();

    FragmentAnimator d();

    void a(int requestCode, int resultCode, Bundle data);

    default void a(ISupportFragment showFragment) {
        v().showHide(showFragment, null);
    }

    default void b(ISupportFragment toFragment) {
        v().a(toFragment);
    }

    default <T extends ISupportFragment> T b(Class<T> fragmentClass) {
        return SupportHelper.a(((Fragment) this).getFragmentManager(), fragmentClass);
    }

    default <T extends ISupportFragment> T c(Class<T> fragmentClass) {
        return SupportHelper.a(((Fragment) this).getChildFragmentManager(), fragmentClass);
    }

    default void start(ISupportFragment toFragment) {
        v().a(toFragment);
    }

    default void startForResult(ISupportFragment toFragment, int requestCode) {
        v().b(toFragment, requestCode);
    }

    default void startWithPop(ISupportFragment toFragment) {
        v().startWithPop(toFragment);
    }

    default void onLazyInitView(Bundle savedInstanceState) {
    }

    default void onSupportInvisible() {
    }

    default boolean isSupportVisible() {
        return A();
    }

    default void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    default boolean onBackPressedSupport() {
        return false;
    }

    default FragmentAnimator onCreateFragmentAnimator() {
        return v().activityAnimator();
    }
}
