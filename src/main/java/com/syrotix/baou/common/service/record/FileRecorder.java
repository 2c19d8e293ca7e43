/*
 * Logs state lines to a file in the app's private files directory. attach sets the file; each
 * onStateChanged opens it in append mode, writes one line and closes it. release drops the file,
 * so later states are ignored.
 */
package com.syrotix.baou.common.service.record;

import android.content.Context;

import com.syrotix.baou.helper.util.DateUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends each connection state, with its time, as one line to files/wear_connection.log.
 */
public class FileRecorder implements Recorder {

    private File file;

    @Override
    public void attach(Context context) {
        file = new File(context.getFilesDir(), "wear_connection.log");
    }

    /**
     * Synchronized together with release, so lines from different threads do not interleave and
     * release cannot run during a write.
     */
    @Override
    public synchronized void onStateChanged(String state) {
        // Before attach or after release there is no file, so the state is dropped.
        if (file == null) {
            return;
        }
        // Try-with-resources closes the writer after each line, so no text stays buffered between
        // calls.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(DateUtils.formatDefault(System.currentTimeMillis()) + " " + state + "\n");
        } catch (IOException e) {
            // A write failure is only printed, and the caller gets no error.
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void release() {
        file = null;
    }
}
