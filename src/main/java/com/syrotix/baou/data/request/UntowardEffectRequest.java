/*
 * Lists and deletes untoward-effect records through api, with no caching.
 */
package com.syrotix.baou.data.request;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;
import com.syrotix.baou.model.response.UntowardEffectResponse;

import io.reactivex.Observable;

public class UntowardEffectRequest extends CacheModel {

    /**
     * page, pageSize, userId and type are forwarded unchanged to getUntowardEffectList.
     */
    public Observable<Response<ApiResponse<UntowardEffectResponse>>> getUntowardEffects(Integer page, Integer pageSize,
                                                                         Integer userId, Integer type) {
        return api.getUntowardEffectList(page, pageSize, userId, type);
    }

    /**
     * ids is varargs, so one call can delete several records at once; with no arguments an empty
     * array is sent.
     */
    public Observable<Response<ApiResponse>> deleteUntowardEffects(Integer... ids) {
        return api.deleteUntowardEffect(ids);
    }
}
