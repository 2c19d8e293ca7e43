package com.syrotix.baou.data.request;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;

import io.reactivex.Observable;

public class ItemRequest extends CacheModel {

    /**
     * Lookup takes both id and name; no caching applied.
     */
    public Observable<Response<ApiResponse>> getItemByIdAndName(Integer id, String name) {
        return api.savePrescription(id, name);
    }
}
