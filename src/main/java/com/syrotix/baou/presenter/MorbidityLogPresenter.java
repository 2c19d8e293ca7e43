/*
 * Pages through a user's morbidity logs for a given year and month, and asks for auto-correction
 * of selected logs, both through a MorbidityLogRequest model. Pages go to showLogs with the
 * caller's refresh flag, and the correction result goes to showResult. A failure in either call
 * goes to showMessage.
 */
package com.syrotix.baou.presenter;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BaseObserver;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.helper.common.SchedulerTransformer;
import com.syrotix.baou.helper.util.RxLifecycleBinder;
import com.syrotix.baou.model.response.MorbidityLogListResponse;
import com.syrotix.baou.contract.MorbidityLogContract;
import com.syrotix.baou.data.request.MorbidityLogRequest;

public class MorbidityLogPresenter extends BasePresenter<MorbidityLogRequest, MorbidityLogContract.View2> implements MorbidityLogContract.Presenter {
    public MorbidityLogPresenter(MorbidityLogContract.View2 view) {
        super(view);
        model = new MorbidityLogRequest();
        this.view.setPresenter(this);
    }

    /**
     * refresh is not sent to the model; the callback only captures it and hands it back with the
     * page. The model request is therefore the same for refresh and non-refresh calls that have
     * equal page arguments.
     */
    @Override
    public void queryLogs(Integer userId, Integer year, Integer month, Integer pageNum, Integer pageSize, final boolean refresh) {
        new SchedulerTransformer<ApiResponse<MorbidityLogListResponse>>()
                .applySchedulers(model.getMorbidityLogList(userId, year, month, pageNum, pageSize))
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse<MorbidityLogListResponse>>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse<MorbidityLogListResponse>> response) {
                        view.showLogs(response.d(), refresh);
                    }

                    @Override
                    protected void onError(String msg) {
                        view.showMessage(msg);
                    }
                });
    }

    /**
     * The ids array and stage go to the model unchanged, and an empty or null array is not caught
     * here.
     */
    @Override
    public void autoCorrectMorbidityLog(Integer userId, Integer[] ids, Integer stage) {
        new SchedulerTransformer<ApiResponse>()
                .applySchedulers(model.autoCorrectMorbidityLog(userId, ids, stage))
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
}
