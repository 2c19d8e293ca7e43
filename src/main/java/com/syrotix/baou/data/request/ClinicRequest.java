package com.syrotix.baou.data.request;

import com.b.a.j.e_2;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;
import com.syrotix.baou.model.response.ApplyListResponse;
import com.syrotix.baou.model.response.HospitalResponse;
import com.syrotix.baou.model.response.OrganizationResponse;
import com.syrotix.baou.model.response.TestTimeResponse;
import com.syrotix.baou.model.response.TestWayResponse;
import com.syrotix.baou.model.response.VerificationResponse;

import b.a.l;

/**
 * Clinic lookups and the apply submission; none of these calls set up caching.
 */
public class ClinicRequest extends CacheModel {

    public l<e_2<ApiResponse<HospitalResponse>>> getHospitals() {
        return api.getHospitals();
    }

    public l<e_2<ApiResponse<TestWayResponse>>> getTestWays() {
        return api.getTestWays();
    }

    /**
     * Slots are asked for one hospitalId, date and testWay; date is a plain String with no format
     * check here.
     */
    public l<e_2<ApiResponse<TestTimeResponse>>> getTestTimes(Integer hospitalId, String date, String testWay) {
        return api.getTestTimes(hospitalId, date, testWay);
    }

    public l<e_2<ApiResponse<OrganizationResponse>>> getOrganizations(Integer page, Integer pageSize,
                                                                     String keyword, String type) {
        return api.getOrganizations(page, pageSize, keyword, type);
    }

    public l<e_2<ApiResponse<VerificationResponse>>> getVerificationByCode(String userId) {
        return api.getVerificationByCode(userId);
    }

    /**
     * Sends the nested ReservationBean as-is together with userId.
     */
    public l<e_2<ApiResponse>> submitApply(ApplyListResponse.RowsBean.ReservationBean data, String userId) {
        return api.submitApply(data, userId);
    }
}
