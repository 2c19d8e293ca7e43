/*
 * Shows at most one toast at a time, from any thread. Each public show method stores a tint colour
 * in a static field and then posts to a main-looper Handler. There the previous toast is cancelled
 * and a new one is built and shown. init must run before any show method, because the posted work
 * and showResId both read appContext. Tinting happens only when coloured toasts were enabled in
 * init and the stored colour is not the 0xfeffffff marker that the plain variants set.
 */
package com.syrotix.baou.helper.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {

    @ColorInt
    private static final int colorError = Color.parseColor("#ff1744");
    @ColorInt
    private static final int colorInfo = Color.parseColor("#2979ff");
    @ColorInt
    private static final int colorSuccess = Color.parseColor("#2e7d32");
    @ColorInt
    private static final int colorWarning = Color.parseColor("#388e3c");
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Context appContext;
    /**
     * 0xfeffffff marks "no tint"; showWithDuration skips colouring when it sees this value.
     */
    private static int toastTintColor = 0xfeffffff;
    /**
     * Read and written only inside runnables posted to the main looper.
     */
    private static Toast currentToast;
    private static boolean useColoredToast = false;

    public static void init(Context context, boolean useColoredToast) {
        appContext = context.getApplicationContext();
        ToastUtils.useColoredToast = useColoredToast;
    }

    public static void showNormal(final CharSequence s) {
        setToastColor(0xfeffffff);
        showInternal(s);
    }

    public static void showLong(final CharSequence s) {
        setToastColor(0xfeffffff);
        showWithDuration(s, Toast.LENGTH_LONG);
    }

    public static void showBottom(final CharSequence s) {
        setToastColor(0xfeffffff);
        mainHandler.post(() -> {
            cancelCurrent();
            currentToast = Toast.makeText(appContext, s, Toast.LENGTH_SHORT);
            // Uses bottom gravity with an 80-pixel offset, and this variant never applies the
            // tint.
            currentToast.setGravity(Gravity.BOTTOM, 0, 80);
            currentToast.show();
        });
    }


    public static void showDefault(final CharSequence s) {
        setToastColor(0xfeffffff);
        showInternal(s);
    }

    public static void showWarning(final CharSequence s) {
        setToastColor(colorWarning);
        showInternal(s);
    }

    public static void showSuccess(final CharSequence s) {
        setToastColor(colorSuccess);
        showInternal(s);
    }

    public static void showResId(@StringRes int messageId) {
        // Messages given by resource id always use the success colour.
        showSuccess(appContext.getString(messageId));
    }

    public static void showInfo(final CharSequence s) {
        setToastColor(colorInfo);
        showInternal(s);
    }

    public static void showError(final CharSequence s) {
        setToastColor(colorError);
        showInternal(s);
    }

    private static void cancelCurrent() {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
    }

    private static void showInternal(final CharSequence s) {
        showWithDuration(s, Toast.LENGTH_SHORT);
    }

    private static void showWithDuration(final CharSequence s, int duration) {
        // toastTintColor is read when the runnable runs on the main thread, not at call time.
        mainHandler.post(() -> {
            cancelCurrent();
            currentToast = Toast.makeText(appContext, s, duration);
            if (useColoredToast && toastTintColor != 0xfeffffff) {
                // SRC_IN keeps the background's shape and alpha but replaces its colour with the
                // tint; the framework's message view is then set to white.
                currentToast.getView().getBackground().setColorFilter(
                        new PorterDuffColorFilter(toastTintColor, PorterDuff.Mode.SRC_IN)
                );
                TextView text = currentToast.getView().findViewById(android.R.id.message);
                text.setTextColor(Color.WHITE);
            }
            currentToast.show();
        });
    }

    private static void setToastColor(@ColorInt int color) {
        toastTintColor = color;
    }

}
