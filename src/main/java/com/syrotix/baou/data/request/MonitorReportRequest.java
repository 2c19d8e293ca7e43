package com.syrotix.baou.data.request;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;
import com.syrotix.baou.model.response.MonitorReportResponse;

import io.reactivex.Observable;

public class MonitorReportRequest extends CacheModel {

    /**
     * Filters come first and paging last, unlike getMorbidityLogList, which puts page and pageSize
     * first.
     */
    public Observable<Response<ApiResponse<MonitorReportResponse>>> getMonitorReport(Integer userId, Integer year,
                                                                      Integer month, Integer page,
                                                                      Integer pageSize) {
        return api.getMonitorReport(userId, year, month, page, pageSize);
    }
}
