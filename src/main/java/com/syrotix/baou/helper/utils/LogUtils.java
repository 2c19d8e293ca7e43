package com.syrotix.baou.helper.utils;

import com.syrotix.baou.helper.util.Logger;

/**
 * One-line debug log, through the app's Logger.
 */
public class LogUtils {

    public static void log(String msg) {
        Logger.debug(msg);
    }
}
