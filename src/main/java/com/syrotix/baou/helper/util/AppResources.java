/*
 * Gives static access to colors, dimensions, strings and string arrays through one stored
 * application context. init must run first; until then appContext is null and every getter fails.
 */
package com.syrotix.baou.helper.util;

import android.content.Context;
import android.support.annotation.ArrayRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class AppResources {
    private static Context appContext;

    public static void init(Context context) {
        // Storing the application context rather than the passed one keeps an Activity out of this
        // static field.
        appContext = context.getApplicationContext();
    }

    /**
     * Converts a value in the given TypedValue unit to pixels. For example, 16 in COMPLEX_UNIT_DIP
     * at a density of 2.0 gives 32.
     */
    public static float applyDimension(int unit, float value) {
        Context context = appContext;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(unit, value, metrics);
    }

    public static int getColor(@ColorRes int res) {
        return ContextCompat.getColor(appContext, res);
    }

    public static float getDimen(@DimenRes int id) {
        return appContext.getResources().getDimension(id);
    }

    public static String[] getStringArray2(@ArrayRes int id) {
        return appContext.getResources().getStringArray(id);
    }

    public static String getString(@StringRes int resId) {
        return appContext.getString(resId);
    }

    public static String getString(@StringRes int resId, Object... formatArgs) {
        return appContext.getString(resId, formatArgs);
    }

}
