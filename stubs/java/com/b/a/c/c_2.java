// Stand-in for OkGo 3 (com.lzy.okgo, not served by Maven Central): callback.FileCallback.
package com.b.a.c;

import android.os.Environment;


import com.b.a.j.d_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

/** Saves the response body to a file (by default <external storage>/download/<server file name>), reporting progress. */
public abstract class c_2 extends a_2<File> {
    private final String destFileDir;
    private String destFileName;

    public c_2() {
        this(null, null);
    }

    public c_2(String destFileDir, String destFileName) {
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
        final d_2 progress = new d_2();
        progress.status = d_2.LOADING;
        long total = body.contentLength();
        try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                progress.update(len, total);
                final d_2 snapshot = copy(progress);
                com.b.a.a_2.a().runOnUiThread(() -> b(snapshot));
            }
        } finally {
            response.close();
        }
        return file;
    }

    private static d_2 copy(d_2 p) {
        d_2 c = new d_2();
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
