// Stand-in for OkGo 3 (com.lzy.okgo, not served by Maven Central): request.base.Request.
// A small working HTTP client on OkHttp 3 with only the members the project calls.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * One HTTP request: url, parameters, converter and cache settings. GET puts the parameters in the
 * query; POST sends them as a form (multipart when it has files); DELETE puts them in the query when
 * isSpliceUrl_2(true), else in a form body.
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final String method;
    protected final HttpParams params = new HttpParams();
    protected Object tag;
    protected CacheMode cacheMode;
    protected String cacheKey;
    protected long cacheTime;
    protected boolean isSpliceUrl;
    protected com.lzy.okgo.convert.Converter<T> converter;
    private volatile Call rawCall;

    protected Request(String url, String method) {
        this.url = url;
        this.method = method;
        // Only the default cache mode and cache time are taken from OkGo here, whereas OkGo's own
        // Request constructor also adds its common parameters and common headers, so none of those
        // reach this request.
        this.cacheMode = OkGo.a().getCacheMode();
        this.cacheTime = OkGo.a().getCacheTime();
    }

    public R params(String key, Object value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R addUrlParams(String key, List<String> values) {
        params.putUrlParams(key, values);
        return (R) this;
    }

    public R converter(com.lzy.okgo.convert.Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return (R) this;
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** isSpliceUrl: parameters go into the url query instead of the request body. */
    public R isSpliceUrl_2(boolean isSpliceUrl) {
        this.isSpliceUrl = isSpliceUrl;
        return (R) this;
    }

    public <E> E adapt(com.lzy.okgo.adapter.CallAdapter<T, E> adapter) {
        return adapter.adapt(this);
    }

    public String getUrl() {
        return url;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    /**
     * Runs the request on OkGo's worker threads; the callback hears onStart, then onSuccess or
     * onError, on the main thread. The callback converts the body unless a converter was set.
     */
    public void execute(final com.lzy.okgo.callback.AbsCallback<T> callback) {
        // The cache mode is not consulted here, so with FIRST_CACHE_THEN_REQUEST the callback
        // never gets the cached answer, whereas OkGo's own execute hands it to onCacheSuccess
        // before the network answer.
        final com.lzy.okgo.convert.Converter<T> conv = converter != null ? converter : callback;
        OkGo.a().runOnUiThread(() -> callback.a(this));
        OkGo.a().getExecutor().execute(() -> {
            final Response<T> response = executeSync(conv, null);
            OkGo.a().runOnUiThread(() -> {
                if (response.isSuccessful()) {
                    callback.c(response);
                } else {
                    callback.b(response);
                }
            });
        });
    }

    /** The cached answer for this request, or null when there is none or it has expired. */
    public Response<T> readCache() {
        Object body = OkGo.a().getCache(getCacheKey(), cacheTime);
        return body == null ? null : Response.success(true, (T) body, null);
    }

    /**
     * Sends the request on the calling thread and converts the answer; retries failed connections
     * up to OkGo's retry count. A successful answer is cached unless the mode is NO_CACHE.
     */
    public Response<T> executeSync(com.lzy.okgo.convert.Converter<T> conv, UploadProgressListener listener) {
        if (conv == null) {
            conv = converter;
        }
        okhttp3.Response raw = null;
        try {
            IOException failure = null;
            for (int attempt = 0; attempt <= Math.max(0, OkGo.a().getRetryCount()); attempt++) {
                try {
                    rawCall = OkGo.a().getOkHttpClient().newCall(buildRequest(listener));
                    raw = rawCall.execute();
                    failure = null;
                    break;
                } catch (IOException e) {
                    failure = e;
                    if (rawCall != null && rawCall.isCanceled()) {
                        break;
                    }
                }
            }
            if (failure != null) {
                return Response.error(false, null, failure);
            }
            int code = raw.code();
            // A 404 or 5xx answer becomes a plain IOException holding the status line, where OkGo
            // reports such answers with its own HttpException.
            if (code == 404 || code >= 500) {
                raw.close();
                return Response.error(false, raw, new IOException("HTTP " + code + " " + raw.message()));
            }
            T body = conv.b(raw);
            if (cacheMode != null && cacheMode != CacheMode.NO_CACHE && body != null) {
                OkGo.a().putCache(getCacheKey(), body);
            }
            return Response.success(false, body, raw);
        } catch (Throwable t) {
            if (raw != null) {
                raw.close();
            }
            return Response.error(false, raw, t);
        }
    }

    /** Cancels the call in flight, if any. */
    public void cancel() {
        Call call = rawCall;
        if (call != null) {
            call.cancel();
        }
    }

    protected String getCacheKey() {
        return cacheKey == null || cacheKey.isEmpty() ? urlWithParams() : cacheKey;
    }

    protected String urlWithParams() {
        StringBuilder sb = new StringBuilder(url);
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                sb.append(sb.indexOf("?") >= 0 ? '&' : '?');
                sb.append(encode(entry.getKey())).append('=').append(encode(value));
            }
        }
        return sb.toString();
    }

    protected okhttp3.Request buildRequest(UploadProgressListener listener) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        if ("GET".equals(method) || ("DELETE".equals(method) && (isSpliceUrl || params.fileParamsMap.isEmpty() && params.urlParamsMap.isEmpty()))) {
            return builder.url(urlWithParams()).method(method, null).build();
        }
        RequestBody body;
        if (params.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    form.add(entry.getKey(), value);
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    multipart.addFormDataPart(entry.getKey(), value);
                }
            }
            for (Map.Entry<String, List<File>> entry : params.fileParamsMap.entrySet()) {
                for (File file : entry.getValue()) {
                    // Every file part is sent as application/octet-stream, while OkGo guesses the
                    // part's content type from the file name.
                    multipart.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
            }
            body = multipart.build();
        }
        if (listener != null) {
            body = new CountingBody(body, listener);
        }
        return builder.url(isSpliceUrl ? urlWithParams() : url).method(method, body).build();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** Hears the bytes of a request body as they are written. */
    public interface UploadProgressListener {
        void onWrite(long bytes, long total);
    }

    private static class CountingBody extends RequestBody {
        private final RequestBody delegate;
        private final UploadProgressListener listener;

        CountingBody(RequestBody delegate, UploadProgressListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    listener.onWrite(byteCount, total);
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
