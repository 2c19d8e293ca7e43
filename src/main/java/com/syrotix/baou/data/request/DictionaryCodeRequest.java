package com.syrotix.baou.data.request;

import com.b.a.j.e_2;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;

import b.a.l;

public class DictionaryCodeRequest extends CacheModel {

    /**
     * No cache is applied; each call goes straight to api.
     */
    public l<e_2<ApiResponse>> getDictionaryByCode(String parentCode) {
        return api.getDictionaryByCode(parentCode);
    }
}
