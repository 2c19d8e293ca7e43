/*
 * Fetches one page of a user's monitor report for a year and month through a MonitorReportRequest
 * model. On success, response.d() goes to showReport; otherwise the error text goes to
 * showMessage.
 */
package com.syrotix.baou.presenter;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BaseObserver;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.helper.common.SchedulerTransformer;
import com.syrotix.baou.helper.util.RxLifecycleBinder;
import com.syrotix.baou.model.response.MonitorReportResponse;
import com.syrotix.baou.contract.MonitorReportContract;
import com.syrotix.baou.data.request.MonitorReportRequest;

public class MonitorReportPresenter extends BasePresenter<MonitorReportRequest, MonitorReportContract.View2> implements MonitorReportContract.Presenter {

    public MonitorReportPresenter(MonitorReportContract.View2 view) {
        super(view);
        model = new MonitorReportRequest();
        this.view.setPresenter(this);
    }

    /**
     * Unlike the morbidity log and drug list loaders, this method neither passes nor echoes a
     * refresh flag, so showReport is not told which call a page answers. pageNum and pageSize are
     * forwarded unchecked.
     */
    @Override
    public void loadReport(Integer userId, Integer year, Integer month, Integer pageNum, Integer pageSize) {
        new SchedulerTransformer<ApiResponse<MonitorReportResponse>>()
                .applySchedulers(model.getMonitorReport(userId, year, month, pageNum, pageSize))
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse<MonitorReportResponse>>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse<MonitorReportResponse>> response) {
                        view.showReport(response.d());
                    }

                    @Override
                    protected void onError(String msg) {
                        view.showMessage(msg);
                    }
                });
    }
}
