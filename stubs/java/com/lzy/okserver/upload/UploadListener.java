// Stand-in for okserver (com.lzy.okserver, not served by Maven Central): upload.UploadListener.
package com.lzy.okserver.upload;

import com.lzy.okgo.model.Progress;

/** Hears one upload task (main thread); a = the listener's tag. */
public abstract class UploadListener<T> {
    public final Object a;

    public UploadListener(Object tag) {
        this.a = tag;
    }

    /** onStart */
    public abstract void a(Progress progress);

    /** onProgress */
    public abstract void b(Progress progress);

    /** onError */
    public abstract void c(Progress progress);

    /** onFinish */
    public abstract void a(T t, Progress progress);
}
