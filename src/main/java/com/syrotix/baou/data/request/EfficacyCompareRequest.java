package com.syrotix.baou.data.request;

import com.b.a.j.e_2;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;
import com.syrotix.baou.model.response.EfficacyCompareResponse;

import io.reactivex.Observable;

public class EfficacyCompareRequest extends CacheModel {

    /**
     * Varargs: calling with no ids hands api an empty array, not null.
     */
    public Observable<e_2<ApiResponse<EfficacyCompareResponse>>> getEfficacyCompare(Integer... ids) {
        return api.getPrescriptionCompare(ids);
    }
}
