/*
 * Adds the Fragmentation ISupportFragment contract to BaseFragment by creating one
 * SupportFragmentDelegate per instance and passing the lifecycle callbacks and most interface
 * methods to it. It also routes hooks that pages name differently onto BaseFragment's own: the
 * layout id comes from the first nonzero of three getters, initView and initListener fan out to
 * other names, and the back, animator and menu hooks pass through renamed methods. The
 * delegate-facing b(Bundle) and y() run fixed sequences of subclass hooks. A SmartRefreshLayout
 * given to bindRefreshLayout is the one refreshData acts on.
 */
package com.syrotix.baou.common.base;

import android.app.Activity;
import android.os.Build;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.animation.Animation;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syrotix.baou.model.response.UserInfoResponse;

import com.syrotix.baou.helper.StatusBarUtil;

import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragmentDelegate;
import me.yokeyword.fragmentation.SupportHelper;

/**
 * A {@link BaseFragment} with Fragmentation support
 */
public abstract class SupportFragment<P extends Presenter> extends BaseFragment<P> implements ISupportFragment {

    /**
     * Built in the constructor, so it exists before any lifecycle callback below uses it; the same
     * instance serves the fragment for its whole life.
     */
    private final SupportFragmentDelegate fragmentDelegate;

    public SupportFragment() {
        fragmentDelegate = new SupportFragmentDelegate(this);
    }

    @Override
    public SupportFragmentDelegate v() {
        return fragmentDelegate;
    }
    /**
     * This is the Activity form of onAttach, so it runs with the host activity as soon as the
     * fragment attaches.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentDelegate.a(activity);
        // The inherited activity field is taken from the delegate's n() after the delegate is
        // given the activity, while mContext is set straight from the parameter.
        this.activity = fragmentDelegate.n();
        mContext = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentDelegate.a(savedInstanceState);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        fragmentDelegate.d(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentDelegate.c(savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return fragmentDelegate.a(transit, enter, nextAnim);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fragmentDelegate.b(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentDelegate.a();
    }

    @Override
    public void onPause() {
        super.onPause();
        fragmentDelegate.b();
    }

    /**
     * Here and in onDestroy the delegate is called before super, whereas the other callbacks call
     * super first.
     */
    @Override
    public void onDestroyView() {
        fragmentDelegate.c();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        fragmentDelegate.d();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        fragmentDelegate.a(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        fragmentDelegate.b(isVisibleToUser);
    }

    /**
     * After passing savedInstanceState to the delegate's e, runs the four subclass hooks in a
     * fixed order: lazy views, then data, then listeners, then onLazyInit, so each hook can rely
     * on the ones before it having run.
     */
    @Override
    public void b(@Nullable Bundle savedInstanceState) {
        fragmentDelegate.e(savedInstanceState);

        // reserve for subclasses
        initLazyViews();
        initData2();
        initListener2();
        onLazyInit();
    }

    /**
     * Applies the status bar style of the host activity when it uses an immersive status bar.
     */
    @Override
    public void y() {
        // The three visibility hooks run before any status-bar work.
        fragmentDelegate.e();
        onFragmentVisible();
        onResumeData();
        onVisible();
        // If the host is not a BaseActivity, or is one that does not use an immersive status bar,
        // the status bar is left as it is.
        BaseActivity activity = getHostActivity(BaseActivity.class);
        if(activity != null && activity.useImmersiveStatusBar()) {
            StatusBarUtil.setLightMode(this.activity, useLightStatusBar());
            // Below API 23 on a system that is neither MIUI nor Flyme the bar is made transparent;
            // for example API 21 on a stock system gets setTransparent, while API 21 on MIUI or
            // any system at API 23 or above gets setAlpha with 0.0f.
            if (Build.VERSION.SDK_INT < 23 && !StatusBarUtil.isMIUI() && !StatusBarUtil.isFlyme()) {
                StatusBarUtil.setTransparent(this.activity);
            } else {
                StatusBarUtil.setAlpha(this.activity, 0.0f);
            }
        }
    }

    @Override
    public void z() {
        fragmentDelegate.f();
    }

    @Override
    public final boolean A() {
        return fragmentDelegate.g();
    }

    @Override
    public FragmentAnimator d() {
        return fragmentDelegate.h();
    }

    /********************************** Result Fragment **************************************/

    /**
     * 设置请求结果
     *
     * Set the request result
     */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        fragmentDelegate.a(resultCode, bundle);
    }

    @Override
    public void a(int requestCode, int resultCode, Bundle data) {
        fragmentDelegate.a(requestCode, resultCode, data);
    }

    @Override
    public void c(Bundle args) {
        fragmentDelegate.f(args);
    }

    /**********************************************************************************/

    @Override
    public boolean B() {
        return fragmentDelegate.j();
    }

    protected void pop() {
        fragmentDelegate.k();
    }

    /********************************************* 加载根Fragment ********************************************/

    /**
     * 加载根Fragment
     *
     * @param containerId 容器id
     * @param toFragment  目标Fragment
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        fragmentDelegate.a(containerId, toFragment);
    }

    public void loadMultipleRootFragments(int containerId, int showPosition, ISupportFragment... toFragments) {
        fragmentDelegate.a(containerId, showPosition, toFragments);
    }

    /*################################### start #######################################*/

