/*
 * Fetches an efficacy comparison for a set of ids from an EfficacyCompareRequest model. On
 * success, response.d() goes to showCompare; on failure, the error string goes to showMessage.
 */
package com.syrotix.baou.presenter;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BaseObserver;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.helper.common.SchedulerTransformer;
import com.syrotix.baou.helper.util.RxLifecycleBinder;
import com.syrotix.baou.model.response.EfficacyCompareResponse;
import com.syrotix.baou.contract.EfficacyCompareContract;
import com.syrotix.baou.data.request.EfficacyCompareRequest;

public class EfficacyComparePresenter extends BasePresenter<EfficacyCompareRequest, EfficacyCompareContract.View2> implements EfficacyCompareContract.Presenter {
    public EfficacyComparePresenter(EfficacyCompareContract.View2 view) {
        super(view);
        model = new EfficacyCompareRequest();
        this.view.setPresenter(this);
    }

    /**
     * The varargs ids array is handed to the model as it is. Calling loadCompare() with no ids
     * therefore passes an empty array, and no minimum count is checked here.
     */
    @Override
    public void loadCompare(Integer... ids) {
        new SchedulerTransformer<ApiResponse<EfficacyCompareResponse>>()
                .applySchedulers(model.getEfficacyCompare(ids))
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse<EfficacyCompareResponse>>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse<EfficacyCompareResponse>> response) {
                        view.showCompare(response.d());
                    }

                    @Override
                    protected void onError(String msg) {
                        view.showMessage(msg);
                    }
                });
    }
}
