/*
 * Base for the app's activities. onCreate runs a fixed setup pipeline: the saved-state hook,
 * optional full screen, the content view from getLayoutId, optional EventBus registration, view
 * binding and status-bar styling. It then calls the subclass hooks initView, title-bar setup,
 * initData, initListener and initExtra, in that order. Subclasses steer the pipeline through the
 * boolean switches useEventBus, isFullScreen, useImmersiveStatusBar and isLightStatusBar.
 * onDestroy detaches the presenter set through setPresenter, unbinds views and unregisters from
 * EventBus. Touch dispatch also hides the soft keyboard when a press lands outside a focused
 * EditText.
 */
package com.syrotix.baou.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrotix.baou.R;
import com.syrotix.baou.helper.StatusBarUtil;
import com.syrotix.baou.widget.MultipleStatusLayout;
import com.syrotix.baou.widget.TitleBar;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity<P extends Presenter> extends RxAppCompatActivity
        implements IBaseView<P> {

    protected final String tag = getClass().getSimpleName();
    protected P presenter;
    private Unbinder unbinder;

    /**
     * Optional: left null when the layout has no view with this id, so every use of it is
     * null-checked.
     */
    @Nullable
    @BindView(R.id.status_layout)
    MultipleStatusLayout mStatusLayout;
    @Nullable
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    public static void start(Context context, Class<?> clazz) {
        start(context, clazz, null);
    }

    public static void start(Context context, Class<?> clazz, Bundle extras) {
        Intent starter = new Intent(context, clazz);
        // NEW_TASK is set on every launch through these helpers, which is what lets a non-activity
        // context start an activity.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            starter.putExtras(extras);
        }

        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView and view binding, so overrides such as SupportActivity's see
        // no views yet; savedInstanceState is null on a fresh start.
        readBundle(savedInstanceState);

        // Window features must be requested before setContentView, which is why this step comes
        // before it.
        if (isFullScreen()) {
            setFullScreen();
        }

        setContentView(getLayoutId());

        // This registration pairs with unregistration in onDestroy, so useEventBus must return the
        // same value at both times.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }

        // Binding must follow setContentView because it looks views up in the inflated layout.
        unbinder = ButterKnife.bind(this);

        if (!isFullScreen() && useImmersiveStatusBar()) {
            // Below Android M, with neither vendor nor compat status-bar support, only the
            // translucent fallback is used; otherwise the bar is made transparent, passing 0F.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                    && !StatusBarUtil.supportsVendorStatusBar() && !StatusBarUtil.supportsCompatStatusBar()) {
                StatusBarUtil.setTranslucent(this);
            } else {
                StatusBarUtil.setTransparent(this, 0F);
            }

            if (isLightStatusBar()) {
                StatusBarUtil.setLightMode(this, true);
            }
        }

        // initView runs before the title bar is configured, and initTitleBar runs only after the
        // toolbar is installed as the support action bar.
        initView();

        if (mTitleBar != null) {
            mTitleBar.setImmersive(useImmersiveStatusBar());
            setSupportActionBar(mTitleBar.getToolbar());

            mTitleBar.getToolbar()
                    .setNavigationOnClickListener(this::onNavigationClick);

            initTitleBar();
        }

        initData();
        initListener();
        initExtra();
    }

    private void setFullScreen() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void onNavigationClick(View view) {
        onBackPressed();
    }

    @Override
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(final MultipleStatusLayout.OnRetryListener listener) {
        if (mStatusLayout != null) {
            mStatusLayout.setStatus(2);
            mStatusLayout.setOnRetryListener(listener);
        }
    }

    @Override
    public void showMessage(String content) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any exception from the keyboard check is printed and dispatch still falls through to
        // super, so the event is delivered either way.
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                View view = getCurrentFocus();
                if (isTouchOutside(view, event)) {
                    hideKeyboard(view.getWindowToken());
                }
            }
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * True only when the focused view is an EditText and the touch lies outside its box; edges
     * count as outside because the comparisons are strict. Example: an EditText at (100, 200)
     * sized 300 by 50 spans x 100 to 400 and y 200 to 250. A touch at (150, 260) fails y < 250, so
     * the result is true. A null view gives false.
     */
    private boolean isTouchOutside(View view, MotionEvent event) {
        if ((view != null) && (view instanceof EditText)) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);

            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(event.getX() > left)
                    || !(event.getX() < right)
                    || !(event.getY() > top)
                    || !(event.getY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Cleanup order is: detach the presenter, unbind views unless binding found nothing
        // (Unbinder.EMPTY), then unregister from EventBus. The fields are nulled last.
        super.onDestroy();

        if (presenter != null) {
            presenter.detach();
        }

        if (unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
        }
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }

        unbinder = null;
        presenter = null;
    }

    protected void readBundle(Bundle savedInstanceState) {
    }

    /**
     * Init layout view with layout id.
     *
     * @return Layout id
     */
    @LayoutRes
    protected abstract int getLayoutId();

    protected boolean useEventBus() {
        return false;
    }

    protected boolean isFullScreen() {
        return false;
    }

    public boolean useImmersiveStatusBar() {
        return true;
    }

    protected boolean isLightStatusBar() {
        return false;
    }

    protected void initView() {

    }

    protected void initTitleBar() {

    }

    protected void initData() {

    }

    protected void initListener() {

    }

    protected void initExtra() {

    }
}
