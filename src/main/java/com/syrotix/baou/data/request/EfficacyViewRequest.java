/*
 * Looks up the efficacy view for one id through api.getPrescriptionEffect, with no caching, and
 * returns the api's Observable unchanged.
 */
package com.syrotix.baou.data.request;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;
import com.syrotix.baou.model.response.EfficacyViewResponse;

import io.reactivex.Observable;

public class EfficacyViewRequest extends CacheModel {

    public Observable<Response<ApiResponse<EfficacyViewResponse>>> getEfficacyView(Integer id) {
        return api.getPrescriptionEffect(id);
    }
}
