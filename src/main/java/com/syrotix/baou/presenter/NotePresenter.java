/*
 * Submits prescription content for a user through an ItemRequest model and reports back to a
 * SubmitContract view. On success, response.d() goes to showResult; on failure, the error text
 * goes to showMessage.
 */
package com.syrotix.baou.presenter;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BaseObserver;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.helper.common.SchedulerTransformer;
import com.syrotix.baou.helper.util.RxLifecycleBinder;
import com.syrotix.baou.contract.SubmitContract;
import com.syrotix.baou.data.request.ItemRequest;

/**
 * The prescription is saved through ItemRequest.savePrescription, which takes userId and content as
 * its two arguments.
 */
public class NotePresenter extends BasePresenter<ItemRequest, SubmitContract.View2> implements SubmitContract.Presenter {

    /**
     * The model field is set before setPresenter exposes this presenter to the view, because
     * savePrescription reads it.
     */
    public NotePresenter(SubmitContract.View2 view) {
        super(view);
        model = new ItemRequest();
        this.view.setPresenter(this);
    }

    @Override
    public void savePrescription(Integer userId, String content) {
        // Each call sends a new request, so submitting twice sends the content twice and both
        // results reach showResult.
        new SchedulerTransformer<ApiResponse>()
                .applySchedulers(model.savePrescription(userId, content))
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
