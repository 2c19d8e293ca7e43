/*
 * Requests an efficacy comparison for several ids from api, with no caching.
 */
package com.syrotix.baou.data.request;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;
import com.syrotix.baou.model.response.EfficacyCompareResponse;

import io.reactivex.Observable;

public class EfficacyCompareRequest extends CacheModel {

    /**
     * ids is a varargs Integer array passed straight to getPrescriptionCompare; calling with no
     * ids sends an empty array.
     */
    public Observable<Response<ApiResponse<EfficacyCompareResponse>>> getEfficacyCompare(Integer... ids) {
        return api.getPrescriptionCompare(ids);
    }
}
