// Stand-in for OkGo 3 (com.lzy.okgo, not served by Maven Central): callback.FileCallback.
package com.lzy.okgo.callback;

import android.os.Environment;


import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

/** Saves the response body to a file (by default <external storage>/download/<server file name>), reporting progress. */
public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private String destFileName;

    public FileCallback() {
        this(null, null);
    }

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File b(okhttp3.Response response) throws Throwable {
        String dir = destFileDir != null ? destFileDir
                : Environment.getExternalStorageDirectory().getPath() + File.separator + "download";
        String name = destFileName != null ? destFileName : fileName(response);
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        File file = new File(folder, name);
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        final Progress progress = new Progress();
        progress.status = Progress.LOADING;
        long total = body.contentLength();
        try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                progress.update(len, total);
                final Progress snapshot = copy(progress);
                // A copy of the progress is posted after every read of up to 8 KB, while OkGo's
                // own FileCallback reports at most about every 300 ms and at completion.
                com.lzy.okgo.OkGo.a().runOnUiThread(() -> b(snapshot));
            }
        } finally {
            response.close();
        }
        return file;
    }

    private static Progress copy(Progress p) {
        Progress c = new Progress();
        c.status = p.status;
        c.fraction = p.fraction;
        c.currentSize = p.currentSize;
        c.totalSize = p.totalSize;
        c.speed = p.speed;
        return c;
    }

    private static String fileName(okhttp3.Response response) {
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            int i = disposition.indexOf("filename=");
            if (i >= 0) {
                String name = disposition.substring(i + 9).replace("\"", "").trim();
                if (!name.isEmpty()) {
                    return name;
                }
            }
        }
        java.util.List<String> segments = response.request().url().pathSegments();
        String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        return last.isEmpty() ? "nofilename" : last;
    }
}
