// Stand-in for okserver (com.lzy.okserver, not served by Maven Central): upload.UploadTask.
package com.b.c.b;

import com.b.a.f.h;
import com.b.a.j.d_2;
import com.b.a.j.e_2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Uploads one request's body, reporting progress to the registered listeners on the main thread.
 * a = the task's progress (status NONE, WAITING, LOADING, PAUSE, ERROR, FINISH).
 */
@SuppressWarnings("unchecked")
public class b_2<T> implements Runnable {
    public final d_2 a;
    private final Map<Object, a_2<T>> listeners = new LinkedHashMap<>();

    public b_2(String tag, com.b.a.k.a.d_2<T, ? extends com.b.a.k.a.d_2> request) {
        a = new d_2();
        a.tag = tag;
        a.url = request.getUrl();
        a.request = request;
    }

    public b_2(d_2 progress) {
        a = progress;
    }

    /** extra1(extra) */
    public b_2<T> a(Object extra1) {
        a.extra1 = extra1;
        return this;
    }

    /** save(): keeps the progress in UploadManager. */
    public b_2<T> a() {
        h.d().replace(a);
        return this;
    }

    /** register(listener) */
    public b_2<T> a(a_2<?> listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.put(listener.a, (a_2<T>) listener);
            }
        }
        return this;
    }

    /** unRegister(tag) */
    public void a(String tag) {
        synchronized (listeners) {
            listeners.remove(tag);
        }
    }

    /** start(): queues the upload unless it is already waiting, running or finished. */
    public void b() {
        if (a.status == d_2.NONE || a.status == d_2.PAUSE || a.status == d_2.ERROR) {
            a.status = d_2.WAITING;
            a.exception = null;
            a.currentSize = 0;
            a.fraction = 0;
            post(l -> l.a(a));
            com.b.c.a_2.a().getExecutor().execute(this);
        }
    }

    @Override
    public void run() {
        a.status = d_2.LOADING;
        final long[] lastPost = {0};
        e_2<T> response = ((com.b.a.k.a.d_2<T, ?>) a.request).executeSync(null, (bytes, total) -> {
            a.update(bytes, total);
            long now = android.os.SystemClock.elapsedRealtime();
            if (now - lastPost[0] >= 300 || a.currentSize >= total) {
                lastPost[0] = now;
                post(l -> l.b(a));
            }
        });
        if (response.isSuccessful()) {
            a.status = d_2.FINISH;
            a.fraction = 1f;
            final T body = response.d();
            post(l -> {
                l.b(a);
                l.a(body, a);
            });
        } else {
            a.status = d_2.ERROR;
            a.exception = response.getException();
            post(l -> {
                l.b(a);
                l.c(a);
            });
        }
    }

    private interface Event<T> {
        void deliver(a_2<T> listener);
    }

    private void post(final Event<T> event) {
        com.b.a.a_2.a().runOnUiThread(() -> {
            Object[] current;
            synchronized (listeners) {
                current = listeners.values().toArray();
            }
            for (Object listener : current) {
                event.deliver((a_2<T>) listener);
            }
        });
    }
}
