/*
 * Asks the user for runtime permissions through RxPermissions, reports the emitted boolean to a
 * PermissionCallback and logs the outcome to standard output. The three overloads differ by host
 * and by permission set. The splash screen asks for camera, fine location, external storage
 * writing and phone state. A FragmentActivity asks only for fine location, and a Fragment asks
 * only for permission to place calls.
 */
package com.syrotix.baou.helper.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.syrotix.baou.main.SplashActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class PermissionHelper {

    /**
     * 请求权限
     */
    @SuppressLint("CheckResult")
    public void requestPermissions(SplashActivity activity, final PermissionCallback callback) {

        // The returned Disposable is discarded, which is why the CheckResult warning is
        // suppressed. The callback runs when the request emits.
        new RxPermissions(activity).
                request(Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> {
                    // true goes to onGranted and false to onDenied, so exactly one callback method
                    // runs for each emitted result.
                    if (granted) {//true已申请到权限,false......没被授权]
                        System.out.println("----> 权限申请成功");
                        callback.onGranted();
                    } else {
                        System.out.println("----> 权限申请失败");
                        callback.onDenied();
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void requestPermissions(FragmentActivity activity, final PermissionCallback callback) {
        // Only fine location is requested for an activity host.
        new RxPermissions(activity)
                .request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                    if (granted) {//true已申请到权限,false......没被授权]
                        System.out.println("----> 权限申请成功");
                        callback.onGranted();
                    } else {
                        System.out.println("----> 权限申请失败");
                        callback.onDenied();
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void requestPermissions(Fragment fragment, final PermissionCallback callback) {
        // A fragment host asks only for CALL_PHONE.
        new RxPermissions(fragment)
                .request(Manifest.permission.CALL_PHONE)
                .subscribe(granted -> {
                    if (granted) {//true已申请到权限,false......没被授权]
                        System.out.println("----> 权限申请成功");
                        callback.onGranted();
                    } else {
                        System.out.println("----> 权限申请失败");
                        callback.onDenied();
                    }
                });
    }
}
