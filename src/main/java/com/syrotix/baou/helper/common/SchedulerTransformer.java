package com.syrotix.baou.helper.common;

import android.support.annotation.NonNull;

import b.a.l;
import b.a.q;
import b.a.r;

public class SchedulerTransformer<T> {

    /**
     * One transformer is created per instance and reused by every applySchedulers call.
     */
    private final r transformer;

    public SchedulerTransformer() {
        transformer = new ComposeImpl();
    }

    private class ComposeImpl implements r<T, T> {
        @Override
        public q<T> a(@NonNull l<T> upstream) {
            return upstream.subscribeOn(b.a.i.a_2.b())
                    .observeOn(b.a.a.b.a_2.a());
        }
    }

    /**
     * The cast is needed because transformer is held as a raw type.
     */
    @SuppressWarnings({"unchecked"})
    public l<T> applySchedulers(l<T> source) {
        return ((l<T>) source.compose(transformer));
    }

}
