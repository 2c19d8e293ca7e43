/*
 * Shows the settings list and routes each row to its screen. Phone binding and password change
 * open through LoginHoldLauncher callbacks, the about and privacy policy pages are swapped in
 * directly, and the version check is handed to AppUpdateService. onResume refreshes the phone row
 * and the logout button from the stored session each time the fragment becomes visible. Logging
 * out, after confirmation in a dialog, clears that session and restarts MainActivity.
 */
package com.syrotix.baou.module.me.settings;

import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.service.AppUpdateService;
import com.syrotix.baou.helper.LoginHoldLauncher;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.main.MainActivity;
import com.syrotix.baou.model.response.UserInfoResponse;
import com.syrotix.baou.widget.SettingItemWidget;
import com.syrotix.baou.widget.dialog.TitleDialog;

/**
 * 设置
 */

public class SettingFragment extends SupportFragment {
    @BindView(R.id.rl_phone)
    SettingItemWidget rlPhone;
    @BindView(R.id.tv_logout)
    TextView mLogoutTv;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        showBackButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        UserInfoResponse userInfoResponse = UserSession.getUserInfo(context);
        // With no stored user info the logout button is disabled. If info exists but holds no
        // user, the method returns and leaves the button's state unchanged.
        if (userInfoResponse == null) {
            mLogoutTv.setEnabled(false);
            return;
        }
        user = userInfoResponse.getUser();
        if (user == null) {
            return;
        }
        mLogoutTv.setEnabled(true);
        rlPhone.setValueText(user.getPhone());
    }

    /**
     * 绑定手机号
     */
    @OnClick(R.id.rl_phone)
    public void rlPhone() {
        // The fragment swap runs in the callback given to LoginHoldLauncher, not directly in the
        // click handler; requestCode and data are ignored.
        LoginHoldLauncher.with(this)
                .startWithCallback((requestCode, data) -> replaceFragment(new BindPhoneFragment()));
    }

    /**
     * 修改密码
     */
    @OnClick(R.id.rl_update_pwd)
    public void updatePWD() {
        LoginHoldLauncher.with(this)
                .startWithCallback((requestCode, data) -> replaceFragment(new UpdatePasswordFragment()));
    }

    /**
     * 关于页
     */
    @OnClick(R.id.rl_about)
    public void aboutPage() {
        replaceFragment(AboutFragment.newInstance());
    }

    @OnClick(R.id.rl_privacy_policy)
    public void privacyPolicy() {
        replaceFragment(WebViewFragment.newInstance(4));
    }

    /**
     * 检查更新
     */
    @OnClick(R.id.rl_check_update)
    public void checkUpdate() {
        ToastUtils.showLong("正在检测新版本...");
        checkAppVersion();
    }

    /**
     * 退出账户
     */
    @OnClick(R.id.tv_logout)
    public void logout() {
        new TitleDialog.Factory(getFragmentManager())
                .setTitle("确定退出？")
                .setCancelText("取消")
                .setConfirmText("确定")
                .setClickViewIds(new int[]{R.id.btn_right})
                .setOnViewClickListener((viewHelper, view, dialog) -> {
                    dialog.dismiss();
                    // Session data is cleared before MainActivity starts. The current activity is
                    // finished afterwards, so back does not return to the settings screen.
                    UserSession.clearUserInfo(getContext());
                    MainActivity.start(context, MainActivity.class);
                    activity.finish();
                }).show();
    }

    /**
     * 检查App版本
     */
    private void checkAppVersion() {
        Intent intent = new Intent(context, AppUpdateService.class);
        // The check is requested through an action string and an int extra that AppUpdateService
        // reads.
        intent.setAction("action_check_version");
        intent.putExtra("app_update_behavior", 1);
        context.startService(intent);
    }
}
