/*
 * Reads and writes strings and booleans in the private SharedPreferences file named "config".
 * Writes use commit, which saves synchronously and returns whether it succeeded.
 */
package com.syrotix.baou.helper.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Prefs 工具
 */

public class PrefsHelper {
    public static boolean putString2(Context context, String key, String value) {
        // A null value removes the key, and RecentHistory.clear relies on this.
        return getPrefs(context).edit().putString(key, value).commit();
    }

    public static String getString2(Context context, String key) {
        return getStringOrDefault(context, key, null);
    }

    public static String getStringOrDefault(Context context, String key, String defVal) {
        return getPrefs(context).getString(key, defVal);
    }


    public static boolean putBoolean2(Context context, String key, boolean b) {
        return getPrefs(context).edit().putBoolean(key, b).commit();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }
}
