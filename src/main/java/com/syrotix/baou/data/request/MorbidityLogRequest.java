/*
 * Lists a patient's morbidity logs page by page and sends an auto-correct request for a set of log
 * ids through api. Neither call is cached.
 */
package com.syrotix.baou.data.request;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;
import com.syrotix.baou.model.response.MorbidityLogListResponse;

import io.reactivex.Observable;

public class MorbidityLogRequest extends CacheModel {

    /**
     * Passes patientId, typeExt, typeReal, page and pageSize through unchanged, with no caching.
     */
    public Observable<Response<ApiResponse<MorbidityLogListResponse>>> getMorbidityLogList(Integer patientId, Integer typeExt, Integer typeReal, Integer page, Integer pageSize) {
        return api.getMorbidityLogList(patientId, typeExt, typeReal, page, pageSize);
    }

    /**
     * ids is sent as one array, with a single correct value applied to the whole set under
     * patientId.
     */
    public Observable<Response<ApiResponse>> autoCorrectMorbidityLog(Integer patientId, Integer[] ids, Integer correct) {
        return api.autoCorrectMorbidityLog(patientId, ids, correct);
    }
}
