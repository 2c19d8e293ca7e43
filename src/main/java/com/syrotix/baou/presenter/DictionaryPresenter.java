/*
 * Saves morbidity log text and loads the dictionary items for a code, both through a
 * DictionaryRequest model. Each observable is scheduled, bound to the view's lifecycle and
 * subscribed. Successes go to showResult or showDictionaries, and failures go to showMessage.
 */
package com.syrotix.baou.presenter;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BaseObserver;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.helper.common.SchedulerTransformer;
import com.syrotix.baou.helper.util.RxLifecycleBinder;
import com.syrotix.baou.model.response.DictionaryListResponse;
import com.syrotix.baou.contract.DictionaryContract;
import com.syrotix.baou.data.request.DictionaryRequest;

public class DictionaryPresenter extends BasePresenter<DictionaryRequest, DictionaryContract.View2> implements DictionaryContract.Presenter {

    /**
     * The model is built before the presenter registers with the view, so a request made during
     * setPresenter has a model to call.
     */
    public DictionaryPresenter(DictionaryContract.View2 view) {
        super(view);
        this.model = new DictionaryRequest();
        this.view.setPresenter(this);
    }

    @Override
    public void saveMorbidityLog(String text) {
        new SchedulerTransformer<ApiResponse>().applySchedulers(model.saveMorbidityLog(text)).compose(RxLifecycleBinder.bindLifecycle(view)).subscribe(new BaseObserver<ApiResponse>() {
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

    @Override
    public void loadDictionaryItems(String code) {
        // code is captured by the callback and passed back with the result. When lookups for "A"
        // and "B" overlap and their replies arrive in either order, showDictionaries gets each
        // reply together with the code it was fetched for.
        new SchedulerTransformer<ApiResponse<DictionaryListResponse>>().applySchedulers(model.getDictionaryList(code))
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse<DictionaryListResponse>>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse<DictionaryListResponse>> response) {
                        view.showDictionaries(response.d(), code);
                    }

                    @Override
                    protected void onError(String msg) {
                        view.showMessage(msg);
                    }
                });
    }
}
