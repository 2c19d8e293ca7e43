package neu.common.wrapper.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;

import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * Runtime permission requests for a fragment (RxPermissions); the result is true only when every
 * permission asked for is granted.
 */
public class PermissionRequester {

    public interface ResultCallback {
        void onResult(boolean granted);
    }

    private final Fragment fragment;

    private PermissionRequester(Fragment fragment) {
        this.fragment = fragment;
    }

    public static PermissionRequester with(Fragment fragment) {
        return new PermissionRequester(fragment);
    }

    /** Reading and writing the calendar, where the reminders are kept. */
    @SuppressLint("CheckResult")
    public void requestCalendarPermission(ResultCallback callback) {
        new RxPermissions(fragment)
                .request(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                .subscribe(callback::onResult);
    }
}
