/*
 * Receives one permission result: onGranted if the request succeeded, otherwise onDenied.
 */
package com.syrotix.baou.helper.permission;

public interface PermissionCallback {
    void onGranted();
    void onDenied();
}
