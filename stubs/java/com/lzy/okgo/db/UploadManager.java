// Stand-in for OkGo 3 (com.lzy.okgo, not served by Maven Central): db.UploadManager.
// Keeps the saved upload progress in memory instead of OkGo's database.
package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UploadManager {
    private static final UploadManager INSTANCE = new UploadManager();
    private final Map<String, Progress> progressMap = new LinkedHashMap<>();

    /** getInstance() */
    public static UploadManager d() {
        return INSTANCE;
    }

    /** getAll() */
    public synchronized List<Progress> e() {
        return new ArrayList<>(progressMap.values());
    }

    public synchronized void replace(Progress progress) {
        progressMap.put(progress.tag, progress);
    }
}
