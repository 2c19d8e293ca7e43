/*
 * Thin pass-through to api for clinic lookups and reservations. No method here sets up caching,
 * and each returns the api's Observable unchanged. No state is kept between calls, so the caller
 * must supply the hospitalId, date and testWay that a time query needs.
 */
package com.syrotix.baou.data.request;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;
import com.syrotix.baou.model.response.ApplyListResponse;
import com.syrotix.baou.model.response.HospitalResponse;
import com.syrotix.baou.model.response.OrganizationResponse;
import com.syrotix.baou.model.response.TestTimeResponse;
import com.syrotix.baou.model.response.TestWayResponse;
import com.syrotix.baou.model.response.VerificationResponse;

import io.reactivex.Observable;

public class ClinicRequest extends CacheModel {

    public Observable<Response<ApiResponse<HospitalResponse>>> getHospitals() {
        return api.getHospitalList();
    }

    public Observable<Response<ApiResponse<TestWayResponse>>> getTestWays() {
        return api.getTestWayList();
    }

    /**
     * hospitalId, date and testWay go to getTestTimeList in that order; date is a String, so its
     * format is left to the caller.
     */
    public Observable<Response<ApiResponse<TestTimeResponse>>> getTestTimes(Integer hospitalId, String date, String testWay) {
        return api.getTestTimeList(hospitalId, date, testWay);
    }

    /**
     * page, pageSize, keyword and type are forwarded unchanged, so any paging or filtering happens
     * on the api side.
     */
    public Observable<Response<ApiResponse<OrganizationResponse>>> getOrganizations(Integer page, Integer pageSize,
                                                                     String keyword, String type) {
        return api.getOrganizationList(page, pageSize, keyword, type);
    }

    public Observable<Response<ApiResponse<VerificationResponse>>> sendReservationCode(String phone) {
        return api.sendReservationCode(phone);
    }

    /**
     * Sends the nested ReservationBean as-is together with verifyCode.
     */
    public Observable<Response<ApiResponse>> submitApply(ApplyListResponse.RowsBean.ReservationBean data, String verifyCode) {
        return api.addReservation(data, verifyCode);
    }
}
