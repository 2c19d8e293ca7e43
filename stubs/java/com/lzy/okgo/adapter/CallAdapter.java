// Stand-in for OkGo 3 (com.lzy.okgo, not served by Maven Central): adapter.CallAdapter.
package com.lzy.okgo.adapter;

/** Turns a request into another form of call, e.g. an Rx Observable (see com.lzy.okrx2.adapter.ObservableResponse). */
public interface CallAdapter<T, R> {
    R adapt(com.lzy.okgo.request.base.Request<T, ?> request);
}
