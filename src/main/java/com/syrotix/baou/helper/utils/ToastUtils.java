package com.syrotix.baou.helper.utils;

/**
 * The app's ToastUtils (helper.util), with show(text) for a plain toast.
 */
public class ToastUtils extends com.syrotix.baou.helper.util.ToastUtils {

    public static void show(CharSequence text) {
        showNormal(text);
    }
}
