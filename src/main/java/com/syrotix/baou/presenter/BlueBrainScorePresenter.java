/*
 * Shows a user's monthly morbidity logs and blue brain score, and deletes one morbidity log, all
 * through a BlueBrainScoreRequest model. Each method gets an observable from the model, passes it
 * through SchedulerTransformer.applySchedulers and RxLifecycleBinder.bindLifecycle(view), and
 * subscribes a BaseObserver. On success, each request calls its own view method. On failure, all
 * three call view.showMessage with the error string. The constructor sets up the model and view,
 * so it must run before any load or delete call.
 */
package com.syrotix.baou.presenter;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BaseObserver;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.helper.common.SchedulerTransformer;
import com.syrotix.baou.helper.util.RxLifecycleBinder;
import com.syrotix.baou.model.response.BlueBrainScoreResponse;
import com.syrotix.baou.model.response.MorbidityLogListByYearMonthResponse;
import com.syrotix.baou.contract.BlueBrainScoreContract;
import com.syrotix.baou.data.request.BlueBrainScoreRequest;

/**
 * The three requests are independent and none waits for another, so monthly logs, score and log
 * deletion results can reach the view in any order.
 */
public class BlueBrainScorePresenter extends BasePresenter<BlueBrainScoreRequest, BlueBrainScoreContract.View2> implements BlueBrainScoreContract.Presenter {

    /**
     * The model is assigned before view.setPresenter(this), so a view that starts a request inside
     * setPresenter already finds a model. this.view is read right after super(view), which relies
     * on the base constructor having stored the view.
     */
    public BlueBrainScorePresenter(BlueBrainScoreContract.View2 view) {
        super(view);
        this.model = new BlueBrainScoreRequest();
        this.view.setPresenter(this);
    }

    @Override
    public void loadMonthlyLogs(Integer userId, Integer year, Integer month) {
        // Each call subscribes a fresh request and keeps no handle to it, so asking for a second
        // month does not cancel the first. The whole OkGo Response, not response.d(), goes to
        // showMorbidityLogs.
        new SchedulerTransformer<ApiResponse<MorbidityLogListByYearMonthResponse>>()
                .applySchedulers(model.getMorbidityLogByYearMonth(userId, year, month))
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse<MorbidityLogListByYearMonthResponse>>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse<MorbidityLogListByYearMonthResponse>> response) {
                        view.showMorbidityLogs(response);
                    }

                    @Override
                    protected void onError(String s) {
                        view.showMessage(s);
                    }
                });
    }

    /**
     * Loads the score through getBlueBrainScore; deleteMorbidityLog below deletes one morbidity log.
     */
    @Override
    public void loadBlueBrainScore(Integer userId) {
        new SchedulerTransformer<ApiResponse<BlueBrainScoreResponse>>()
                .applySchedulers(model.getBlueBrainScore(userId))
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse<BlueBrainScoreResponse>>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse<BlueBrainScoreResponse>> response) {
                        view.showBlueBrainScore(response);
                    }

                    @Override
                    protected void onError(String s) {
                        view.showMessage(s);
                    }
                });
    }

    @Override
    public void deleteMorbidityLog(Integer morbidityId) {
        // ApiResponse is a raw type here, so the result has no declared payload type. On success,
        // showResult gets response.d() rather than the whole Response.
        new SchedulerTransformer<ApiResponse>()
                .applySchedulers(model.deleteMorbidityLog(morbidityId))
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse> response) {
                        view.showResult(response.d());
                    }

                    @Override
                    protected void onError(String s) {
                        view.showMessage(s);
                    }
                });
    }
}
