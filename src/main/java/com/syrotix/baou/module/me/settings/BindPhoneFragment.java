/*
 * Moves the account to a new phone number. The screen shows the current number, requests a
 * verification code for the new number, and submits the number and code from the title bar's
 * submit item. Both requests run on the IO scheduler and deliver results on the main thread, with
 * a loading indicator shown on subscribe and hidden on completion or error. A successful change
 * clears the stored session and opens the login screen. A 60-second countdown locks the send-code
 * button after each successful code request and is cancelled when the view is destroyed.
 */
package com.syrotix.baou.module.me.settings;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.OnClick;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.model.response.VerificationResponse;
import com.syrotix.baou.module.me.api.UserApi;
import com.syrotix.baou.module.user.LoginAndRegisterActivity;

import java.util.Locale;

import neu.common.wrapper.http.ApiClient;
import retrofit2.Response;

/**
 * 绑定新手机号
 */
public class BindPhoneFragment extends SupportFragment {
    @BindView(R.id.bind_phone_tips)
    TextView bindPhoneTips;
    @BindView(R.id.et_telNum)
    EditText etTelNum;
    @BindView(R.id.et_bind_verCode)
    EditText etBindVerCode;
    @BindView(R.id.tv_send_verification_code)
    TextView tvSendVerificationCode;
    /**
     * 发送验证码计时器
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        showBackButton();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        if (getTitleBar() != null) {
            getTitleBar().setBackgroundColor(ContextCompat.getColor(context, R.color.black_p30));
        }
        getTitleBar().getToolbar().setBackgroundResource(R.drawable.shape_sheet_bg_round_white);
        // loadUserInfo runs before the tip text is built, because the tip reads the user's phone
        // number.
        loadUserInfo();
        bindPhoneTips.setText("提示:\n" + "1、当前绑定的手机号为" + user.getPhone() +
                "\n2、如需修改手机号，请输入新手机号及验证码");
    }

    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_submit) {
            // Only the submit item triggers submission, but every item, including this one, is
            // still passed on to the superclass handler.
            submitPhoneChange();
        }
        return super.onMenuItemClick(item);
    }

    /**
     * 修改手机号
     */
    private void submitPhoneChange() {
        String phoneNum = etTelNum.getText().toString();
        // An invalid number ends the method here, and this class sends no request and shows
        // nothing.
        if (!UserSession.isValidPhone(phoneNum)) {
            return;
        }
        String verCode = etBindVerCode.getText().toString();
        if (TextUtils.isEmpty(verCode)) {
            ToastUtils.showWarning("验证码为空");
            return;
        }
        ApiClient.getInstance(context)
                .create(UserApi.class)
                .bindPhone(user.getUserId(), phoneNum, verCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse response) {
                        int code = response.getCode();
                        // Code 200 means the number was changed: the stored session is cleared,
                        // this activity is closed and the login screen is started so the user
                        // signs in again. Code 604 is shown as a wrong verification code, and any
                        // other code as a generic failure.
                        if (code == 200) {
                            ToastUtils.showSuccess("修改成功,请重新登录");
                            UserSession.clearUserInfo(getContext());
                            activity.finish();
                            LoginAndRegisterActivity.start(context, LoginAndRegisterActivity.class);
                        } else if (code == 604) {
                            ToastUtils.showBottom("验证码错误");
                        } else {
                            ToastUtils.showError("修改失败");
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading indicator appears as soon as the request is subscribed. It
                        // is hidden in onError or in onComplete, since exactly one of them ends
                        // the stream.
                        showLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtils.showError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    /**
     * 请求验证码
     */
    @OnClick(R.id.tv_send_verification_code)
    void requestVerificationCode() {
        String text = etTelNum.getText().toString();
        if (!UserSession.isValidPhone(text)) {
            return;
        }
        // getVerificationCode returns a blocking Call, so it is wrapped in Observable.create to
        // run execute() on the IO scheduler. An exception thrown by execute() is passed by RxJava
        // to onError.
        Observable.create((ObservableEmitter<Integer> emitter) -> {
            Response<ApiResponse<VerificationResponse>> response =
                    ApiClient.getInstance(context)
                            .create(UserApi.class)
                            .getVerificationCode(text)
                            .execute();
            // Retrofit leaves body() null for an unsuccessful HTTP status, so that case becomes an
            // error instead of a code. Otherwise the server's own code field is emitted.
            if (response.body() == null) {
                emitter.onError(new IllegalArgumentException("验证码发送失败"));
                emitter.onComplete();
            } else {
                emitter.onNext(response.body().getCode());
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onNext(Integer code) {
                        // Only code 200 starts the countdown. Code 702 tells the user they already
                        // use this number, and any other code reports a failed send.
                        if (code == 200) {
                            ToastUtils.showInfo("验证码已经发送，请查收");
                            startCountDown();
                        } else if (code == 702) {
                            ToastUtils.showInfo("您当前已使用该手机号");
                        } else {
                            ToastUtils.showError("验证码发送失败");
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        hideLoading();
                        ToastUtils.showError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        // The timer is created once and reused, and start() restarts it from 60 seconds, so a
        // later successful request resets the countdown.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The button stays disabled for the whole countdown. The remaining seconds
                    // come from integer division, so 45300 ms left shows as 45s.
                    tvSendVerificationCode.setEnabled(false);
                    tvSendVerificationCode.setText(String.format(Locale.getDefault(), "%ds 后重新获取", millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    tvSendVerificationCode.setEnabled(true);
                    tvSendVerificationCode.setText("重新获取");
                }
            };
        }
        countDownTimer.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops pending ticks from writing to the send-code text view after the
        // fragment's view is gone. Setting the field to null lets the next view create a fresh
        // timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_phone;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_submit;
    }
}
