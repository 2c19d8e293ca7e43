package com.syrotix.baou.data.request;

import com.b.a.j.e_2;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;

import b.a.l;

public class ItemRequest extends CacheModel {

    /**
     * Lookup takes both id and name; no caching applied.
     */
    public l<e_2<ApiResponse>> getItemByIdAndName(Integer id, String name) {
        return api.getItemByIdAndName(id, name);
    }
}
