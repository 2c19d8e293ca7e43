// Stand-in for OkGo 3 (com.lzy.okgo, not served by Maven Central): model.Response.
// The obfuscated names are the ones most callers use; body()/code() are kept for the callers that
// use OkGo's own names.
package com.b.a.j;

/** One answer to a request: the converted body, or the exception that ended it. */
public class e_2<T> {
    private T body;
    private Throwable exception;
    private boolean fromCache;
    private okhttp3.Response rawResponse;

    public static <T> e_2<T> success(boolean fromCache, T body, okhttp3.Response rawResponse) {
        e_2<T> response = new e_2<>();
        response.fromCache = fromCache;
        response.body = body;
        response.rawResponse = rawResponse;
        return response;
    }

    public static <T> e_2<T> error(boolean fromCache, okhttp3.Response rawResponse, Throwable exception) {
        e_2<T> response = new e_2<>();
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
