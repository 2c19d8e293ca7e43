/*
 * Fetches a page of the drug list from api, going through the cache only when useCache is set.
 */
package com.syrotix.baou.data.request;

import android.support.annotation.NonNull;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;
import com.syrotix.baou.model.response.DrugLibResponse;

import io.reactivex.Observable;

public class DrugLibRequest extends CacheModel {

    public Observable<Response<ApiResponse<DrugLibResponse>>> getDrugLib(@NonNull Long rateFrom, String it,
                                                          @NonNull Integer page,
                                                          @NonNull Integer pageSize,
                                                          boolean useCache) {
        // The key holds only rateFrom, with no separator. For example, rateFrom 5 gives DrugLib5
        // for every page, pageSize and it value, so those requests share one cache entry.
        applyCache(useCache, CacheMode.FIRST_CACHE_THEN_REQUEST, "DrugLib" + rateFrom);
        return api.getDrugList(rateFrom, it, page, pageSize);
    }
}
