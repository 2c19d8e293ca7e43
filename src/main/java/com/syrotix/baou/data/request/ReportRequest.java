package com.syrotix.baou.data.request;

import com.b.a.j.e_2;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;

import b.a.l;

public class ReportRequest extends CacheModel {

    /**
     * id is an Integer but testId a String, both passed through unchanged.
     */
    public l<e_2<ApiResponse>> getReport(Integer id, String testId) {
        return api.getReport(id, testId);
    }
}
