// Stand-in for OkGo 3 (com.lzy.okgo, not served by Maven Central): cookie.store.DBCookieStore.
// Keeps the cookies of each host in the app's SharedPreferences instead of OkGo's database.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class DBCookieStore {
    private final SharedPreferences prefs;

    public DBCookieStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);
    }

    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        // Cookies are merged by name alone, so two cookies of one name for different domains or
        // paths of a host keep only the later, whereas OkGo's store keys them by name and domain.
        Map<String, Cookie> byName = new LinkedHashMap<>();
        for (Cookie cookie : loadCookie(url)) {
            byName.put(cookie.name(), cookie);
        }
        for (Cookie cookie : cookies) {
            byName.put(cookie.name(), cookie);
        }
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : byName.values()) {
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                sb.append(cookie.toString()).append('\n');
            }
        }
        prefs.edit().putString(url.host(), sb.toString()).apply();
    }

    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        String saved = prefs.getString(url.host(), "");
        for (String line : saved.split("\n")) {
            Cookie cookie = line.isEmpty() ? null : Cookie.parse(url, line);
            if (cookie != null && cookie.expiresAt() > System.currentTimeMillis()) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }
}
