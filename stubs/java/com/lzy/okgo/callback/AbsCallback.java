// Stand-in for OkGo 3 (com.lzy.okgo, not served by Maven Central): callback.AbsCallback.
// Obfuscated names as most callers use them (a = onStart, c = onSuccess, b(Response) = onError,
// b(Progress) = downloadProgress, b(okhttp3.Response) = convertResponse); each hands on to OkGo's
// own name, which the other callers override.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> implements com.lzy.okgo.convert.Converter<T> {

    /** onStart: before the request is sent (main thread). */
    public void a(com.lzy.okgo.request.base.Request<T, ? extends com.lzy.okgo.request.base.Request> request) {
        onStart(request);
    }

    public void onStart(com.lzy.okgo.request.base.Request<T, ? extends com.lzy.okgo.request.base.Request> request) {
    }

    /** onSuccess (main thread). */
    public void c(Response<T> response) {
        onSuccess(response);
    }

    public void onSuccess(Response<T> response) {
    }

    /** onError (main thread). */
    public void b(Response<T> response) {
        onError(response);
    }

    public void onError(Response<T> response) {
        Throwable exception = response.getException();
        if (exception != null) {
            com.lzy.okgo.utils.OkLogger.log("request failed: " + exception);
        }
    }

    /** downloadProgress (main thread). */
    public void b(Progress progress) {
        downloadProgress(progress);
    }

    public void downloadProgress(Progress progress) {
    }
}
