// Stand-in for OkGo 3 (com.lzy.okgo, not served by Maven Central): model.HttpParams.
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Request parameters: text values (query or form fields) and files (multipart parts). */
public class HttpParams {
    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, List<File>> fileParamsMap = new LinkedHashMap<>();

    /** Puts one value under key, replacing an earlier one (isReplace, default true). A null key or value is skipped. */
    public void put(String key, Object value, boolean... isReplace) {
        if (key == null || value == null) {
            return;
        }
        boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
        if (value instanceof File) {
            List<File> files = fileParamsMap.get(key);
            if (files == null || replace) {
                files = new ArrayList<>();
                fileParamsMap.put(key, files);
            }
            files.add((File) value);
        } else {
            List<String> values = urlParamsMap.get(key);
            if (values == null || replace) {
                values = new ArrayList<>();
                urlParamsMap.put(key, values);
            }
            values.add(String.valueOf(value));
        }
    }

    /** Adds every value of the list under the same key (one field per value). */
    public void putUrlParams(String key, List<String> values) {
        if (key == null || values == null || values.isEmpty()) {
            return;
        }
        for (String value : values) {
            put(key, value, false);
        }
    }

    public void put(HttpParams params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            urlParamsMap.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        for (Map.Entry<String, List<File>> entry : params.fileParamsMap.entrySet()) {
            fileParamsMap.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
    }
}
