/*
 * Passes a code string to saveDrugAbnormality on the DictionaryCodeRequest model and reports the
 * outcome to an AccountContract view. On success, response.d() goes to showResult; on failure, the
 * error text goes to showMessage.
 */
package com.syrotix.baou.presenter;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BaseObserver;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.helper.common.SchedulerTransformer;
import com.syrotix.baou.helper.util.RxLifecycleBinder;
import com.syrotix.baou.contract.AccountContract;
import com.syrotix.baou.data.request.DictionaryCodeRequest;

/**
 * Implements AccountContract with a DictionaryCodeRequest model. saveDrugAbnormality sends only
 * the given JSON and nothing else.
 */
public class ItemPresenter extends BasePresenter<DictionaryCodeRequest, AccountContract.View2> implements AccountContract.Presenter {

    /**
     * The presenter registers itself with the view only after the model exists, so the view may
     * call saveDrugAbnormality right away.
     */
    public ItemPresenter(AccountContract.View2 view) {
        super(view);
        model = new DictionaryCodeRequest();
        this.view.setPresenter(this);
    }

    @Override
    public void saveDrugAbnormality(String code) {
        // code is not checked for null or emptiness here; it goes to the model unchanged.
        new SchedulerTransformer<ApiResponse>()
                .applySchedulers(model.saveDrugAbnormality(code))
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
