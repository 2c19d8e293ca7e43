/*
 * Registration screen that takes a phone number, a verification code and a password, and calls the
 * user API directly through Retrofit. A click on the send-code label checks the phone and requests
 * a code. On a 200 reply it starts a one-second countdown run by RegisterCountdownHandler, which
 * reads and writes secondsLeft through the getter and setter until it reaches zero and re-enables
 * the label. The submit button checks all three fields before posting the registration; on success
 * it fills the login screen's account field and pops back. initLazyViews must run before a code
 * request succeeds, and onDestroy drops pending ticks.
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
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.model.response.VerificationResponse;

import java.lang.ref.WeakReference;

import neu.common.wrapper.http.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @description: 注册
 */

public class RegisterFragment extends SupportFragment {

    @BindView(R.id.et_account)
    EditText mEtAccount;
    @BindView(R.id.et_verification_code)
    EditText mEtVerificationCode;
    @BindView(R.id.tv_send_verification_code)
    TextView mTvSendVerificationCode;
    @BindView(R.id.et_password)
    EditText mEtPassword;

    /**
     * Seconds still shown on the send-code label, shared with the countdown handler. It starts at
     * 60 and drops by one per tick. It is put back to 60 when a tick finds it at 0, so the next
     * successful request starts a full countdown again.
     */
    private int secondsLeft = 60;

    /**
     * Only the countdown handler calls the getter and setter; startCountdown reads the field
     * directly.
     */
    public int getSecondsLeft() {
        return secondsLeft;
    }

    public void setSecondsLeft(int secondsLeft) {
        this.secondsLeft = secondsLeft;
    }

    /**
     * Created in initLazyViews and cleared in onDestroy. startCountdown posts to it, so it
     * must exist before a code request succeeds.
     */
    private RegisterCountdownHandler countdownHandler;

    /**
     * Takes no arguments; the fragment needs no state before its view is built.
     */
    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    protected void initLazyViews() {
        countdownHandler = new RegisterCountdownHandler(this);
    }

