/*
 * Drives the two steps of phone verification through VerificationRequest. sendCode asks for a
 * register code, and verifyCode sends the phone, type, code and message to model.register. The
 * presenter keeps no state between the two calls, so their order is left to the caller.
 */
package com.syrotix.baou.presenter;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BaseObserver;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.helper.common.SchedulerTransformer;
import com.syrotix.baou.helper.util.RxLifecycleBinder;
import com.syrotix.baou.model.response.VerificationResponse;
import com.syrotix.baou.contract.VerificationContract;
import com.syrotix.baou.data.request.VerificationRequest;

/**
 * Requests verification codes and submits them for checking.
 */
public class VerificationPresenter extends BasePresenter<VerificationRequest, VerificationContract.View> implements VerificationContract.Presenter {

    public VerificationPresenter(VerificationContract.View view) {
        super(view);
        model = new VerificationRequest();
        this.view.setPresenter(this);
    }

    /**
     * The phone number goes to the model unchecked, and the success result reaches
     * showVerification as body.d().
     */
    @Override
    public void sendCode(String phone) {
        new SchedulerTransformer<ApiResponse<VerificationResponse>>()
                .applySchedulers(model.sendRegisterCode(phone))
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse<VerificationResponse>>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse<VerificationResponse>> body) {
                        view.showVerification(body.d());
                    }

                    @Override
                    protected void onError(String msg) {
                        view.showMessage(msg);
                    }
                });
    }

    /**
     * verifyType, verifyCode and message are passed as given; the raw ApiResponse declares no
     * payload type, and success goes to showRegisterResult.
     */
    @Override
    public void verifyCode(String phone, Integer verifyType, String verifyCode, String message) {
        new SchedulerTransformer<ApiResponse>()
                .applySchedulers(model.register(phone, verifyType, verifyCode, message))
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse> body) {
                        view.showRegisterResult(body.d());
                    }

                    // Errors from both calls share showMessage.
                    @Override
                    protected void onError(String msg) {
                        view.showMessage(msg);
                    }
                });
    }

}
