/*
 * Activity base that hands its fragment-stack duties to a single SupportActivityDelegate. It hooks
 * the delegate into BaseActivity's lifecycle at saved-state reading, post-create, destroy, back
 * press and touch dispatch.
 */
package com.syrotix.baou.common.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivityDelegate;

/**
 * Basic Activity that implemented {@link me.yokeyword.fragmentation.ISupportActivity} interface.
 * <p>
 * Call more Fragment's operation on this Activity.
 */
public abstract class SupportActivity<P extends Presenter> extends BaseActivity<P>
        implements me.yokeyword.fragmentation.ISupportActivity {

    private final SupportActivityDelegate delegate = new SupportActivityDelegate(this);

    @Override
    public SupportActivityDelegate k() {
        return delegate;
    }

    @Override
    protected void readBundle(Bundle savedInstanceState) {
        // BaseActivity calls readBundle in onCreate before setContentView, so the delegate
        // receives the saved state before any view exists.
        super.readBundle(savedInstanceState);

        delegate.a(savedInstanceState);
    }

    @Override
    public FragmentAnimator l() {
        return delegate.b();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        delegate.b(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The delegate runs before super.onDestroy, and so before the presenter is detached and
        // views are unbound.
        delegate.g();
        super.onDestroy();
    }

    /**
     * Final: every back press, including BaseActivity's navigation click and BaseFragment's close
     * item, goes to the delegate.
     */
    @Override
    public final void onBackPressed() {
        delegate.e();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the delegate returns true, super is skipped, and with it BaseActivity's
        // keyboard-hiding check for that event.
        return delegate.a(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public FragmentAnimator m() {
        return delegate.c();
    }

    @Override
    public void n() {
        delegate.f();
    }

    /**
     * 加载根Fragment, 即Activity内的第一个Fragment 或 Fragment内的第一个子Fragment
     *
     * @param containerId 容器id
     * @param toFragment  目标Fragment
     */
    public void loadRootFragment(int containerId, @NonNull ISupportFragment toFragment) {
        delegate.a(containerId, toFragment);
    }

    /**
     * 获取栈内的fragment对象
     */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return me.yokeyword.fragmentation.SupportHelper.a(getSupportFragmentManager(), fragmentClass);
    }
}
