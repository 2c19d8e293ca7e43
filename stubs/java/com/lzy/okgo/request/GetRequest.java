// Stand-in for OkGo 3 (com.lzy.okgo, not served by Maven Central): request.GetRequest.
package com.lzy.okgo.request;

public class GetRequest<T> extends com.lzy.okgo.request.base.Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url, "GET");
    }
}
