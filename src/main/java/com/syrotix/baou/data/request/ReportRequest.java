package com.syrotix.baou.data.request;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;

import io.reactivex.Observable;

public class ReportRequest extends CacheModel {

    /**
     * patientId is an Integer but json a String, both passed through unchanged.
     */
    public Observable<Response<ApiResponse>> updateUntowardEffect(Integer patientId, String json) {
        return api.updateUntowardEffect(patientId, json);
    }
}
