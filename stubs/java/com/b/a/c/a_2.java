// Stand-in for OkGo 3 (com.lzy.okgo, not served by Maven Central): callback.AbsCallback.
// Obfuscated names as most callers use them (a = onStart, c = onSuccess, b(Response) = onError,
// b(Progress) = downloadProgress, b(okhttp3.Response) = convertResponse); each hands on to OkGo's
// own name, which the other callers override.
package com.b.a.c;

import com.b.a.j.d_2;
import com.b.a.j.e_2;

public abstract class a_2<T> implements com.b.a.d.a_2<T> {

    /** onStart: before the request is sent (main thread). */
    public void a(com.b.a.k.a.d_2<T, ? extends com.b.a.k.a.d_2> request) {
        onStart(request);
    }

    public void onStart(com.b.a.k.a.d_2<T, ? extends com.b.a.k.a.d_2> request) {
    }

    /** onSuccess (main thread). */
    public void c(e_2<T> response) {
        onSuccess(response);
    }

    public void onSuccess(e_2<T> response) {
    }

    /** onError (main thread). */
    public void b(e_2<T> response) {
        onError(response);
    }

    public void onError(e_2<T> response) {
        Throwable exception = response.getException();
        if (exception != null) {
            com.b.a.l.d_2.log("request failed: " + exception);
        }
    }

    /** downloadProgress (main thread). */
    public void b(d_2 progress) {
        downloadProgress(progress);
    }

    public void downloadProgress(d_2 progress) {
    }
}
