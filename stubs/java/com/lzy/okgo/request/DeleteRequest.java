// Stand-in for OkGo 3 (com.lzy.okgo, not served by Maven Central): request.DeleteRequest.
package com.lzy.okgo.request;

public class DeleteRequest<T> extends com.lzy.okgo.request.base.Request<T, DeleteRequest<T>> {
    public DeleteRequest(String url) {
        super(url, "DELETE");
    }
}
