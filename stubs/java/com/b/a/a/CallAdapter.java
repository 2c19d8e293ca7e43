// Stand-in for OkGo 3 (com.lzy.okgo, not served by Maven Central): adapter.CallAdapter.
package com.b.a.a;

/** Turns a request into another form of call, e.g. an Rx Observable (see com.b.b.a.b_2). */
public interface CallAdapter<T, R> {
    R adapt(com.b.a.k.a.d_2<T, ?> request);
}
