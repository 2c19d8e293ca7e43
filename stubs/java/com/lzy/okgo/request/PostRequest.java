// Stand-in for OkGo 3 (com.lzy.okgo, not served by Maven Central): request.PostRequest.
package com.lzy.okgo.request;

public class PostRequest<T> extends com.lzy.okgo.request.base.Request<T, PostRequest<T>> {
    public PostRequest(String url) {
        super(url, "POST");
    }
}