    /**
     * One handler for the three bound views, dispatched on the clicked view's id; the binding
     * delivers each click through a debouncing listener.
     */
    @OnClick({R.id.tv_send_verification_code, R.id.ll_login_account, R.id.btn_submit_register})
    public void onClick(View view) {
        String account;
        switch (view.getId()) {
            case R.id.tv_send_verification_code:
                // 获取验证码并倒计时
                account = mEtAccount.getText().toString();
                // When the phone check fails, nothing is requested and no loading indicator is
                // shown, so the label stays enabled.
                if (UserSession.isValidPhone(account)) {
                    // The loading indicator is shown here rather than inside sendVerificationCode;
                    // both of that request's callbacks hide it.
                    showLoading();
                    sendVerificationCode(account);
                }
                break;
            case R.id.ll_login_account:
                ((LoginAndRegisterActivity) activity).setLoginRegisterText(R.string.click_login);
                // Back to login: the activity's header text is switched first, the same step
                // onBackPressedSupport takes, then this child fragment is popped.
                popChild();
                break;
            case R.id.btn_submit_register:
                account = mEtAccount.getText().toString();
                if (UserSession.isValidPhone(account)) {
                    String code = mEtVerificationCode.getText().toString();
                    // Checks run in order: code present, password present, password length. Each
                    // failure returns with a warning before any request, so a 5-character password
                    // is rejected, 6 or 12 characters pass, and 13 is rejected.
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
                    // Reached only after every check passed; submitRegistration's callbacks hide
                    // this indicator.
                    showLoading();
                    submitRegistration(account, code, password);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests a registration code asynchronously. Only a 200 code starts the countdown, so after
     * any other reply or a failure the label stays clickable.
     */
    private void sendVerificationCode(String account) {
        ApiClient.getInstance()
                .create(UserApi.class)
                .getRegisterVerificationCode(account)
                .enqueue(new Callback<ApiResponse<VerificationResponse>>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse<VerificationResponse>> call, @NonNull Response<ApiResponse<VerificationResponse>> response) {
                        hideLoading();
                        // Retrofit leaves body() null for non-2xx HTTP replies, so those get the
                        // same connection-failure toast as a missing body.
                        if (response.body() == null) {
                            ToastUtils.showError("网络连接失败，请连接网络");
                            return;
                        }
                        int code = response.body().getCode();
                        // 200 starts the countdown; 702 gets an info toast saying the number is
                        // already registered; any other code gets a generic failure toast.
                        if (code == 200) {
                            ToastUtils.showSuccess("验证码已经发送，请查收");
                            startCountdown();
                        } else if (code == 702) {
                            ToastUtils.showInfo("该手机号码已经注册");
                        } else {
                            ToastUtils.showError("获取验证码失败");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse<VerificationResponse>> call, @NonNull Throwable t) {
                        hideLoading();
                        // Transport errors such as no connection arrive here, and the throwable's
                        // message is shown as is.
                        ToastUtils.showError(t.getMessage());
                    }
                });
    }

    /**
     * Posts the account, the fixed value 1, the password and the code, in the argument order
     * register declares.
     */
    private void submitRegistration(String account, String code, String password) {
        ApiClient.getInstance()
                .create(UserApi.class)
                .register(account, 1, password, code)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {
                        hideLoading();
                        if (response.body() == null) {
                            ToastUtils.showError("网络连接失败，请连接网络");
                            return;
                        }
                        int code = response.body().getCode();
                        // On 200 the login fragment, when it is on the stack, gets the typed phone
                        // number so the user need not retype it; popChild then returns either way.
                        // 604 and 702 get specific error toasts, and other codes a generic one.
                        if (code == 200) {
                            ToastUtils.showSuccess("注册成功，请去登录");
                            LoginFragment fragment = (LoginFragment) findFragment(LoginFragment.class);
                            if (fragment != null) {
                                fragment.setAccount(mEtAccount.getText());
                            }
                            popChild();
                        } else if (code == 604) {
                            ToastUtils.showError("验证码错误");
                        } else if (code == 702) {
                            ToastUtils.showError("手机号码已经存在");
                        } else {
                            ToastUtils.showError("注册失败");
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
     * Restores the activity's header text to the login label before the default back handling
     * runs.
     */
    @Override
    public boolean onBackPressedSupport() {
        ((LoginAndRegisterActivity) activity).setLoginRegisterText(R.string.click_login);
        return super.onBackPressedSupport();
    }

    /**
     * Static, so it holds no implicit reference to the fragment. The WeakReference lets a
     * destroyed fragment be collected while a delayed tick is still queued, in which case get()
     * yields null.
     */
    public static final class RegisterCountdownHandler extends Handler {
        private final WeakReference<RegisterFragment> fragmentRef;

        RegisterCountdownHandler(RegisterFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RegisterFragment fragment = fragmentRef.get();
            // 注意判空
            if (fragment != null && msg.what == 0) {
                int secondsLeft = fragment.getSecondsLeft();
                // Each tick decrements the value and reposts through startCountdown, which
                // relabels the view. From 60 the label reads 60s, 59s, down to 0s; the tick that
                // then finds 0 resets the value to 60, shows the plain retry text and re-enables
                // the label, about 61 seconds after the request succeeded.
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
     * A null token makes removeCallbacksAndMessages drop every pending tick. Nulling the handler
     * makes any later startCountdown call return early.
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
     * SupportFragment hook: shows the message as an error toast and clears the loading indicator.
     */
    @Override
    public void showMessage(String message) {
        ToastUtils.showError(message);
        hideLoading();
    }

    /**
     * Disables the label so a second request cannot start mid-countdown, shows the current
     * seconds, and schedules the next tick one second later; each tick calls back here until
     * secondsLeft reaches 0.
     */
    @SuppressLint("SetTextI18n")
    private void startCountdown() {
        // The handler is null before initLazyViews and after onDestroy; returning then leaves the
        // label as it is.
        if (countdownHandler == null) {
            return;
        }
        mTvSendVerificationCode.setEnabled(false);
        mTvSendVerificationCode.setText(secondsLeft + "s 重新获取");
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
    }

}
