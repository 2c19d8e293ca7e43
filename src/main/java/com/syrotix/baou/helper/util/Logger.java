/*
 * Static logging front end: debug and printf forward to one shared LogPrinter, and setEnabled
 * stores the flag in the protected enabled field.
 */
package com.syrotix.baou.helper.util;

public class Logger {

    private static final LogPrinter printer = new LogPrinter();
    protected static boolean enabled = true;

    public static void debug(String msg) {
        printer.debug(msg);
    }

    public static void printf(String format, Object... args) {
        printer.printf(format, args);
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }
}
