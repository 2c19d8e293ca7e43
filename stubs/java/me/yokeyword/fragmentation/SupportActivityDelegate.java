// Stand-in for Fragmentation (me.yokeyword:fragmentation, not served by Maven Central):
// SupportActivityDelegate, with the single-letter names that common/base/SupportActivity calls.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivityDelegate {
    private final ISupportActivity support;
    private final FragmentActivity activity;
    private FragmentAnimator fragmentAnimator;

    public SupportActivityDelegate(ISupportActivity support) {
        this.support = support;
        this.activity = (FragmentActivity) support;
    }

    /** onCreate */
    public void a(Bundle savedInstanceState) {
    }

    /** onPostCreate */
    public void b(Bundle savedInstanceState) {
    }

    /** onDestroy */
    public void g() {
    }

    /** getFragmentAnimator: the activity's onCreateFragmentAnimator, made once. */
    public FragmentAnimator b() {
        if (fragmentAnimator == null) {
            fragmentAnimator = support.m();
        }
        return fragmentAnimator;
    }

    /** onCreateFragmentAnimator */
    public FragmentAnimator c() {
        return support.onCreateFragmentAnimator();
    }

    /** dispatchTouchEvent: true would swallow the touch; transactions here end at once. */
    public boolean a(MotionEvent ev) {
        return false;
    }

    /** onBackPressed: the page on top (its child pages first) may consume it, else the activity. */
    public void e() {
        if (!SupportHelper.dispatchBack(activity.getSupportFragmentManager())) {
            support.n();
        }
    }

    /** onBackPressedSupport: pops the top page, or finishes with only the root page left. */
    public void f() {
        if (!SupportHelper.pop(activity.getSupportFragmentManager())) {
            ActivityCompat.finishAfterTransition(activity);
        }
    }

    /** loadRootFragment */
    public void a(int containerId, ISupportFragment toFragment) {
        SupportHelper.loadRoot(activity.getSupportFragmentManager(), containerId, 0, toFragment);
    }
}
