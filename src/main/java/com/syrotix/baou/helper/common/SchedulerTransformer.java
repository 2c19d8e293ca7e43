/*
 * Makes an Observable of OkGo responses subscribe on the RxJava io scheduler and deliver its
 * results on the Android main thread. One ComposeImpl is created per SchedulerTransformer and is
 * reused by every applySchedulers call.
 */
package com.syrotix.baou.helper.common;

import android.support.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import com.lzy.okgo.model.Response;

public class SchedulerTransformer<T> {

    private final ObservableTransformer transformer;

    public SchedulerTransformer() {
        transformer = new ComposeImpl();
    }

    private class ComposeImpl implements ObservableTransformer<T, T> {
        @Override
        public ObservableSource<T> apply(@NonNull Observable<T> upstream) {
            return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
    }

    @SuppressWarnings({"unchecked"})
    public Observable<Response<T>> applySchedulers(Observable<Response<T>> source) {
        // The transformer field is declared without type arguments, so the result of compose is
        // cast back to the response type.
        return ((Observable<Response<T>>) source.compose(transformer));
    }

}
