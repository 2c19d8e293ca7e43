/*
 * Forwards an already serialized JSON String to api.saveDrugAbnormality without caching and
 * returns its untyped Observable.
 */
package com.syrotix.baou.data.request;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;

import io.reactivex.Observable;

public class DictionaryCodeRequest extends CacheModel {

    public Observable<Response<ApiResponse>> saveDrugAbnormality(String json) {
        return api.saveDrugAbnormality(json);
    }
}
