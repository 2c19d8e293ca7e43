/*
 * Forwards a prescription save to api.savePrescription and returns its untyped Observable; the
 * caller builds the JSON body.
 */
package com.syrotix.baou.data.request;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;

import io.reactivex.Observable;

public class ItemRequest extends CacheModel {

    /**
     * Takes both patientId and json; no caching applied.
     */
    public Observable<Response<ApiResponse>> savePrescription(Integer patientId, String json) {
        return api.savePrescription(patientId, json);
    }
}
