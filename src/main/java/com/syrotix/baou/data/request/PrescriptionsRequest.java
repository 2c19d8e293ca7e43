package com.syrotix.baou.data.request;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;
import com.syrotix.baou.model.response.PrescriptionsResponse;

import io.reactivex.Observable;

public class PrescriptionsRequest extends CacheModel {

    public Observable<Response<ApiResponse<PrescriptionsResponse>>> getPrescriptions(Integer id,
                                                                      Integer index,
                                                                      Integer pageSize,
                                                                      boolean useCache) {
        // The key combines PrescriptionsList with id, index and pageSize, so each patient and page
        // gets its own key in applyCache.
        applyCache(useCache, CacheMode.FIRST_CACHE_THEN_REQUEST,
                "PrescriptionsList_" + id + "_" + index + "_" + pageSize);
        return api.getPrescriptionList(id, index, pageSize);
    }
}
