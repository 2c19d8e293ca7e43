// Stand-in for okserver (com.lzy.okserver, not served by Maven Central): OkUpload.
package com.b.c;

import com.b.a.j.d_2;
import com.b.c.b.b_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Holds the upload tasks by tag and runs them one at a time. */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private final Map<String, b_2<?>> taskMap = new LinkedHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** getInstance() */
    public static a_2 a() {
        return INSTANCE;
    }

    /** request(tag, request): the task under tag, made for the request when there is none yet. */
    @SuppressWarnings("unchecked")
    public static <T> b_2<T> a(String tag, com.b.a.k.a.d_2<T, ? extends com.b.a.k.a.d_2> request) {
        synchronized (INSTANCE.taskMap) {
            b_2<T> task = (b_2<T>) INSTANCE.taskMap.get(tag);
            if (task == null) {
                task = new b_2<>(tag, request);
                INSTANCE.taskMap.put(tag, task);
            }
            return task;
        }
    }

    /** restore(progressList): tasks for the saved progress entries. */
    public static List<b_2<?>> a(List<d_2> progressList) {
        List<b_2<?>> tasks = new ArrayList<>();
        synchronized (INSTANCE.taskMap) {
            for (d_2 progress : progressList) {
                b_2<?> task = INSTANCE.taskMap.get(progress.tag);
                if (task == null) {
                    task = new b_2<>(progress);
                    INSTANCE.taskMap.put(progress.tag, task);
                }
                tasks.add(task);
            }
        }
        return tasks;
    }

    /** getTaskMap() */
    public Map<String, b_2<?>> c() {
        return taskMap;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
