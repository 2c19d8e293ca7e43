package com.syrotix.baou.common.base;

import com.lzy.okgo.model.Response;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of an OkGo request ({@link com.syrotix.baou.api.ApiService}): each answer (a cached one
 * first, when the request uses the cache) goes to onSuccess; a failed request goes to onError with a
 * message for the user.
 *
 * @param <T> type of the response body
 */
public abstract class BaseObserver<T> implements Observer<Response<T>> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Response<T> response) {
        onSuccess(response);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof IOException) {
            onError("网络连接失败，请检查网络");
        } else {
            onError(e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(Response<T> response);

    protected abstract void onError(String msg);
}
