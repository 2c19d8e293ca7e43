/*
 * Wraps ClinicRequest calls for a reservation screen in one RxJava chain. Each public method asks
 * the model for an observable, passes it through SchedulerTransformer.applySchedulers, ties it to
 * the view with RxLifecycleBinder.bindLifecycle and subscribes a BaseObserver. A success goes to a
 * matching View2 method, and a failure reaches view.showMessage as a string. The only shared state
 * is the model, built once in the constructor, and the view held by BasePresenter. Nothing is
 * cached, so each call starts its own request. showMessage sends a reservation code and
 * cancelReservation loads hospitals, so the model call inside each method is what it does.
 */
package com.syrotix.baou.presenter;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BaseObserver;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.helper.common.SchedulerTransformer;
import com.syrotix.baou.helper.util.RxLifecycleBinder;
import com.syrotix.baou.model.response.ApplyListResponse;
import com.syrotix.baou.model.response.HospitalResponse;
import com.syrotix.baou.model.response.OrganizationResponse;
import com.syrotix.baou.model.response.TestTimeResponse;
import com.syrotix.baou.model.response.TestWayResponse;
import com.syrotix.baou.model.response.VerificationResponse;
import com.syrotix.baou.contract.ReservationContract;
import com.syrotix.baou.data.request.ClinicRequest;

/**
 * Loads hospitals, test ways, organizations and test times for a reservation and submits it.
 */
public class AppointmentPresenter extends BasePresenter<ClinicRequest, ReservationContract.View2> implements ReservationContract.Presenter {

    /**
     * this.view is read right after super(view), so the base constructor is relied on to store the
     * view; the model is created before setPresenter so the view never gets a presenter without
     * one.
     */
    public AppointmentPresenter(ReservationContract.View2 view) {
        super(view);
        model = new ClinicRequest();
        this.view.setPresenter(this);
    }

    /**
     * refreshReservations takes no arguments and only fetches test ways from model.getTestWays.
     */
    @Override
    public void refreshReservations() {
        new SchedulerTransformer<ApiResponse<TestWayResponse>>()
                .applySchedulers(model.getTestWays())
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse<TestWayResponse>>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse<TestWayResponse>> body) {
                        // Like showHospitals, showTestWays gets the whole Response wrapper, not
                        // body.d() as the other calls here use.
                        view.showTestWays(body);
                    }

                    // Every observer in this class handles failure the same way: the error arrives
                    // as a message string and the view shows it unchanged.
                    @Override
                    protected void onError(String msg) {
                        view.showMessage(msg);
                    }
                });
    }

    /**
     * This uses sendReservationCode, not the sendRegisterCode call that VerificationPresenter
     * makes.
     */
    @Override
    public void showMessage(String phone) {
        // Unlike view.showMessage, which only shows text, this starts a network request: the phone
        // goes to the model unchecked and the answer reaches showVerification.
        new SchedulerTransformer<ApiResponse<VerificationResponse>>()
                .applySchedulers(model.sendReservationCode(phone))
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse<VerificationResponse>>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse<VerificationResponse>> body) {
                        view.showVerification(body.d());
                    }

                    @Override
                    protected void onError(String msg) {
                        view.showMessage(msg);
                    }
                });
    }

    /**
     * The reservation bean and remark are sent as given, and on success body.d() is passed to
     * view.showError4, so that view method also handles the success path.
     */
    @Override
    public void submitReservation(ApplyListResponse.RowsBean.ReservationBean info, String remark) {
        new SchedulerTransformer<ApiResponse>()
                .applySchedulers(model.submitApply(info, remark))
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse> body) {
                        view.showError4(body.d());
                    }

                    @Override
                    protected void onError(String msg) {
                        view.showMessage(msg);
                    }
                });
    }

    /**
     * Four filters go to model.getOrganizations, while what is never sent and only comes back with
     * the result; a call with what = 2 ends in showOrganizations(body, 2).
     */
    @Override
    public void loadApplies(Integer hospitalId, Integer id, String orgId, String name, int what) {
        new SchedulerTransformer<ApiResponse<OrganizationResponse>>()
                .applySchedulers(model.getOrganizations(hospitalId, id, orgId, name))
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse<OrganizationResponse>>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse<OrganizationResponse>> body) {
                        view.showOrganizations(body, what);
                    }

                    @Override
                    protected void onError(String msg) {
                        view.showMessage(msg);
                    }
                });
    }

    /**
     * id, time and orgId form the request; what is echoed back unchanged to showTestTimes beside
     * the whole Response.
     */
    @Override
    public void loadTestTimes(Integer id, String time, String orgId, int what) {
        new SchedulerTransformer<ApiResponse<TestTimeResponse>>()
                .applySchedulers(model.getTestTimes(id, time, orgId))
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse<TestTimeResponse>>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse<TestTimeResponse>> body) {
                        view.showTestTimes(body, what);
                    }

                    @Override
                    protected void onError(String msg) {
                        view.showMessage(msg);
                    }
                });
    }

    /**
     * cancelReservation cancels nothing here: it requests the hospital list and passes the whole
     * Response to showHospitals.
     */
    @Override
    public void cancelReservation() {
        new SchedulerTransformer<ApiResponse<HospitalResponse>>()
                .applySchedulers(model.getHospitals())
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse<HospitalResponse>>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse<HospitalResponse>> body) {
                        view.showHospitals(body);
                    }

                    @Override
                    protected void onError(String msg) {
                        view.showMessage(msg);
                    }
                });
    }
}
