/*
 * Loads one page of prescriptions through PrescriptionsRequest and gives it to the view, or shows
 * the error message. The constructor builds the model and registers this presenter with the view
 * before any load can run.
 */
package com.syrotix.baou.presenter;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BaseObserver;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.helper.common.SchedulerTransformer;
import com.syrotix.baou.helper.util.RxLifecycleBinder;
import com.syrotix.baou.model.response.PrescriptionsResponse;
import com.syrotix.baou.contract.PrescriptionsContract;
import com.syrotix.baou.data.request.PrescriptionsRequest;

/**
 * Loads prescription pages and hands them to the view.
 */
public class PrescriptionPresenter extends BasePresenter<PrescriptionsRequest, PrescriptionsContract.View2> implements PrescriptionsContract.Presenter {

    public PrescriptionPresenter(PrescriptionsContract.View2 view) {
        super(view);
        model = new PrescriptionsRequest();
        this.view.setPresenter(this);
    }

    /**
     * pageNo and pageSize are Integer objects and go to the model unchecked; a call with refresh =
     * true both sends true to the model and later yields showPrescriptions(body, true).
     */
    @Override
    public void loadPrescriptions(Integer id, Integer pageNo, Integer pageSize, boolean refresh) {
        new SchedulerTransformer<ApiResponse<PrescriptionsResponse>>()
                .applySchedulers(model.getPrescriptions(id, pageNo, pageSize, refresh))
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse<PrescriptionsResponse>>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse<PrescriptionsResponse>> body) {
                        // The view gets the whole Response wrapper rather than body.d(), plus the same
                        // refresh flag that was also sent to the model.
                        view.showPrescriptions(body,refresh);
                    }

                    @Override
                    protected void onError(String msg) {
                        // On failure showPrescriptions is not called at all, only showMessage.
                        view.showMessage(msg);
                    }
                });
    }
}
