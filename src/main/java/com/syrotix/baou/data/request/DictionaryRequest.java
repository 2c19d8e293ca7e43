package com.syrotix.baou.data.request;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;
import com.syrotix.baou.model.response.DictionaryListResponse;

import io.reactivex.Observable;

public class DictionaryRequest extends CacheModel {

    /**
     * Untyped response; getDictionaryList below takes the same code but returns
     * DictionaryListResponse.
     */
    public Observable<Response<ApiResponse>> getDictionary(String code) {
        return api.saveMorbidityLog(code);
    }

    public Observable<Response<ApiResponse<DictionaryListResponse>>> getDictionaryList(String code) {
        return api.getDictionaryList(code);
    }
}
