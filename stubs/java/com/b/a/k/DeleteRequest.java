// Stand-in for OkGo 3 (com.lzy.okgo, not served by Maven Central): request.DeleteRequest.
package com.b.a.k;

public class DeleteRequest<T> extends com.b.a.k.a.d_2<T, DeleteRequest<T>> {
    public DeleteRequest(String url) {
        super(url, "DELETE");
    }
}
