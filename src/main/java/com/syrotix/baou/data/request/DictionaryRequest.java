/*
 * Forwards dictionary lookups and morbidity-log saves to api, with no caching in either.
 */
package com.syrotix.baou.data.request;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;
import com.syrotix.baou.model.response.DictionaryListResponse;

import io.reactivex.Observable;

public class DictionaryRequest extends CacheModel {

    /**
     * Untyped response; unlike getDictionaryList below, this saves a morbidity log.
     */
    public Observable<Response<ApiResponse>> saveMorbidityLog(String json) {
        return api.saveMorbidityLog(json);
    }

    /**
     * code is forwarded as given and nothing is cached; the response is typed as
     * DictionaryListResponse.
     */
    public Observable<Response<ApiResponse<DictionaryListResponse>>> getDictionaryList(String code) {
        return api.getDictionaryList(code);
    }
}
