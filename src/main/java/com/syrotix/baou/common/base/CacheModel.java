/*
 * Gives each model an api taken from ApiService.getInstance() and a helper that sets that api's
 * cache mode and key before a request; release does nothing.
 */
package com.syrotix.baou.common.base;

import com.lzy.okgo.cache.CacheMode;
import com.syrotix.baou.api.ApiService;

/**
 * 带缓存的 {@link BaseModel}
 */
public class CacheModel implements BaseModel {

    protected ApiService api;

    public CacheModel() {
        this.api = ApiService.getInstance();
    }

    @Override
    public void release() {

    }

    protected void applyCache(boolean cache, CacheMode cacheMode, String cacheKey) {
        if (cache) {
            this.api.setCacheMode(cacheMode);
            this.api.setCacheKey(cacheKey);
        } else {
            // Only the mode changes here, so a key set by an earlier cached call stays on api.
            this.api.setCacheMode(CacheMode.NO_CACHE);
        }
    }
}
