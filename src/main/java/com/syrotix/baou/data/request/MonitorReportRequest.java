/*
 * Fetches a patient's monitor report for a span of months from api, with no caching. The five
 * Integer arguments go through unchanged and their order is not checked here, so a begin month
 * later than the end month reaches the api as is.
 */
package com.syrotix.baou.data.request;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;
import com.syrotix.baou.model.response.MonitorReportResponse;

import io.reactivex.Observable;

public class MonitorReportRequest extends CacheModel {

    /**
     * The report covers the months from beginYear/beginMonth to endYear/endMonth; there is no
     * paging.
     */
    public Observable<Response<ApiResponse<MonitorReportResponse>>> getMonitorReport(Integer patientId, Integer beginYear,
                                                                      Integer beginMonth, Integer endYear,
                                                                      Integer endMonth) {
        return api.getMonitorReport(patientId, beginYear, beginMonth, endYear, endMonth);
    }
}
