/*
 * Lists untoward effects page by page and deletes them in bulk, both through
 * UntowardEffectRequest. Each method starts its own request. The view gets results through
 * showEffects or showResult, or an error text through showMessage.
 */
package com.syrotix.baou.presenter;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BaseObserver;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.helper.common.SchedulerTransformer;
import com.syrotix.baou.helper.util.RxLifecycleBinder;
import com.syrotix.baou.model.response.UntowardEffectResponse;
import com.syrotix.baou.contract.UntowardEffectContract;
import com.syrotix.baou.data.request.UntowardEffectRequest;

/**
 * Loads untoward effect pages and deletes effects by their ids.
 */
public class UntowardEffectPresenter extends BasePresenter<UntowardEffectRequest, UntowardEffectContract.View2> implements UntowardEffectContract.Presenter {

    public UntowardEffectPresenter(UntowardEffectContract.View2 view) {
        super(view);
        model = new UntowardEffectRequest();
        this.view.setPresenter(this);
    }

    /**
     * refresh is not part of the request and only travels with the result, so loadEffects(id, 1,
     * 20, mId, true) fetches page 1 of size 20 for mId, then calls showEffects(body.d(), true).
     */
    @Override
    public void loadEffects(Integer id, Integer pageNo, Integer pageSize, Integer useMedicineId, boolean refresh) {
        new SchedulerTransformer<ApiResponse<UntowardEffectResponse>>()
                .applySchedulers(model.getUntowardEffects(id, pageNo, pageSize, useMedicineId))
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse<UntowardEffectResponse>>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse<UntowardEffectResponse>> body) {
                        view.showEffects(body.d(),refresh);
                    }


                    @Override
                    protected void onError(String msg) {
                        view.showMessage(msg);
                    }
                });
    }

    /**
     * The varargs ids reach the model as one array; a call with no ids passes an empty array and
     * the request is still made.
     */
    @Override
    public void deleteUntowardEffects(Integer... what) {
        new SchedulerTransformer<ApiResponse>()
                .applySchedulers(model.deleteUntowardEffects(what))
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse> body) {
                        view.showResult(body.d());
                    }


                    @Override
                    protected void onError(String msg) {
                        view.showMessage(msg);
                    }
                });
    }
}
