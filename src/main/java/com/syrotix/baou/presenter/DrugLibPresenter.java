/*
 * Loads a page of the drug library through a DrugLibRequest model. On success, the full OkGo
 * Response goes to showDrugLib with the refresh flag; on failure, the error text goes to
 * showMessage.
 */
package com.syrotix.baou.presenter;

import android.support.annotation.NonNull;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BaseObserver;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.helper.common.SchedulerTransformer;
import com.syrotix.baou.helper.util.RxLifecycleBinder;
import com.syrotix.baou.model.response.DrugLibResponse;
import com.syrotix.baou.contract.DrugLibContract;
import com.syrotix.baou.data.request.DrugLibRequest;

public class DrugLibPresenter extends BasePresenter<DrugLibRequest, DrugLibContract.View2> implements DrugLibContract.Presenter {

    public DrugLibPresenter(DrugLibContract.View2 view) {
        super(view);
        this.model = new DrugLibRequest();
        this.view.setPresenter(this);
    }

    @Override
    public void loadDrugLib(@NonNull Long id, String keyword, @NonNull final Integer page, @NonNull final Integer pageSize, final boolean refresh) {
        new SchedulerTransformer<ApiResponse<DrugLibResponse>>()
                .applySchedulers(model.getDrugLib(id, keyword, page, pageSize, refresh))
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse<DrugLibResponse>>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse<DrugLibResponse>> response) {
                        view.showDrugLib(response,refresh);
                    }

                    @Override
                    protected void onError(String s) {
                        view.showMessage(s);
                    }
                });
    }
}
