// Stand-in for OkGo 3 (com.lzy.okgo, not served by Maven Central): request.PostRequest.
package com.b.a.k;

public class c_2<T> extends com.b.a.k.a.d_2<T, c_2<T>> {
    public c_2(String url) {
        super(url, "POST");
    }
}
