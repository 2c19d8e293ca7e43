/*
 * Lists, deletes and saves drug abnormality records through a DrugAbnormalRequest model. Each
 * method turns a model observable into a subscription bound to the view's lifecycle. List results
 * go to showAbnormal with the refresh flag, delete results go to showResult, and save results go
 * to showError2. A failure in any of the three goes to showMessage.
 */
package com.syrotix.baou.presenter;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BaseObserver;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.helper.common.SchedulerTransformer;
import com.syrotix.baou.helper.util.RxLifecycleBinder;
import com.syrotix.baou.model.response.DrugAbnormalResponse;
import com.syrotix.baou.contract.DrugAbnormalContract;
import com.syrotix.baou.data.request.DrugAbnormalRequest;

public class DrugAbnormalPresenter extends BasePresenter<DrugAbnormalRequest, DrugAbnormalContract.View2> implements DrugAbnormalContract.Presenter {

    /**
     * The model exists before setPresenter hands this presenter to the view, so the view can query
     * as soon as it is registered.
     */
    public DrugAbnormalPresenter(DrugAbnormalContract.View2 view) {
        super(view);
        this.model = new DrugAbnormalRequest();
        this.view.setPresenter(this);
    }

    /**
     * time and period go straight to the model. refresh is sent to the model and also echoed to
     * showAbnormal with the response. pageNum and pageSize are not checked here, so any range
     * rules are left to the model or the server.
     */
    @Override
    public void queryAbnormal(final Integer id, Integer time, final int pageNum, final int pageSize, int period, final boolean refresh) {
        new SchedulerTransformer<ApiResponse<DrugAbnormalResponse>>()
                .applySchedulers(model.getDrugAbnormalList(id, time, pageNum, pageSize, period, refresh))
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse<DrugAbnormalResponse>>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse<DrugAbnormalResponse>> response) {
                        view.showAbnormal(response,refresh);
                    }

                    @Override
                    protected void onError(String msg) {
                        view.showMessage(msg);
                    }
                });
    }

    @Override
    public void deleteDrugAbnormality(Integer id) {
        new SchedulerTransformer<ApiResponse>()
                .applySchedulers(model.deleteDrugAbnormality(id))
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse> response) {
                        view.showResult(response.d());
                    }

                    @Override
                    protected void onError(String msg) {
                        view.showMessage(msg);
                    }
                });
    }

    /**
     * On success, the save result is delivered through showError2 with response.d(), not through
     * showResult as in the delete path. A view implementation therefore has to handle both
     * methods.
     */
    @Override
    public void saveDrugAbnormality(String keyword) {
        new SchedulerTransformer<ApiResponse>()
                .applySchedulers(model.saveDrugAbnormality(keyword))
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse> response) {
                        view.showError2(response.d());
                    }

                    @Override
                    protected void onError(String msg) {
                        view.showMessage(msg);
                    }
                });
    }
}
