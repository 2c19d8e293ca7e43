package com.syrotix.baou.data.request;

import com.b.a.j.e_2;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;

import io.reactivex.Observable;

public class ItemRequest extends CacheModel {

    /**
     * Lookup takes both id and name; no caching applied.
     */
    public Observable<e_2<ApiResponse>> getItemByIdAndName(Integer id, String name) {
        return api.savePrescription(id, name);
    }
}
