/*
 * Older registration screen with the same layout and input checks as RegisterFragment, but its
 * requests go through VerificationPresenter instead of direct Retrofit calls. initView creates the
 * presenter, and the click handler validates input and calls sendCode or verifyCode. The presenter
 * reports back through showVerification, showRegisterResult or showMessage, and each of these
 * hides the loading indicator. A 200 reply to the code request stores the response data and starts
 * the same one-second countdown, kept in secondsLeft and run by RegisterOldCountdownHandler.
 */
package com.syrotix.baou.module.user;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.common.LearnPointsConfig;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.model.response.VerificationResponse;
import com.syrotix.baou.contract.VerificationContract;
import com.syrotix.baou.presenter.VerificationPresenter;

import java.lang.ref.WeakReference;

/**
 * @description: 注册
 */

public class RegisterOldFragment extends SupportFragment<VerificationContract.Presenter> implements VerificationContract.View {

    @BindView(R.id.et_account)
    EditText mEtAccount;
    @BindView(R.id.et_verification_code)
    EditText mEtVerificationCode;
    @BindView(R.id.tv_send_verification_code)
    TextView mTvSendVerificationCode;
    @BindView(R.id.et_password)
    EditText mEtPassword;

    /**
     * Holds the data from the last successful code request; only showVerification sets it.
     */
    private VerificationResponse verificationResponse;

    /**
     * Remaining seconds shown on the send-code label; the handler counts it down and resets it to
     * 60 once it reaches zero.
     */
    private int secondsLeft = 60;

    public int getSecondsLeft() {
        return secondsLeft;
    }

    public void setSecondsLeft(int secondsLeft) {
        this.secondsLeft = secondsLeft;
    }

    /**
     * Created in initLazyViews. startCountdown posts to it when a code is sent.
     */
    private RegisterOldCountdownHandler countdownHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register;
    }

    /**
     * The presenter must exist before any click reaches sendVerificationCode or
     * submitRegistration, which call it without a null check.
     */
    @Override
    protected void initView() {
        presenter = new VerificationPresenter(this);
    }

    @Override
    protected void initLazyViews() {
        countdownHandler = new RegisterOldCountdownHandler(this);
    }

    @OnClick({R.id.tv_send_verification_code, R.id.ll_login_account, R.id.btn_submit_register})
    public void onClick(View view) {
        String account;
        switch (view.getId()) {
            case R.id.tv_send_verification_code:
                // 获取验证码并倒计时
                account = mEtAccount.getText().toString();
                // An invalid phone number sends nothing and shows no loading indicator.
                if (UserSession.isValidPhone(account)) {
                    sendVerificationCode(account);
                }
                break;
            case R.id.ll_login_account:
                ((LoginAndRegisterActivity) activity).setLoginRegisterText(R.string.click_login);
                popChild();
                break;
            case R.id.btn_submit_register:
                account = mEtAccount.getText().toString();
                // Same order of checks as the newer screen: code present, password present, then a
                // length of 6 to 12 characters inclusive.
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
                    submitRegistration(account, code, password);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading indicator before delegating; showVerification or showMessage hides it.
     */
    private void sendVerificationCode(String account) {
        showLoading();
        presenter.sendCode(account);
    }

    private void submitRegistration(String account, String code, String password) {
        showLoading();
        // Passes the fixed value 1, boxed as an Integer, in the argument order verifyCode
        // declares.
        presenter.verifyCode(account, Integer.valueOf(1), password, code);
    }

    @Override
    public boolean onBackPressedSupport() {
        ((LoginAndRegisterActivity) activity).setLoginRegisterText(R.string.click_login);
        return super.onBackPressedSupport();
    }

    /**
     * Holds the fragment weakly so a queued tick does not keep it alive. Each tick decrements
     * secondsLeft and reposts via startCountdown; at 0 it resets the value to 60 and re-enables
     * the label.
     */
    public static final class RegisterOldCountdownHandler extends Handler {
        private final WeakReference<RegisterOldFragment> fragmentRef;

        RegisterOldCountdownHandler(RegisterOldFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RegisterOldFragment fragment = fragmentRef.get();
            // 注意判空
            if (fragment != null && msg.what == 0) {
                int secondsLeft = fragment.getSecondsLeft();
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
     * Clears every pending tick so none fires after the fragment is destroyed, and nulls the
     * handler so startCountdown becomes a no-op.
     */
    @Override
    public void onDestroy() {
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void showVerification(ApiResponse<VerificationResponse> response) {
        hideLoading();
        int code = response.getCode();
        // 200 keeps the returned data and starts the countdown; 702 shows an info toast that the
        // number is already registered; any other code shows a generic error.
        if (code == 200) {
            verificationResponse = response.getData();
            ToastUtils.showSuccess("验证码已经发送，请查收");
            startCountdown();
        } else if (code == 702) {
            ToastUtils.showInfo("该手机号码已经注册");
        } else {
            ToastUtils.showError("获取验证码失败");
        }
    }

    @Override
    public void showRegisterResult(ApiResponse response) {
        hideLoading();
        // On success, if a LoginFragment is found, it gets the typed phone number and the
        // learn-points setting is switched off for this context; both are skipped when none is
        // found. popChild runs regardless.
        if (response.getCode() == 200) {
            ToastUtils.showSuccess("注册成功，请去登录");
            LoginFragment fragment = findFragment(LoginFragment.class);
            if (fragment != null) {
                LearnPointsConfig.setLearnPointsEnabled(context, false);
                fragment.setAccount(mEtAccount.getText());
            }
            popChild();
        } else if (response.getCode() == 604) {
            ToastUtils.showError("验证码错误");
        } else if (response.getCode() == 702) {
            ToastUtils.showError("手机号码已经存在");
        } else {
            ToastUtils.showError("注册失败");
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showError(message);
        hideLoading();
    }

    /**
     * Disables the label, shows the seconds left and schedules the next tick in one second;
     * returns early when the handler is absent.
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

}
