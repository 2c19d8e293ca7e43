/*
 * Loads the efficacy view for one room id through an EfficacyViewRequest model. On success,
 * response.d() goes to showView; otherwise the error text goes to showMessage.
 */
package com.syrotix.baou.presenter;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BaseObserver;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.helper.common.SchedulerTransformer;
import com.syrotix.baou.helper.util.RxLifecycleBinder;
import com.syrotix.baou.model.response.EfficacyViewResponse;
import com.syrotix.baou.contract.EfficacyViewContract;
import com.syrotix.baou.data.request.EfficacyViewRequest;

public class EfficacyDetailPresenter extends BasePresenter<EfficacyViewRequest, EfficacyViewContract.View2> implements EfficacyViewContract.Presenter {
    /**
     * The constructor wires the parts in a fixed order: the view through the base class, then the
     * model, then registration with the view, so the model is ready before the view can call
     * loadView.
     */
    public EfficacyDetailPresenter(EfficacyViewContract.View2 view) {
        super(view);
        model = new EfficacyViewRequest();
        this.view.setPresenter(this);
    }

    /**
     * Each call starts its own request and nothing cancels an earlier one, so a result for a
     * previous roomId can still reach showView after a newer call.
     */
    @Override
    public void loadView(Integer roomId) {
        new SchedulerTransformer<ApiResponse<EfficacyViewResponse>>()
                .applySchedulers(model.getEfficacyView(roomId))
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse<EfficacyViewResponse>>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse<EfficacyViewResponse>> response) {
                        view.showView(response.d());
                    }

                    @Override
                    protected void onError(String msg) {
                        view.showMessage(msg);
                    }
                });
    }
}
