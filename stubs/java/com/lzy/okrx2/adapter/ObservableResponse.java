// Stand-in for okrx2 (com.lzy.okrx2, not served by Maven Central): adapter.ObservableResponse.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import io.reactivex.Observable;

/**
 * Turns a request into an Observable of its Response: with FIRST_CACHE_THEN_REQUEST a cached answer
 * comes first (isFromCache), then the server's; a failed request ends in onError(exception). The
 * request runs on the subscribing thread and is cancelled on dispose.
 */
public class ObservableResponse<T> implements com.lzy.okgo.adapter.CallAdapter<T, Observable<Response<T>>> {
    @Override
    public Observable<Response<T>> adapt(final Request<T, ?> request) {
        return Observable.create(emitter -> {
            emitter.setCancellable(request::cancel);
            if (request.getCacheMode() == com.lzy.okgo.cache.CacheMode.FIRST_CACHE_THEN_REQUEST) {
                Response<T> cached = request.readCache();
                if (cached != null) {
                    emitter.onNext(cached);
                }
            }
            Response<T> response = request.executeSync(null, null);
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
