package com.syrotix.baou.data.request;

import com.b.a.b.b_2;
import com.b.a.j.e_2;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;
import com.syrotix.baou.model.response.PrescriptionsResponse;

import io.reactivex.Observable;

public class PrescriptionsRequest extends CacheModel {

    public Observable<e_2<ApiResponse<PrescriptionsResponse>>> getPrescriptions(Integer id,
                                                                      Integer index,
                                                                      Integer pageSize,
                                                                      boolean useCache) {
        // The key is the fixed PrescriptionsList, so id, index and pageSize never change which key
        // applyCache receives.
        applyCache(useCache, b_2.FIRST_CACHE_THEN_REQUEST, "PrescriptionsList");
        return api.getPrescriptionList(id, index, pageSize);
    }
}
