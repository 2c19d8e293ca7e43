/*
 * Static shortcuts: emptiness checks on text, colour and dimension lookups through AppResources,
 * one handler bound to the main looper, and the running Application found by reflection.
 */
package com.syrotix.baou.helper.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.text.TextUtils;

import com.syrotix.baou.helper.util.AppResources;

/**
 * Text checks, colours and the main-thread handler used by the device services and screens.
 */
public class CommonUtils {

    /**
     * Created once when the class loads; anything posted through it runs on the main thread,
     * whichever thread posts it.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * True for null as well as for a zero-length text.
     */
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    public static int getColor(@ColorRes int colorRes) {
        return AppResources.getColor(colorRes);
    }

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    public static float getDimension(@DimenRes int dimenRes) {
        return AppResources.getDimen(dimenRes);
    }

    /**
     * The running application, as the framework's ActivityThread holds it.
     */
    public static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            // Any reflective failure comes out as an unchecked IllegalStateException that carries
            // the cause.
            throw new IllegalStateException(e);
        }
    }
}
