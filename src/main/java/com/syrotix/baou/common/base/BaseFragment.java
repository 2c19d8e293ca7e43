/*
 * Base for the app's fragments, with setup spread across lifecycle stages. onAttach stores the
 * host activity; onCreate stores the context and may register with EventBus. onCreateView inflates
 * getLayoutId, binds views and runs initView, title-bar setup and initListener. onActivityCreated
 * runs initData, which by default loads the stored user, and then initAfterActivityCreated. Title,
 * back-button, menu, loading-dialog and status-layout helpers all tolerate a layout without a
 * title bar or status layout. onDestroyView unbinds views and hides the keyboard; onDestroy
 * dismisses the dialog, unregisters from EventBus, detaches the presenter and drops held
 * references.
 */
package com.syrotix.baou.common.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrotix.baou.R;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.model.response.UserInfoResponse;
import com.syrotix.baou.widget.MultipleStatusLayout;
import com.syrotix.baou.widget.TitleBar;
import com.syrotix.baou.widget.dialog.LoadingDialog;
import com.trello.rxlifecycle2.components.support.RxFragment;

import neu.common.wrapper.ui.ImmersiveStatusBar;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment<P extends Presenter>
        extends RxFragment
        implements IBaseView<P> {

    protected final String tag = getClass().getSimpleName();

    /**
     * Set in onAttach and nulled in onDestroy; the cast there requires the host to be a
     * FragmentActivity.
     */
    protected FragmentActivity activity;
    protected Context context;
    protected View rootView;
    protected P presenter;
    protected boolean hasLoaded;

    /**
     * Filled by loadUserInfo; user keeps its previous value (null at first) when no user info is
     * stored.
     */
    protected UserInfoResponse.UserBean user;
    protected UserInfoResponse userInfo;

    protected int nextPage;
    /**
     * Created lazily by showLoadingDialog and released in onDestroy.
     */
    protected LoadingDialog loadingDialog;

    @Nullable
    @BindView(R.id.status_layout)
    MultipleStatusLayout mStatusLayout;
    @Nullable
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    private Unbinder unbinder;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (FragmentActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(getLayoutId(), null);
        // Binding against rootView lets every later step, starting with initView, use the bound
        // fields.
        unbinder = ButterKnife.bind(this, rootView);

        initView();

        if (mTitleBar != null) {
            // Title-bar wiring is skipped when no activity has been attached; see getHostActivity
            // for the cast rule.
            BaseActivity hostActivity = getHostActivity(BaseActivity.class);
            if (hostActivity != null) {
                mTitleBar.getToolbar()
                        .setNavigationOnClickListener(this::onNavigationClick);

                mTitleBar.getToolbar()
                        .setPopupTheme(getPopupThemeResId());

                // The menu is inflated into the fragment's own toolbar rather than through
                // onCreateOptionsMenu, and item clicks go to onMenuItemClick.
                inflateMenu();
                mTitleBar.getToolbar()
                        .setOnMenuItemClickListener(this::onMenuItemClick);

                // Follows the host's immersive setting, but only ever switches it on here.
                if (hostActivity.useImmersiveStatusBar()) {
                    mTitleBar.setImmersive(true);
                }
            }

            // Runs whenever the layout has a title bar, even if no host was attached; the default
            // sets the start inset to 0.
            initTitleBar();
        }

        initListener();

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subclasses overriding initData must call super to keep userInfo and user populated.
        initData();
        initAfterActivityCreated();
    }

    protected void initTitleBar() {
        setTitleBarInset(0);
    }

    protected TitleBar getTitleBar() {
        return mTitleBar;
    }

    protected void onNavigationClick(View view) {
        BaseActivity hostActivity = getHostActivity(BaseActivity.class);
        // Requires a BaseActivity host; that host's onBackPressed decides what back means, and in
        // SupportActivity that is its delegate.
        hostActivity.onBackPressed();
    }

    /**
     * Writes to the centred title view when the title bar uses one, otherwise to the toolbar's own
     * title; without a title bar this does nothing.
     */
    protected void setTitle(CharSequence title) {
        if (getTitleBar() == null) {
            return;
        }

        if (getTitleBar().isCenterTitle()) {
            getTitleBar().setCenterTitleText(title);
        } else {
            getTitleBar().getToolbar().setTitle(title);
        }
    }

    protected void setTitle(@StringRes int titleResId) {
        if (getTitleBar() == null) {
            return;
        }

        if (getTitleBar().isCenterTitle()) {
            getTitleBar().setCenterTitleText(titleResId);
        } else {
            getTitleBar().getToolbar().setTitle(titleResId);
        }
    }

    protected void initData() {
        loadUserInfo();
    }

    protected void loadUserInfo() {
        userInfo = UserSession.getUserInfo(context);
        if (userInfo != null) {
            user = userInfo.getUser();
        }
    }

    protected void inflateMenu() {
        if (mTitleBar != null) {
            int menuResId = getMenuResId();
            // -1 is the "no menu" value that the default getMenuResId returns.
            if (menuResId != -1) {
                mTitleBar.getToolbar().inflateMenu(menuResId);
            }
        }
    }

    protected Menu getMenu2() {
        if (mTitleBar == null) {
            return null;
        }

        return mTitleBar.getToolbar().getMenu();
    }

    /**
     * action_close behaves like back; the method returns false for every item, that one included.
     */
    protected boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_close) {
            getHostActivity(BaseActivity.class).onBackPressed();
        }
        return false;
    }

    /**
     * Class.cast throws ClassCastException when the host is not of the requested type, and returns
     * null when no activity is attached.
     */
    public <T> T getHostActivity(Class<T> clazz) {
        return clazz.cast(activity);
    }

    @Override
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    public void showLoadingStatus() {
        if (mStatusLayout != null) {
            mStatusLayout.setStatus(1);
        }
    }

    @Override
    public void showMessage(String content) {

    }

    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        return super.onGetLayoutInflater(savedInstanceState);
    }

    protected void showLoading() {
        showLoadingDialog(null);
    }

    /**
     * The dialog is built only once, so loadingText takes effect only on that first call. Example:
     * showLoading() followed by showLoadingDialog("Saving") keeps the dialog without the new text.
     * Showing is skipped while the host is finishing or the dialog is already up.
     */
    protected void showLoadingDialog(CharSequence loadingText) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            if (!TextUtils.isEmpty(loadingText)) {
                loadingDialog.setLoadingText(loadingText);
            }
        }

        if ((activity != null) && !activity.isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void showContentStatus() {
        if (mStatusLayout != null) {
            mStatusLayout.reset();
        }
    }

    /**
     * Dismisses a showing dialog and resets the status layout, so it undoes both showLoadingDialog
     * and showLoadingStatus.
     */
    protected void hideLoading() {
        if ((loadingDialog != null) && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (mStatusLayout != null) {
            mStatusLayout.reset();
        }
    }

    @Override
    public void showError(MultipleStatusLayout.OnRetryListener retryListener) {
        if (mStatusLayout != null) {
            mStatusLayout.setStatus(2);
            mStatusLayout.setOnRetryListener(retryListener);
        }
    }

    protected abstract int getLayoutId();

    protected boolean useLightStatusBar() {
        return true;
    }

    protected boolean useEventBus() {
        return false;
    }

    protected void initView() {

    }

    protected void initListener() {

    }

    protected void showBackButton() {
        setBackButton(true);
    }

    @StyleRes
    protected int getPopupThemeResId() {
        return R.style.AppTheme_PopupOverlay;
    }

    /**
     * When a support action bar exists, only home-as-up is enabled. Otherwise the dark arrow is
     * set; when isDark is false it is replaced by the white arrow, tinted white with SRC_IN.
     * showBackButton passes true.
     */
    protected void setBackButton(boolean isDark) {
        if (mTitleBar == null) {
            return;
        }

        ActionBar actionBar =
                getHostActivity(BaseActivity.class).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            mTitleBar.getToolbar().setNavigationIcon(R.drawable.vector_ic_arrow_back);

            if (!isDark) {
                mTitleBar.getToolbar().setNavigationIcon(R.drawable.vector_ic_arrow_back_white);

                Drawable upArrow = mTitleBar.getToolbar().getNavigationIcon();
                if (upArrow != null) {
                    upArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                }
            }
        }

    }

    protected void setTitleBarInset(int titleBarInset) {
        if (mTitleBar != null) {
            mTitleBar.setContentInsetStartWithNavigation(titleBarInset);
        }
    }

    protected void setNavigationOnClickListener(View.OnClickListener listener) {
        if (mTitleBar != null) {
            mTitleBar.getToolbar().setNavigationOnClickListener(listener);
        }
    }

    /**
     * Null or empty arrays and null entries are skipped; showViews and invisibleViews follow the
     * same rule.
     */
    protected void hideViews(View... views) {
        if ((views == null) || (views.length <= 0)) {
            return;
        }

        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    protected void showViews(View... views) {
        if ((views == null) || (views.length <= 0)) {
            return;
        }

        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void invisibleViews(View... views) {
        if ((views == null) || (views.length <= 0)) {
            return;
        }

        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    protected void finishRefreshLoad(final com.scwang.smartrefresh.layout.api.RefreshLayout smartRefreshLayout) {
        if (smartRefreshLayout != null) {
            if (smartRefreshLayout.m()) {
                smartRefreshLayout.h(200);
            }

            if (smartRefreshLayout.n()) {
                smartRefreshLayout.g(200);
            }
        }
    }

    @MenuRes
    protected int getMenuResId() {
        return -1;
    }

    protected void initAfterActivityCreated() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (activity != null) {
            // Hides the keyboard as the views go away; this is skipped when no activity is held.
            ImmersiveStatusBar.INSTANCE.hideKeyboard(activity);
        }

        // Unbinder.EMPTY means binding found nothing, so there is nothing to unbind.
        if (unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        // This EventBus unregistration pairs with registration in onCreate, so useEventBus must
        // give the same answer at both times.
        super.onDestroy();

        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            loadingDialog = null;
        }

        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }

        if (presenter != null) {
            presenter.detach();
        }

        presenter = null;
        unbinder = null;
        activity = null;
        context = null;
    }
}
