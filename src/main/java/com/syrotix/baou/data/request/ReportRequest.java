package com.syrotix.baou.data.request;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;

import io.reactivex.Observable;

public class ReportRequest extends CacheModel {

    /**
     * id is an Integer but testId a String, both passed through unchanged.
     */
    public Observable<Response<ApiResponse>> getReport(Integer id, String testId) {
        return api.updateUntowardEffect(id, testId);
    }
}
