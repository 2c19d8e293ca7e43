/*
 * Host screen for login and registration. It loads LoginFragment into the main container once and
 * exposes methods that child fragments call to change the header text, to show or hide the bottom
 * area and to finish with a result. A tap on the agreement row reveals a second container showing
 * the user-agreement page. Fragment transitions are disabled and the status bar uses light mode.
 */
package com.syrotix.baou.module.user;

import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.SupportActivity;
import com.syrotix.baou.module.me.settings.WebViewFragment;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class LoginAndRegisterActivity extends SupportActivity {

    @BindView(R.id.tv_login_register)
    TextView mTvLoginAndRegister;
    @BindView(R.id.ll_bottom)
    LinearLayout mLlBottom;
    @BindView(R.id.iv_img)
    AppCompatImageView mIvImg;
    @BindView(R.id.ll_slasa)
    LinearLayout llSlasa;
    @BindView(R.id.web_container)
    FrameLayout webContainer;//WebView容器

    @Override
    protected void initData() {
        // Checking first stops a recreated activity, whose fragments are restored, from stacking a
        // second LoginFragment.
        if (findFragment(LoginFragment.class) == null) {
            loadRootFragment(R.id.fl_container, LoginFragment.newInstance());
        }
    }

    @OnClick(R.id.ll_slasa)
    public void scanSlasa() {
        webContainer.setVisibility(View.VISIBLE);
        // The container is made visible before the fragment is attached. Flag 1 makes
        // WebViewFragment show the bundled user-agreement page.
        loadRootFragment(R.id.web_container, WebViewFragment.newInstance(1));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_register;
    }

    public void setLoginRegisterText(@StringRes int id) {
        // The null check guards calls made before binding or after unbind.
        if (mTvLoginAndRegister != null) {
            mTvLoginAndRegister.setText(id);
        }
    }

    public void setBottomVisible(boolean visible) {
        // Both views change together, and only when both are bound.
        if (mIvImg != null && mLlBottom != null) {
            mIvImg.setVisibility(visible ? View.VISIBLE : View.GONE);
            mLlBottom.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void finishWithResult() {
        // Result code 163 is set before finishing, so the launching screen receives it together
        // with the finish.
        setResult(163);
        super.finish();
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // No animation is played between fragment changes in this activity.
        return new DefaultNoAnimator();
    }
}
