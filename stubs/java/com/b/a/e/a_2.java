// Stand-in for OkGo 3 (com.lzy.okgo, not served by Maven Central): cookie.CookieJarImpl.
package com.b.a.e;

import com.b.a.e.a.b_2;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/** OkHttp cookie jar that keeps cookies in the given store. */
public class a_2 implements CookieJar {
    private final b_2 cookieStore;

    public a_2(b_2 cookieStore) {
        if (cookieStore == null) {
            throw new IllegalArgumentException("cookieStore can not be null!");
        }
        this.cookieStore = cookieStore;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.saveCookie(url, cookies);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.loadCookie(url);
    }
}
