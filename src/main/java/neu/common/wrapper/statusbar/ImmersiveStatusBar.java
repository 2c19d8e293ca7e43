package neu.common.wrapper.statusbar;

import android.os.Build;

/**
 * What the status bar of this device can do.
 */
public final class ImmersiveStatusBar {

    public static final ImmersiveStatusBar instance = new ImmersiveStatusBar();

    private ImmersiveStatusBar() {
    }

    /**
     * Dark status-bar text (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) exists from Android 6.0 on.
     */
    public boolean isSupportStatusBarTextColor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
