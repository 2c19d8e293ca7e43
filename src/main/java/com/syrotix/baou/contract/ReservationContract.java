/*
 * Pairs a view and a presenter for the reservation flow. The view is fed hospitals, organizations,
 * verification, test ways and test times, plus errors through showError4. The presenter submits,
 * cancels and refreshes reservations and loads applications and test times.
 */
package com.syrotix.baou.contract;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.common.base.BaseView2;
import com.syrotix.baou.model.response.ApplyListResponse;
import com.syrotix.baou.model.response.HospitalResponse;
import com.syrotix.baou.model.response.OrganizationResponse;
import com.syrotix.baou.model.response.TestTimeResponse;
import com.syrotix.baou.model.response.TestWayResponse;
import com.syrotix.baou.model.response.VerificationResponse;

public interface ReservationContract {
    interface View2 extends BaseView2<Presenter> {
        void showHospitals(Response<ApiResponse<HospitalResponse>> response);

        /**
         * The requestCode passed to a load is handed back with its result, so the view can match
         * results to requests.
         */
        void showOrganizations(Response<ApiResponse<OrganizationResponse>> response, int requestCode);

        void showVerification(ApiResponse<VerificationResponse> response);

        void showTestWays(Response<ApiResponse<TestWayResponse>> response);

        /**
         * Test times come back with the requestCode given to loadTestTimes.
         */
        void showTestTimes(Response<ApiResponse<TestTimeResponse>> response, int requestCode);

        /**
         * Error responses for this flow arrive here as a bare ApiResponse.
         */
        void showError4(ApiResponse response);
    }

    interface Presenter extends com.syrotix.baou.common.base.Presenter {

        /**
         * 提交预约信息
         *
         * @param reservation
         * @param vcode
         */
        void submitReservation(ApplyListResponse.RowsBean.ReservationBean reservation, String vcode);

        /**
         * 加载申请单列表
         *
         * @param page
         * @param size
         * @param name
         * @param code
         * @param requestCode
         */
        void loadApplies(Integer page, Integer size, String name, String code, int requestCode);

        /**
         * 加载测试时间列表
         *
         * @param hospitalId
         * @param date
         * @param type
         * @param requestCode
         */
        void loadTestTimes(Integer hospitalId, String date, String type, int requestCode);

        /**
         * Declared on the presenter rather than the view, and takes a plain message string.
         */
        void showMessage(String message);

        /**
         * Takes no arguments, so whatever it cancels must be held by the presenter.
         */
        void cancelReservation();

        /**
         * Also takes no arguments and reloads from the presenter's own state.
         */
        void refreshReservations();
    }
}
