// Stand-in for OkGo 3 (com.lzy.okgo, not served by Maven Central): model.Response.
// The obfuscated names are the ones most callers use; body()/code() are kept for the callers that
// use OkGo's own names.
package com.lzy.okgo.model;

/** One answer to a request: the converted body, or the exception that ended it. */
public class Response<T> {
    private T body;
    private Throwable exception;
    private boolean fromCache;
    private okhttp3.Response rawResponse;

    public static <T> Response<T> success(boolean fromCache, T body, okhttp3.Response rawResponse) {
        Response<T> response = new Response<>();
        response.fromCache = fromCache;
        response.body = body;
        response.rawResponse = rawResponse;
        return response;
    }

    public static <T> Response<T> error(boolean fromCache, okhttp3.Response rawResponse, Throwable exception) {
        Response<T> response = new Response<>();
        response.fromCache = fromCache;
        response.rawResponse = rawResponse;
        response.exception = exception;
        return response;
    }

    /** code(): the HTTP status, -1 when there was no HTTP answer (cache or network failure). */
    public int a() {
        return rawResponse == null ? -1 : rawResponse.code();
    }

    public int code() {
        return a();
    }

    /** body() */
    public T d() {
        return body;
    }

    public T body() {
        return body;
    }

    /** isFromCache() */
    public boolean h() {
        return fromCache;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Throwable getException() {
        return exception;
    }

    public okhttp3.Response getRawResponse() {
        return rawResponse;
    }
}
