// Stand-in for OkGo 3 (com.lzy.okgo, not served by Maven Central): OkGo.
// a() = getInstance; static a(url)/b(url)/c(url) = get/post/delete (get/post also under OkGo's own
// names for the callers that use them); init chain a(app).a(client).a(cacheMode).a(cacheTime).a(retryCount).
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import neu.common.wrapper.http.ApiClient;
import okhttp3.OkHttpClient;

/**
 * One shared instance holds the request settings, a thread pool, a main-thread Handler and an
 * in-memory response cache. In this stub the cache is a map that lives only as long as the
 * process, unlike OkGo, which keeps its cache in a database.
 */
public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private final Handler delivery = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /** Response cache: key -> {body, time saved}. OkGo keeps it in the app's database, so it goes with the app's data. */
    private final Map<String, Object[]> cache = new ConcurrentHashMap<>();
    private Application context;
    private OkHttpClient okHttpClient;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1L;
    private int retryCount = 3;

    public static OkGo a() {
        return INSTANCE;
    }

    /** get(url) */
    public static <T> GetRequest<T> a(String url) {
        return new GetRequest<>(url);
    }

    public static <T> GetRequest<T> get(String url) {
        return a(url);
    }

    /** post(url) */
    public static <T> PostRequest<T> b(String url) {
        return new PostRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return b(url);
    }

    /** delete(url) */
    public static <T> DeleteRequest<T> c(String url) {
        return new DeleteRequest<>(url);
    }

    /** init(app) */
    public OkGo a(Application app) {
        // In this stub, passing a different Application empties the cache, so entries saved under
        // one application are not served to another.
        if (context != app) {
            cache.clear();
        }
        context = app;
        return this;
    }

    /** setOkHttpClient: the app's client, with the server setting of ApiClient added. */
    public OkGo a(OkHttpClient client) {
        okHttpClient = client.newBuilder().addInterceptor(ApiClient.serverRedirect()).build();
        return this;
    }

    /** setCacheMode */
    public OkGo a(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    /** setCacheTime (ms; -1 = never expires) */
    public OkGo a(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    /** setRetryCount */
    public OkGo a(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public Application getContext() {
        return context;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder().addInterceptor(ApiClient.serverRedirect()).build();
        }
        return okHttpClient;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public void runOnUiThread(Runnable runnable) {
        delivery.post(runnable);
    }

    public Object getCache(String key, long maxAge) {
        Object[] entry = cache.get(key);
        if (entry == null) {
            return null;
        }
        // A negative maxAge means an entry never expires. Otherwise an entry older than maxAge is
        // removed and null is returned: with maxAge 1000 and an entry saved 1500 ms ago, the entry
        // is dropped.
        if (maxAge >= 0 && System.currentTimeMillis() - (Long) entry[1] > maxAge) {
            cache.remove(key);
            return null;
        }
        return entry[0];
    }

    public void putCache(String key, Object body) {
        cache.put(key, new Object[]{body, System.currentTimeMillis()});
    }
}
