package com.syrotix.baou.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar styling for the screens: translucent or transparent bar over the content, the bar's
 * dark scrim, light mode (dark icons) and the bar height.
 */
public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static boolean isMIUI() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    /**
     * Vendor ROMs that can switch the status bar icons to dark before Android M.
     */
    public static boolean supportsVendorStatusBar() {
        return isMIUI() || isFlyme();
    }

    public static boolean supportsCompatStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The system's translucent status bar, drawn over the content.
     */
    public static void setTranslucent(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void setTranslucent(Activity activity, boolean lightMode) {
        setTranslucent(activity);
        setLightMode(activity, lightMode);
    }

    public static void setTransparent(Activity activity) {
        setTransparent(activity, 0F);
    }

    /**
     * A status bar drawn over the content, with a black scrim of the given alpha (0..1).
     */
    public static void setTransparent(Activity activity, float alpha) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setAlpha(activity, alpha);
    }

    public static void setAlpha(Activity activity, float alpha) {
        int a = Math.round(Math.max(0F, Math.min(1F, alpha)) * 255);
        activity.getWindow().setStatusBarColor(Color.argb(a, 0, 0, 0));
    }

    /**
     * Light mode shows dark status bar icons, for light backgrounds.
     */
    public static void setLightMode(Activity activity, boolean lightMode) {
        if (!supportsCompatStatusBar()) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (lightMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * The app's usual status bar: transparent over the content, with the given icon mode.
     */
    public static void applyStatusBar(Activity activity, boolean lightMode) {
        setTransparent(activity);
        setLightMode(activity, lightMode);
    }
}
