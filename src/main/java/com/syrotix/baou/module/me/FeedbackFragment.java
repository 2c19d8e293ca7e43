/*
 * Collects a feedback text and a contact entry and submits them with the current user's id when
 * the submit menu action is tapped. Both fields are trimmed and checked in order, so an empty
 * feedback is reported before an empty contact, and nothing is sent until both are filled. The
 * request runs on the IO scheduler with callbacks on the main thread. A code of 200 shows a
 * success toast and closes the page, any other code shows the server message, and a failed request
 * shows a fixed error text.
 */
package com.syrotix.baou.module.me;

import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.module.me.api.CommonApi;

import neu.common.wrapper.http.ApiClient;

public class FeedbackFragment extends SupportFragment {
    @BindView(R.id.et_feedback)
    EditText mEtFeedback;
    @BindView(R.id.et_contact)
    EditText mEtContact;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        showBackButton();
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_submit;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected boolean useLightStatusBar() {
        return true;
    }

    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_submit) {
            // Trimming means input made only of spaces counts as empty in the checks below.
            String feedback = mEtFeedback.getText().toString().trim();//内容
            String contact = mEtContact.getText().toString().trim();//联系方式

            if (TextUtils.isEmpty(feedback)) {
                ToastUtils.showWarning("请填写意见详情");
            } else if (TextUtils.isEmpty(contact)) {
                ToastUtils.showWarning("请填写联系方式");
            } else {
                // The values are passed in the order user id, contact, feedback; user comes from
                // the base class and must be non-null here.
                ApiClient.getInstance(context).create(CommonApi.class)
                        .submitFeedback(user.getUserId(), contact, feedback)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                showLoading();
                            }

                            @Override
                            public void onComplete() {
                                hideLoading();
                            }

                            @Override
                            public void onError(Throwable e) {
                                hideLoading();
                                // The exception message is dropped, so the user sees only the
                                // fixed failure text.
                                ToastUtils.showError("提交失败");
                            }

                            @Override
                            public void onNext(Object result) {
                                handleResult((ApiResponse) result);
                            }

                            public void handleResult(ApiResponse result) {
                                if (result.getCode() == 200) {
                                    ToastUtils.showResId(R.string.str_submit_success);
                                    popChild();
                                } else {
                                    ToastUtils.showError(result.getMsg());
                                }

                            }
                        });
            }

        }
        // The superclass handler still runs for every item, including submit, and its return value
        // is passed on unchanged.
        return super.onMenuItemClick(item);
    }
}
