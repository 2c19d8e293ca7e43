/*
 * Login form. When the view is created it fills the account and password fields and the remember
 * checkbox from the default shared preferences; a checkbox listener keeps the remember flag up to
 * date. Tapping login checks the phone number through UserSession, requires a non-empty password,
 * starts the asynchronous login and then stores or blanks the saved credentials. Register and
 * reset-password taps swap fragments and adjust the host activity, which must be
 * LoginAndRegisterActivity because both paths cast to it. A successful login saves the returned
 * user info and finishes the host with its result code.
 */
package com.syrotix.baou.module.user;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.mixiaoxiao.smoothcompoundbutton.SmoothCheckBox;
import com.mixiaoxiao.smoothcompoundbutton.SmoothCompoundButton;
import com.syrotix.baou.R;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.util.PrefsHelper;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.model.response.UserInfoResponse;

import neu.common.wrapper.http.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends SupportFragment {
    @BindView(R.id.et_account)
    AppCompatEditText mEtAccount;
    @BindView(R.id.et_password)
    AppCompatEditText mEtPassword;
    @BindView(R.id.cb_remember_user)
    SmoothCheckBox cbRememberUser;
    /**
     * Set in onCreateView and used by both the click handler and the checkbox listener, so both
     * rely on the view having been created.
     */
    private SharedPreferences preferences;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call inflates and binds the layout, so the bound fields can be used after it
        // returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // "userInfo" is the remember flag written by RememberUserListener. When it is set, the
        // account and password come from the remembered pair. Otherwise the account falls back to
        // the "user_phone" value from PrefsHelper, and the stored password, which an unchecked
        // login saves as "", is still read.
        boolean isRemember = preferences.getBoolean("userInfo", false);
        if (isRemember) {
            mEtAccount.setText(preferences.getString("username", ""));
            mEtPassword.setText(preferences.getString("password", ""));
            cbRememberUser.setChecked(true);
        } else {
            mEtAccount.setText(PrefsHelper.getStringOrDefault(context, "user_phone", ""));
            mEtPassword.setText(preferences.getString("password", ""));
            cbRememberUser.setChecked(false);
        }
        // 设置记住密码监听器
        cbRememberUser.setOnCheckedChangeListener(new RememberUserListener());
        return view;
    }

    @SuppressLint("ApplySharedPref")
    @OnClick({R.id.ll_register_account, R.id.tv_reset_password, R.id.tv_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_register_account:// 注册
                ((LoginAndRegisterActivity) activity).setLoginRegisterText(R.string.click_register);
                replaceFragment(RegisterFragment.newInstance());
                break;
            case R.id.tv_reset_password:// 忘记密码
                // This fragment is popped and the bottom area hidden before the reset screen is
                // shown.
                pop();
                ((LoginAndRegisterActivity) activity).setBottomVisible(false);
                replaceFragment(ResetPasswordFragment.newInstance());
                break;
            case R.id.tv_login:// 点击登录按钮
                String userName = mEtAccount.getText().toString();
                // An invalid phone ends here with no message from this method; any feedback has to
                // come from isValidPhone.
                boolean isValidPhone = UserSession.isValidPhone(userName);
                if (isValidPhone) {
                    String password = mEtPassword.getText().toString();
                    if (TextUtils.isEmpty(password)) {
                        ToastUtils.showWarning("请填写密码");
                        return;
                    }
                    // login only enqueues the request, so the preferences below are written at
                    // once, before any reply arrives and whatever its outcome.
                    login(userName, password);
                    // 保存用户信息
                    SharedPreferences.Editor editor = preferences.edit();
                    if (cbRememberUser.isChecked()) {
                        editor.putString("username", userName);
                        editor.putString("password", password);
                        // commit writes to storage synchronously before returning.
                        editor.commit();
                    } else {
                        // When the box is unchecked only the password is blanked; a previously
                        // stored username stays in place.
                        editor.putString("password", "");
                        editor.commit();
                    }
                }
                break;
        }
    }

    /**
     * Lets callers prefill the account field; the view must already be bound.
     */
    public void setAccount(@NonNull CharSequence account) {
        mEtAccount.setText(account);
    }

    private void login(String userName, String password) {
        showLoading();

        // Uses the default ApiClient instance, not the context-based one, and enqueue delivers the
        // callback on the main thread.
        ApiClient.getDefault().create(UserApi.class).login(2, userName, password)
                .enqueue(new Callback<ApiResponse<UserInfoResponse>>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse<UserInfoResponse>> call, @NonNull Response<ApiResponse<UserInfoResponse>> response) {
                        hideLoading();
                        if (response.body() == null) {
                            // A reply with no body is reported to the user as a network failure.
                            ToastUtils.showError("网络连接失败，请连接网络");
                        } else {
                            int code = response.body().getCode();
                            if (code == 200) {
                                ToastUtils.showSuccess("登录成功");
                                UserInfoResponse data = response.body().getData();
                                // The user info is saved before finishing, so the session exists
                                // by the time the launching screen gets the result.
                                UserSession.saveUserInfo(getContext(), data);
                                ((LoginAndRegisterActivity) activity).finishWithResult();
                            } else if (code == 603) {
                                ToastUtils.showError("不存在该账号");
                            } else if (code == 600) {
                                ToastUtils.showError("账号或者密码错误");
                            } else if (code == 601) {
                                ToastUtils.showInfo("请3分钟之后重试");
                            } else {
                                ToastUtils.showError(response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse<UserInfoResponse>> call, @NonNull Throwable t) {
                        hideLoading();
                        // Transport or conversion failures show the exception's message.
                        ToastUtils.showError(t.getMessage());
                    }
                });
    }

    @SuppressLint("ApplySharedPref")
    private class RememberUserListener implements SmoothCompoundButton.OnCheckedChangeListener {

        @SuppressLint("CommitPrefEdits")
        @Override
        public void onCheckedChanged(SmoothCompoundButton smoothCompoundButton, boolean b) {
            // 记住密码
            if (cbRememberUser.isChecked()) {
                Log.i(tag, "onCheckedChanged: 记住密码选中");
                // commit writes the flag synchronously, so onCreateView on the next visit sees it.
                preferences.edit().putBoolean("userInfo", true).commit();
            } else {
                Log.i(tag, "onCheckedChanged: 记住密码未选中");
                preferences.edit().putBoolean("userInfo", false).commit();
                // clear removes every key in the default preferences, including the flag just
                // written and the remembered username and password. The flag then reads as its
                // default, false.
                preferences.edit().clear().commit();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }
}
