package com.syrotix.baou.helper.util;

import android.util.Log;

/**
 * Writes the app's log lines (tag "baou") while {@link Logger} is enabled.
 */
public class LogPrinter {

    private static final String TAG = "baou";

    public void debug(String msg) {
        if (Logger.enabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public void printf(String format, Object... args) {
        if (Logger.enabled) {
            Log.d(TAG, args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args));
        }
    }
}
