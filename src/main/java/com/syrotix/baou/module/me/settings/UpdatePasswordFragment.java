/*
 * Screen for changing the logged-in user's password. All three text fields report to one watcher,
 * which enables the submit view only while every field is non-empty. Tapping submit validates the
 * entries through UserSession and, if they pass, sends the phone number with the old and new
 * passwords through UserApi. The asynchronous callback hides the loading indicator and shows a
 * toast for success, for code 605 or for any other server message; on success it also pops this
 * child fragment. The views are injected by the matching binding class before initListeners runs.
 */
package com.syrotix.baou.module.me.settings;

import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.module.me.api.UserApi;

import neu.common.wrapper.http.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdatePasswordFragment extends SupportFragment implements TextWatcher {

    @BindView(R.id.et_old_pwd)
    EditText mEtOldPwd;
    @BindView(R.id.et_input_pwd)
    EditText mEtInputPwd;
    @BindView(R.id.et_input_pwd_again)
    EditText mEtInputPwdAgain;
    @BindView(R.id.tv_update_pwd)
    TextView mTvUpdatePwd;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        showBackButton();
    }

    @Override
    protected void initView() {
        super.initView();
        // Tints the title bar and gives its toolbar the rounded white sheet background, so the
        // screen reads as a sheet over a dimmed backdrop.
        getTitleBar().setBackgroundColor(ContextCompat.getColor(context, R.color.black_p30));
        getTitleBar().getToolbar().setBackgroundResource(R.drawable.shape_sheet_bg_round_white);
    }

    @Override
    protected void initListeners() {
        // The fragment itself is the watcher for every field, so a keystroke in any one of them
        // re-checks all three.
        mEtOldPwd.addTextChangedListener(this);
        mEtInputPwd.addTextChangedListener(this);
        mEtInputPwdAgain.addTextChangedListener(this);
    }

    @OnClick(R.id.tv_update_pwd)
    public void updatePassword() {
        String oldPwd = mEtOldPwd.getText().toString();
        String newPwd = mEtInputPwd.getText().toString();
        String newPwdAgain = mEtInputPwdAgain.getText().toString();
        // When validation fails nothing is sent and nothing is shown here; any feedback has to
        // come from isValidPasswordChange.
        if (UserSession.isValidPasswordChange(oldPwd, newPwd, newPwdAgain)) {
            showLoading();
            // The inherited user's phone identifies the account. enqueue runs the request in the
            // background, and on Android Retrofit delivers the callback on the main thread, so UI
            // calls inside it are allowed.
            ApiClient.getInstance(context).create(UserApi.class)
                    .changePassword(user.getPhone(), oldPwd, newPwd)
                    .enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            hideLoading();
                            // A reply with no body ends here without a message, after the
                            // indicator is already hidden.
                            if (response.body() == null) {
                                return;
                            }
                            // Only 200 counts as success: the toast is shown first, then popChild
                            // closes this screen.
                            if (response.body().getCode() == 200) {
                                ToastUtils.showSuccess("密码修改成功");
                                popChild();
                            } else if (response.body().getCode() == 605) {
                                ToastUtils.showError("密码错误");
                            } else {
                                ToastUtils.showError(response.body().getMsg());
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            hideLoading();
                            // Network or conversion failures surface the exception's own message.
                            ToastUtils.showError(t.getMessage());
                        }
                    });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_update_password;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Recomputed on every change. For example, old "a", new "b" and repeat "" give false, so
        // the button stays disabled.
        mTvUpdatePwd.setEnabled(isInputComplete());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Checks emptiness only. Whether the two new entries match is not checked here.
     */
    private boolean isInputComplete() {
        return !TextUtils.isEmpty(mEtOldPwd.getText().toString()) &&
                !TextUtils.isEmpty(mEtInputPwd.getText().toString()) &&
                !TextUtils.isEmpty(mEtInputPwdAgain.getText().toString());
    }
}
