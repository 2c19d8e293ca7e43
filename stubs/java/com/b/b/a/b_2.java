// Stand-in for okrx2 (com.lzy.okrx2, not served by Maven Central): adapter.ObservableResponse.
package com.b.b.a;

import com.b.a.j.e_2;
import com.b.a.k.a.d_2;

import io.reactivex.Observable;

/**
 * Turns a request into an Observable of its Response: with FIRST_CACHE_THEN_REQUEST a cached answer
 * comes first (isFromCache), then the server's; a failed request ends in onError(exception). The
 * request runs on the subscribing thread and is cancelled on dispose.
 */
public class b_2<T> implements com.b.a.a.CallAdapter<T, Observable<e_2<T>>> {
    @Override
    public Observable<e_2<T>> adapt(final d_2<T, ?> request) {
        return Observable.create(emitter -> {
            emitter.setCancellable(request::cancel);
            if (request.getCacheMode() == com.b.a.b.b_2.FIRST_CACHE_THEN_REQUEST) {
                e_2<T> cached = request.readCache();
                if (cached != null) {
                    emitter.onNext(cached);
                }
            }
            e_2<T> response = request.executeSync(null, null);
            if (emitter.isDisposed()) {
                return;
            }
            if (response.isSuccessful()) {
                emitter.onNext(response);
                emitter.onComplete();
            } else {
                emitter.tryOnError(response.getException());
            }
        });
    }
}
