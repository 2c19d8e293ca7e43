/*
 * Handles EEG uploads through UploadRequest: one call uploads a file, one pages through past
 * uploads, one deletes a list of them. Each subscribes its own observer and sends the success
 * result to its own view method and any failure to showMessage.
 */
package com.syrotix.baou.presenter;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BaseObserver;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.helper.common.SchedulerTransformer;
import com.syrotix.baou.helper.util.RxLifecycleBinder;
import com.syrotix.baou.model.response.EegUploadResponse;
import com.syrotix.baou.model.response.UploadResponse;
import com.syrotix.baou.contract.UploadContract;
import com.syrotix.baou.data.request.UploadRequest;

import java.util.List;

/**
 * Uploads EEG files, queries uploads and deletes them by id.
 */
public class UploadPresenter extends BasePresenter<UploadRequest, UploadContract.View> implements UploadContract.Presenter {

    public UploadPresenter(UploadContract.View view) {
        super(view);
        model = new UploadRequest();
        this.view.setPresenter(this);
    }

    /**
     * fileId is not sent with the upload; it is only returned beside the result, so uploadEeg(id,
     * type, hosNum, time, 7) ends in showUpload(body.d(), 7).
     */
    @Override
    public void uploadEeg(Integer id, Integer type, String hosNum, String time, Integer fileId) {
        new SchedulerTransformer<ApiResponse<UploadResponse>>()
                .applySchedulers(model.uploadFile(id, type, hosNum, time))
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse<UploadResponse>>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse<UploadResponse>> body) {
                        view.showUpload(body.d(),fileId);
                    }


                    @Override
                    protected void onError(String msg) {
                        view.showMessage(msg);
                    }
                });
    }

    /**
     * queryUploads reads past uploads through model.uploadEegFile, passing hospitalId and the
     * paging values as given, and hands body.d() to showEegUpload.
     */
    @Override
    public void queryUploads(Integer id, Integer hospitalId, Integer pageNo, Integer pageSize) {
        new SchedulerTransformer<ApiResponse<EegUploadResponse>>()
                .applySchedulers(model.uploadEegFile(id, hospitalId, pageNo, pageSize))
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse<EegUploadResponse>>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse<EegUploadResponse>> body) {
                        view.showEegUpload(body.d());
                    }


                    @Override
                    protected void onError(String msg) {
                        view.showMessage(msg);
                    }
                });
    }

    /**
     * The whole id list goes to model.uploadFileIds in one request; an empty or null list is
     * passed along as is.
     */
    @Override
    public void deleteUploads(Integer id, List<Integer> bean) {
        new SchedulerTransformer<ApiResponse>()
                .applySchedulers(model.uploadFileIds(id, bean))
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse> body) {
                        view.showDeleteResult(body.d());
                    }


                    // A failure in any of the three calls reaches the same showMessage, so the
                    // view cannot tell from it which request failed.
                    @Override
                    protected void onError(String msg) {
                        view.showMessage(msg);
                    }
                });
    }
}
