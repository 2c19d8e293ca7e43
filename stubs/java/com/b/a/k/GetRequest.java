// Stand-in for OkGo 3 (com.lzy.okgo, not served by Maven Central): request.GetRequest.
package com.b.a.k;

public class GetRequest<T> extends com.b.a.k.a.d_2<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url, "GET");
    }
}
