// Stand-in for OkGo 3 (com.lzy.okgo, not served by Maven Central): CacheMode.
package com.lzy.okgo.cache;

/** How a request uses the in-memory response cache of {@link com.lzy.okgo.OkGo}. */
public enum CacheMode {
    /** Always asks the server; nothing is read from or written to the cache. */
    NO_CACHE,
    /** Delivers the cached answer first (if any and not expired), then the server's answer, which is cached. */
    FIRST_CACHE_THEN_REQUEST
}
