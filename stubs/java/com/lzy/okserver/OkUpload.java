// Stand-in for okserver (com.lzy.okserver, not served by Maven Central): OkUpload.
package com.lzy.okserver;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.upload.UploadTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Holds the upload tasks by tag and runs them one at a time. */
public class OkUpload {
    private static final OkUpload INSTANCE = new OkUpload();
    private final Map<String, UploadTask<?>> taskMap = new LinkedHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** getInstance() */
    public static OkUpload a() {
        return INSTANCE;
    }

    /** request(tag, request): the task under tag, made for the request when there is none yet. */
    @SuppressWarnings("unchecked")
    public static <T> UploadTask<T> a(String tag, com.lzy.okgo.request.base.Request<T, ? extends com.lzy.okgo.request.base.Request> request) {
        synchronized (INSTANCE.taskMap) {
            UploadTask<T> task = (UploadTask<T>) INSTANCE.taskMap.get(tag);
            if (task == null) {
                task = new UploadTask<>(tag, request);
                INSTANCE.taskMap.put(tag, task);
            }
            return task;
        }
    }

    /** restore(progressList): tasks for the saved progress entries. */
    public static List<UploadTask<?>> a(List<Progress> progressList) {
        List<UploadTask<?>> tasks = new ArrayList<>();
        synchronized (INSTANCE.taskMap) {
            for (Progress progress : progressList) {
                UploadTask<?> task = INSTANCE.taskMap.get(progress.tag);
                if (task == null) {
                    task = new UploadTask<>(progress);
                    INSTANCE.taskMap.put(progress.tag, task);
                }
                tasks.add(task);
            }
        }
        return tasks;
    }

    /** getTaskMap() */
    public Map<String, UploadTask<?>> c() {
        return taskMap;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
