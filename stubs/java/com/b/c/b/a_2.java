// Stand-in for okserver (com.lzy.okserver, not served by Maven Central): upload.UploadListener.
package com.b.c.b;

import com.b.a.j.d_2;

/** Hears one upload task (main thread); a = the listener's tag. */
public abstract class a_2<T> {
    public final Object a;

    public a_2(Object tag) {
        this.a = tag;
    }

    /** onStart */
    public abstract void a(d_2 progress);

    /** onProgress */
    public abstract void b(d_2 progress);

    /** onError */
    public abstract void c(d_2 progress);

    /** onFinish */
    public abstract void a(T t, d_2 progress);
}
