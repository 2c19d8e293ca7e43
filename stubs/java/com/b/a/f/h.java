// Stand-in for OkGo 3 (com.lzy.okgo, not served by Maven Central): db.UploadManager.
// Keeps the saved upload progress in memory instead of OkGo's database.
package com.b.a.f;

import com.b.a.j.d_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class h {
    private static final h INSTANCE = new h();
    private final Map<String, d_2> progressMap = new LinkedHashMap<>();

    /** getInstance() */
    public static h d() {
        return INSTANCE;
    }

    /** getAll() */
    public synchronized List<d_2> e() {
        return new ArrayList<>(progressMap.values());
    }

    public synchronized void replace(d_2 progress) {
        progressMap.put(progress.tag, progress);
    }
}
