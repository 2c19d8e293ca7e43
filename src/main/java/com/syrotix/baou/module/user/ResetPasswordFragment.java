/*
 * Password-reset screen. The user enters a phone number, requests a reset code, then submits the
 * code with a new password; both calls go directly through Retrofit. A 200 reply to the code
 * request starts a one-second countdown on the send-code label, run by
 * ResetPasswordCountdownHandler through the shared secondsLeft value. A successful reset fills the
 * login fragment's account field and triggers the activity's back press. Pressing back makes the
 * activity's bottom area visible again.
 */
package com.syrotix.baou.module.user;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.util.Logger;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.model.response.VerificationResponse;

import java.lang.ref.WeakReference;

import neu.common.wrapper.http.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @description: 重置密码
 */

public class ResetPasswordFragment extends SupportFragment {

    @BindView(R.id.et_account)
    EditText mEtAccount;
    @BindView(R.id.tv_send_verification_code)
    TextView mTvSendVerificationCode;
    @BindView(R.id.et_verification_code)
    EditText mEtVerificationCode;
    @BindView(R.id.et_password)
    EditText mEtPassword;

    /**
     * Seconds shown on the send-code label; the handler decrements it each tick and resets it to
     * 60 after it reaches zero.
     */
    private int secondsLeft = 60;

    /**
     * Only the countdown handler uses the getter and setter; startCountdown reads the field
     * directly.
     */
    public int getSecondsLeft() {
        return secondsLeft;
    }

    public void setSecondsLeft(int secondsLeft) {
        this.secondsLeft = secondsLeft;
    }

    /**
     * Created in initLazyViews and cleared in onDestroy. startCountdown posts to it.
     */
    private ResetPasswordCountdownHandler countdownHandler;

    public static ResetPasswordFragment newInstance() {
        return new ResetPasswordFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reset_password;
    }

