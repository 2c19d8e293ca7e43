// Stand-in for OkGo 3 (com.lzy.okgo, not served by Maven Central): utils.OkLogger.
package com.lzy.okgo.utils;

public class OkLogger {
    private static boolean debug = true;

    /** debug(boolean): switches OkGo's own log on or off. */
    public static void a(boolean isDebug) {
        debug = isDebug;
    }

    public static void log(String msg) {
        if (debug) {
            android.util.Log.d("OkGo", msg);
        }
    }
}
