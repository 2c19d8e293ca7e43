package com.syrotix.baou.helper.utils;

import android.text.TextUtils;

/**
 * Text checks used by the device services.
 */
public class CommonUtils {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }
}