    /**
     * Adds a back button after the base title bar setup.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        showBackButton();
    }

    @Override
    protected void initLazyViews() {
        countdownHandler = new ResetPasswordCountdownHandler(this);
    }

    @OnClick({R.id.tv_send_verification_code, R.id.btn_submit})
    public void onClick(View view) {
        // The account is read once, before the clicked id is checked, and both branches use it.
        String account = mEtAccount.getText().toString();
        switch (view.getId()) {
            case R.id.tv_send_verification_code:
                // 获取验证码并倒计时
                if (UserSession.isValidPhone(account)) {
                    showLoading();
                    sendVerificationCode(account);
                }
                break;
            case R.id.btn_submit:
                // Checks run as code present, password present, then length: 6 to 12 characters
                // pass, so 5 or 13 are rejected with a warning before any request.
                if (UserSession.isValidPhone(account)) {
                    String code = mEtVerificationCode.getText().toString();
                    if (TextUtils.isEmpty(code)) {
                        ToastUtils.showWarning("验证码为空");
                        return;
                    }
                    String password = mEtPassword.getText().toString();
                    if (TextUtils.isEmpty(password)) {
                        ToastUtils.showWarning("请填写密码");
                        return;
                    }
                    int length = password.length();
                    if (length < 6 || length > 12) {
                        ToastUtils.showWarning("密码长度在6到12位之间");
                        return;
                    }
                    // Unlike the code request, this path shows the loading indicator inside
                    // resetPassword itself.
                    resetPassword(account, code, password);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests a reset code. Only 200 starts the countdown; 603 is reported as no such account,
     * and other codes as a generic failure.
     */
    private void sendVerificationCode(String account) {
        ApiClient.getInstance()
                .create(UserApi.class)
                .getResetVerificationCode(account)
                .enqueue(new Callback<ApiResponse<VerificationResponse>>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse<VerificationResponse>> call, @NonNull Response<ApiResponse<VerificationResponse>> response) {
                        hideLoading();
                        // Retrofit returns a null body for non-2xx replies, so those share the
                        // connection-failure toast.
                        if (response.body() == null) {
                            ToastUtils.showError("网络连接失败，请连接网络");
                            return;
                        }
                        int code = response.body().getCode();
                        if (code == 200) {
                            ToastUtils.showSuccess("验证码已经发送，请查收");
                            startCountdown();
                        } else if (code == 603) {
                            ToastUtils.showError("不存在该账号");
                        } else {
                            ToastUtils.showError("获取验证码失败");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse<VerificationResponse>> call, @NonNull Throwable t) {
                        hideLoading();
                        ToastUtils.showError(t.getMessage());
                    }
                });
    }

    /**
     * Posts the account, the new password and the code in that order; both callbacks hide the
     * indicator shown first.
     */
    private void resetPassword(String account, String code, String password) {
        showLoading();
        ApiClient.getInstance()
                .create(UserApi.class)
                .resetPassword(account, password, code)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {
                        hideLoading();
                        if (response.body() == null) {
                            ToastUtils.showError("网络连接失败，请连接网络");
                            return;
                        }
                        int code = response.body().getCode();
                        // On 200, the login fragment, when present, gets the phone number, and the
                        // activity's back press then leaves this screen.
                        if (code == 200) {
                            Logger.debug("重置密码成功");
                            ToastUtils.showSuccess("密码重置成功，请去登录");
                            LoginFragment fragment = (LoginFragment) findFragment(LoginFragment.class);
                            if (fragment != null) {
                                fragment.setAccount(mEtAccount.getText());
                            }
                            activity.onBackPressed();
                        } else if (code == 604) {
                            // 604 uses a bottom toast, unlike the other error replies here.
                            ToastUtils.showBottom("验证码错误");
                        } else {
                            ToastUtils.showError("密码重置失败");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse> call, @NonNull Throwable t) {
                        hideLoading();
                        ToastUtils.showError(t.getMessage());
                    }
                });
    }

    /**
     * Disables the label during the countdown, shows the seconds left, and schedules the next tick
     * one second later; a null handler, before initLazyViews or after onDestroy, skips all of it.
     */
    @SuppressLint("SetTextI18n")
    private void startCountdown() {
        if (countdownHandler == null) {
            return;
        }
        mTvSendVerificationCode.setEnabled(false);
        mTvSendVerificationCode.setText(secondsLeft + "s 重新获取");
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * SupportFragment hook: hides the loading indicator, then shows the message as an error toast.
     */
    @Override
    public void showMessage(String message) {
        hideLoading();
        ToastUtils.showError(message);
    }

    /**
     * Static with a weak reference, so a queued tick neither holds the fragment nor runs against
     * one that has been collected.
     */
    public static final class ResetPasswordCountdownHandler extends Handler {
        private final WeakReference<ResetPasswordFragment> fragmentRef;

        ResetPasswordCountdownHandler(ResetPasswordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ResetPasswordFragment fragment = fragmentRef.get();
            // 注意判空
            if (fragment != null && msg.what == 0) {
                int secondsLeft = fragment.getSecondsLeft();
                // From 60 the label reads 60s, 59s, down to 0s. The tick that finds 0 resets the
                // value to 60, restores the retry text and re-enables the label.
                if (secondsLeft > 0) {
                    fragment.setSecondsLeft(--secondsLeft);
                    fragment.startCountdown();
                } else {
                    fragment.setSecondsLeft(60);
                    fragment.mTvSendVerificationCode.setText("重新获取");
                    fragment.mTvSendVerificationCode.setEnabled(true);
                }
            }
        }
    }

    /**
     * A null token removes every pending tick, and nulling the handler turns later startCountdown
     * calls into no-ops.
     */
    @Override
    public void onDestroy() {
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Makes the activity's bottom section visible again before the default back handling runs.
     */
    @Override
    public boolean onBackPressedSupport() {
        ((LoginAndRegisterActivity) activity).setBottomVisible(true);
        return super.onBackPressedSupport();
    }

}