    /**
     * 跳转Fragment
     *
     * @param toFragment 目标Fragment
     */
    public void startFragment(ISupportFragment toFragment) {
        fragmentDelegate.a(toFragment);
    }

    /**
     * show and hide Fragment
     */
    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        fragmentDelegate.a(showFragment, hideFragment);
    }

    /**
     * replace fragment
     */
    public void replaceFragment(ISupportFragment toFragment) {
        fragmentDelegate.b(toFragment);
    }

    public void startWithPopTo(ISupportFragment toFragment, int popToFragmentId) {
        fragmentDelegate.b(toFragment, popToFragmentId);
    }

    public void popChild() {
        fragmentDelegate.l();
    }

    /**
     * 获取栈内的fragment对象
     */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        // Searches the fragment manager this fragment belongs to; findChildFragment below searches
        // the child manager of the fragments this one hosts.
        return SupportHelper.a(getFragmentManager(), fragmentClass);
    }

    /**
     * 获取子栈内的fragment对象
     */
    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return SupportHelper.a(getChildFragmentManager(), fragmentClass);
    }

    /**
     * Called from b(Bundle) before initData2()
     */
    protected void initLazyViews() {
    }

    /**
     * Called from b(Bundle) after initLazyViews()
     */
    protected void initData2() {
    }

    /**
     * Called from b(Bundle) after initData2()
     */
    protected void initListener2() {
    }

    /*************** hooks the pages override under other names than BaseFragment's ***************/

    /** The layout, from whichever of getLayoutResId, getLayoutRes or getContentLayoutId the page overrides. */
    @Override
    protected int getLayoutId() {
        // The getters are tried in order and the first nonzero wins; for example getLayoutResId
        // returning 0 and getLayoutRes returning a layout gives that layout, and if all three
        // return 0 the result is 0.
        int layoutId = getLayoutResId();
        if (layoutId == 0) layoutId = getLayoutRes();
        return layoutId != 0 ? layoutId : getContentLayoutId();
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected int getLayoutRes() {
        return 0;
    }

    protected int getContentLayoutId() {
        return 0;
    }

    /** initView under another name. */
    @Override
    protected void initView() {
        // A page that overrides initView directly replaces this call, and setupViews is then
        // skipped.
        setupViews();
    }

    protected void setupViews() {
    }

    /** initListener under another name. */
    @Override
    protected void initListener() {
        // Both alternative names run, initListeners before bindListeners.
        initListeners();
        bindListeners();
    }

    protected void initListeners() {
    }

    /** Each time the page becomes visible (onSupportVisible). */
    public void onFragmentVisible() {
    }

    /** Each time the page becomes visible (onSupportVisible). */
    public void onResumeData() {
    }

    /** Back: onBackPressed11 answers whether the page consumed it. */
    @Override
    public boolean onBackPressedSupport() {
        // The default onBackPressed11 returns false, so back is not consumed unless a page
        // overrides it.
        return onBackPressed11();
    }

    public boolean onBackPressed11() {
        return false;
    }

    /** onCreateFragmentAnimator under another name. */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Three levels of indirection let a page override any one of them; with none overridden
        // the result is ISupportFragment's default onCreateFragmentAnimator.
        return createFragmentAnimator();
    }

    public FragmentAnimator createFragmentAnimator() {
        return getFragmentAnimator();
    }

    public FragmentAnimator getFragmentAnimator() {
        return ISupportFragment.super.onCreateFragmentAnimator();
    }

    /*************** the monitoring plan pages' hooks (another version's base) ***************/

    protected Context mContext;
    /**
     * Filled by loadUserInfo from the inherited user field.
     */
    protected UserInfoResponse.UserBean mUser;
    private SmartRefreshLayout boundRefreshLayout;

    @Override
    protected void loadUserInfo() {
        // super runs first so that user is set before it is copied into mUser.
        super.loadUserInfo();
        mUser = user;
    }

    /** initListener under another name. */
    protected void bindListeners() {
    }

    /** Once, when the page is first shown (after initData2). */
    protected void onLazyInit() {
    }

    /** Each time the page becomes visible. */
    protected void onVisible() {
    }

    /** getMenuResId under another name. */
    @Override
    protected int getMenuResId() {
        // With no override getMenuId returns -1, which is what BaseFragment receives.
        return getMenuId();
    }

    protected int getMenuId() {
        return -1;
    }

    /**
     * A second name for finishRefreshLoad.
     */
    protected void finishRefresh(SmartRefreshLayout refreshLayout) {
        finishRefreshLoad(refreshLayout);
    }

    /** The refresh layout that refreshData pulls. */
    protected void bindRefreshLayout(SmartRefreshLayout refreshLayout) {
        boundRefreshLayout = refreshLayout;
    }

    /**
     * Does nothing until bindRefreshLayout has supplied a layout; after that it calls o() on that
     * layout.
     */
    protected void refreshData() {
        if (boundRefreshLayout != null) {
            boundRefreshLayout.o();
        }
    }

    /** The error view's retry: the first load again. */
    protected void retryLoad() {
        // Only onLazyInit runs again, not initLazyViews, initData2 or initListener2.
        onLazyInit();
    }
}
