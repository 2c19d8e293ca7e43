package com.syrotix.baou.data.request;

import com.b.a.j.e_2;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;
import com.syrotix.baou.model.response.UntowardEffectResponse;

import b.a.l;

public class UntowardEffectRequest extends CacheModel {

    /**
     * page and pageSize come before userId and type; all go through uncached.
     */
    public l<e_2<ApiResponse<UntowardEffectResponse>>> getUntowardEffects(Integer page, Integer pageSize,
                                                                         Integer userId, Integer type) {
        return api.getUntowardEffects(page, pageSize, userId, type);
    }

    /**
     * No ids yields an empty array.
     */
    public l<e_2<ApiResponse>> getUntowardEffectsByIds(Integer... ids) {
        return api.getUntowardEffectsByIds(ids);
    }
}
