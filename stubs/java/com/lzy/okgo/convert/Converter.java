// Stand-in for OkGo 3 (com.lzy.okgo, not served by Maven Central): convert.Converter.
package com.lzy.okgo.convert;

/** Turns an OkHttp response into the request's result type (b = convertResponse). */
public interface Converter<T> {
    T b(okhttp3.Response response) throws Throwable;
}
