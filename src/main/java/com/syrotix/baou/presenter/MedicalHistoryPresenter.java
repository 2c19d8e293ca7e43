/*
 * Loads, saves and searches a user's medical history through a MedicalHistoryRequest model. Each
 * of the three methods subscribes a lifecycle-bound request and sends its success to its own view
 * method. A load gives the whole Response to showHistory, a save gives response.d() to showResult,
 * and a search gives dictionary matches to showDictionaries. Errors go to showMessage.
 */
package com.syrotix.baou.presenter;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BaseObserver;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.helper.common.SchedulerTransformer;
import com.syrotix.baou.helper.util.RxLifecycleBinder;
import com.syrotix.baou.model.response.DictionaryListResponse;
import com.syrotix.baou.model.response.MedicalHistoryResponse;
import com.syrotix.baou.contract.MedicalHistoryContract;
import com.syrotix.baou.data.request.MedicalHistoryRequest;

public class MedicalHistoryPresenter extends BasePresenter<MedicalHistoryRequest, MedicalHistoryContract.View2> implements MedicalHistoryContract.Presenter {
    /**
     * The model is built before setPresenter, so requests work once the view holds this presenter.
     */
    public MedicalHistoryPresenter(MedicalHistoryContract.View2 view) {
        super(view);
        model = new MedicalHistoryRequest();
        this.view.setPresenter(this);
    }

    @Override
    public void loadHistory(Integer userId) {
        new SchedulerTransformer<ApiResponse<MedicalHistoryResponse>>()
                .applySchedulers(model.getMedicalHistory(userId))
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse<MedicalHistoryResponse>>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse<MedicalHistoryResponse>> response) {
                        view.showHistory(response);
                    }

                    @Override
                    protected void onError(String msg) {
                        view.showMessage(msg);
                    }
                });
    }

    /**
     * All twelve arguments reach the model in the order they arrive, including the fileId and
     * imageId arrays. Nothing is validated here, so the date format, a null id and empty arrays
     * are left to the model and the server.
     */
    @Override
    public void saveHistory(Integer userId, Integer id, String operationDate, Long stageId, String title, String content, String remark, String doctor, String hospital, String type, Long[] fileId, Long[] imageId) {
        new SchedulerTransformer<ApiResponse>()
                .applySchedulers(model.saveMedicalHistory(userId, id, operationDate, stageId, title, content, remark, doctor, hospital, type, fileId, imageId))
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

    @Override
    public void searchHistory(final String key) {
        // key is echoed back to showDictionaries with the matches. If the user searches "he" and
        // then "hea" and the replies come back out of order, each list still arrives paired with
        // the key it answers.
        new SchedulerTransformer<ApiResponse<DictionaryListResponse>>().applySchedulers(model.getMedicalHistoryDictionary(key))
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse<DictionaryListResponse>>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse<DictionaryListResponse>> response) {
                        view.showDictionaries(response.d(), key);
                    }

                    @Override
                    protected void onError(String s) {
                        view.showMessage(s);
                    }
                });
    }
}
