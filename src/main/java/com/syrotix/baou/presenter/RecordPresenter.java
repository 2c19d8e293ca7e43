/*
 * Sends one untoward-effect report update for a given id through ReportRequest and passes the
 * outcome, or the error message, to the view.
 */
package com.syrotix.baou.presenter;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BaseObserver;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.helper.common.SchedulerTransformer;
import com.syrotix.baou.helper.util.RxLifecycleBinder;
import com.syrotix.baou.contract.RemarkContract;
import com.syrotix.baou.data.request.ReportRequest;

/**
 * Updates the untoward effects of a prescription.
 */
public class RecordPresenter extends BasePresenter<ReportRequest, RemarkContract.View2> implements RemarkContract.Presenter {

    /**
     * Because this.view is used after super(view), the base constructor must already have stored
     * the view before setPresenter registers this presenter.
     */
    public RecordPresenter(RemarkContract.View2 view) {
        super(view);
        model = new ReportRequest();
        this.view.setPresenter(this);
    }

    @Override
    public void updateUntowardEffect(Integer id, String report) {
        // The update goes through model.updateUntowardEffect, and id and report pass unchecked. The raw
        // ApiResponse type declares no payload.
        new SchedulerTransformer<ApiResponse>()
                .applySchedulers(model.updateUntowardEffect(id, report))
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse> body) {
                        // Success passes body.d() to showResult; a failure never reaches
                        // showResult, only showMessage.
                        view.showResult(body.d());
                    }

                    @Override
                    protected void onError(String msg) {
                        view.showMessage(msg);
                    }
                });
    }
}
