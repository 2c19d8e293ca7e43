package com.syrotix.baou.data.request;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;
import com.syrotix.baou.model.response.DrugAbnormalResponse;

import io.reactivex.Observable;

public class DrugAbnormalRequest extends CacheModel {

    /**
     * useCache alone controls caching; pageSize is sent but is not part of the cache key.
     */
    public Observable<Response<ApiResponse<DrugAbnormalResponse>>> getDrugAbnormalList(Integer page,
                                                                        Integer pageSize,
                                                                        int id, int isRead, int isDb, boolean useCache) {
        // id, page, isRead and isDb are joined with separators, e.g. drugAbnormal_12_3_0_1.
        applyCache(useCache, CacheMode.FIRST_CACHE_THEN_REQUEST,
                "drugAbnormal_" + id + "_" + page + "_" + isRead + "_" + isDb);
        return api.getDrugAbnormalList(page, pageSize, id, isRead, isDb);
    }

    public Observable<Response<ApiResponse>> deleteDrugAbnormality(Integer id) {
        return api.deleteDrugAbnormality(id);
    }

    public Observable<Response<ApiResponse>> saveDrugAbnormality(String json) {
        return api.saveDrugAbnormality(json);
    }
}
