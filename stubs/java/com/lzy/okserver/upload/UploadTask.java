// Stand-in for okserver (com.lzy.okserver, not served by Maven Central): upload.UploadTask.
package com.lzy.okserver.upload;

import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Uploads one request's body, reporting progress to the registered listeners on the main thread.
 * a = the task's progress (status NONE, WAITING, LOADING, PAUSE, ERROR, FINISH).
 */
@SuppressWarnings("unchecked")
public class UploadTask<T> implements Runnable {
    public final Progress a;
    private final Map<Object, UploadListener<T>> listeners = new LinkedHashMap<>();

    public UploadTask(String tag, com.lzy.okgo.request.base.Request<T, ? extends com.lzy.okgo.request.base.Request> request) {
        a = new Progress();
        a.tag = tag;
        a.url = request.getUrl();
        a.request = request;
    }

    public UploadTask(Progress progress) {
        a = progress;
    }

    /** extra1(extra) */
    public UploadTask<T> a(Object extra1) {
        a.extra1 = extra1;
        return this;
    }

    /** save(): keeps the progress in UploadManager. */
    public UploadTask<T> a() {
        UploadManager.d().replace(a);
        return this;
    }

    /** register(listener) */
    public UploadTask<T> a(UploadListener<?> listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.put(listener.a, (UploadListener<T>) listener);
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
        // No method of this class sets PAUSE, unlike OkGo's UploadTask, whose pause call does.
        if (a.status == Progress.NONE || a.status == Progress.PAUSE || a.status == Progress.ERROR) {
            a.status = Progress.WAITING;
            a.exception = null;
            a.currentSize = 0;
            a.fraction = 0;
            post(l -> l.a(a));
            com.lzy.okserver.OkUpload.a().getExecutor().execute(this);
        }
    }

    @Override
    public void run() {
        a.status = Progress.LOADING;
        final long[] lastPost = {0};
        Response<T> response = ((com.lzy.okgo.request.base.Request<T, ?>) a.request).executeSync(null, (bytes, total) -> {
            a.update(bytes, total);
            long now = android.os.SystemClock.elapsedRealtime();
            if (now - lastPost[0] >= 300 || a.currentSize >= total) {
                lastPost[0] = now;
                post(l -> l.b(a));
            }
        });
        if (response.isSuccessful()) {
            a.status = Progress.FINISH;
            a.fraction = 1f;
            final T body = response.d();
            post(l -> {
                l.b(a);
                l.a(body, a);
            });
        } else {
            a.status = Progress.ERROR;
            a.exception = response.getException();
            post(l -> {
                l.b(a);
                l.c(a);
            });
        }
    }

    private interface Event<T> {
        void deliver(UploadListener<T> listener);
    }

    private void post(final Event<T> event) {
        com.lzy.okgo.OkGo.a().runOnUiThread(() -> {
            Object[] current;
            synchronized (listeners) {
                current = listeners.values().toArray();
            }
            for (Object listener : current) {
                event.deliver((UploadListener<T>) listener);
            }
        });
    }
}
