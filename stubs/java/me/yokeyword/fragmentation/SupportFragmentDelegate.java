// Stand-in for Fragmentation (me.yokeyword:fragmentation, not served by Maven Central):
// SupportFragmentDelegate, with the single-letter names that common/base/SupportFragment calls.
// It keeps the page's "support visible" state (resumed, not hidden, visible hint, parent visible),
// runs onLazyInitView the first time a page becomes visible after its view was made, and starts,
// pops and shows pages through the stack in SupportHelper.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragmentDelegate {
    private final ISupportFragment support;
    private final Fragment fragment;
    private FragmentActivity activity;
    private Bundle savedInstanceState;
    private boolean resumed;
    private boolean supportVisible;
    private boolean lazyInitDone;
    private boolean enterAnimationRunning;

    public SupportFragmentDelegate(ISupportFragment support) {
        this.support = support;
        this.fragment = (Fragment) support;
    }

    /** onAttach */
    public void a(Activity activity) {
        this.activity = (FragmentActivity) activity;
    }

    /** getActivity */
    public FragmentActivity n() {
        return activity;
    }

    /** onCreate */
    public void a(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
    }

    /** onActivityCreated: onEnterAnimationEnd follows once the page has no enter animation left. */
    public void c(Bundle savedInstanceState) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!enterAnimationRunning && fragment.isAdded()) {
                support.a(this.savedInstanceState);
            }
        });
    }

    /** onCreateAnimation */
    public Animation a(int transit, boolean enter, int nextAnim) {
        if (nextAnim == 0 || activity == null) {
            return null;
        }
        Animation animation = AnimationUtils.loadAnimation(activity, nextAnim);
        if (enter) {
            enterAnimationRunning = true;
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                }

                @Override
                public void onAnimationEnd(Animation a) {
                    enterAnimationRunning = false;
                    support.a(savedInstanceState);
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }
            });
        }
        return animation;
    }

    /** onEnterAnimationEnd */
    public void d(Bundle savedInstanceState) {
    }

    /** onSaveInstanceState: the FragmentManager keeps hidden state, target and arguments. */
    public void b(Bundle outState) {
    }

    /** onResume */
    public void a() {
        resumed = true;
        updateVisible();
    }

    /** onPause */
    public void b() {
        resumed = false;
        updateVisible();
    }

    /** onDestroyView: a page whose view is made again is initialised again. */
    public void c() {
        resumed = false;
        updateVisible();
        lazyInitDone = false;
    }

    /** onDestroy */
    public void d() {
    }

    /** onHiddenChanged */
    public void a(boolean hidden) {
        updateVisible();
    }

    /** setUserVisibleHint */
    public void b(boolean isVisibleToUser) {
        updateVisible();
    }

    private void updateVisible() {
        Fragment parent = fragment.getParentFragment();
        boolean visible = resumed && !fragment.isHidden() && fragment.getUserVisibleHint()
                && (!(parent instanceof ISupportFragment) || ((ISupportFragment) parent).A());
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            support.y();
            if (!lazyInitDone) {
                lazyInitDone = true;
                support.b(savedInstanceState);
            }
        } else {
            support.z();
        }
        if (fragment.isAdded()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child instanceof ISupportFragment) {
                    ((ISupportFragment) child).v().updateVisible();
                }
            }
        }
    }

    /** onLazyInitView */
    public void e(Bundle savedInstanceState) {
        support.onLazyInitView(savedInstanceState);
    }

    /** onSupportVisible */
    public void e() {
    }

    /** onSupportInvisible */
    public void f() {
        support.onSupportInvisible();
    }

    /** isSupportVisible */
    public boolean g() {
        return supportVisible;
    }

    /** onCreateFragmentAnimator */
    public FragmentAnimator h() {
        return support.onCreateFragmentAnimator();
    }

    FragmentAnimator activityAnimator() {
        return activity instanceof ISupportActivity ? ((ISupportActivity) activity).l() : null;
    }

    /** setFragmentResult: handed to the page that started this one for a result when it pops. */
    public void a(int resultCode, Bundle bundle) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
            fragment.setArguments(args);
        }
        args.putInt(SupportHelper.RESULT_CODE, resultCode);
        args.putBundle(SupportHelper.RESULT_DATA, bundle);
    }

    /** onFragmentResult */
    public void a(int requestCode, int resultCode, Bundle data) {
        support.onFragmentResult(requestCode, resultCode, data);
    }

    /** onNewBundle */
    public void f(Bundle args) {
    }

    /** onBackPressedSupport */
    public boolean j() {
        return support.onBackPressedSupport();
    }

    /** pop: closes this page. */
    public void k() {
        SupportHelper.pop(fragment.getFragmentManager());
    }

    /** popChild, as the app calls it: closes this page. */
    public void l() {
        SupportHelper.pop(fragment.getFragmentManager());
    }

    /** loadRootFragment into a container of this page. */
    public void a(int containerId, ISupportFragment toFragment) {
        SupportHelper.loadRoot(fragment.getChildFragmentManager(), containerId, 0, toFragment);
    }

    /** loadMultipleRootFragments into a container of this page; only showPosition is shown. */
    public void a(int containerId, int showPosition, ISupportFragment... toFragments) {
        SupportHelper.loadRoot(fragment.getChildFragmentManager(), containerId, showPosition, toFragments);
    }

    /** start */
    public void a(ISupportFragment toFragment) {
        SupportHelper.start(fragment, toFragment);
    }

    /** showHideFragment among this page's child pages. */
    public void a(ISupportFragment showFragment, ISupportFragment hideFragment) {
        showHide(showFragment, hideFragment);
    }

    void showHide(ISupportFragment showFragment, ISupportFragment hideFragment) {
        SupportHelper.showHide(fragment.getChildFragmentManager(), showFragment, hideFragment);
    }

    /**
     * replaceFragment, as start: this page is hidden under toFragment but keeps its view, events and
     * polling (its callers wait for events while it is hidden); popping shows it again.
     */
    public void b(ISupportFragment toFragment) {
        SupportHelper.start(fragment, toFragment);
    }

    /** startForResult: the result set with setFragmentResult comes back to onFragmentResult. */
    public void b(ISupportFragment toFragment, int requestCode) {
        SupportHelper.startForResult(fragment, toFragment, requestCode);
    }

    void startWithPop(ISupportFragment toFragment) {
        SupportHelper.startWithPop(fragment, toFragment);
    }
}
