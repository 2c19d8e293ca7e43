/*
 * Opens the two WiFi fragments for an activity and reports device WiFi connections.
 * showDeviceWifiSheet shows the access-point sheet, asking for location permission first when it
 * is missing, and showConfigDialog shows the SSID and password dialog; each finds its fragment by
 * tag or adds a new one, then hands it the callback or listener held here. WiFiStateChangeReceiver
 * is a separate broadcast receiver that tells a SsidListener about each newly connected network.
 */
package com.syrotix.baou.module.device.conv.wlan;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

public class WlanHelper {

    private WlanBysDialogSheetFragment sheetFragment;
    private WlanConDialogFragment dialogFragment;
    private WlanConDialogFragment.ConfigSelectListener listener;

    /**
     * Only warns with a toast when the WiFi service is missing or switched off; nothing is stored
     * and construction still completes.
     */
    public WlanHelper(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (manager == null || !manager.isWifiEnabled()) {
            Toast.makeText(context, "WiFi设备不可用", Toast.LENGTH_SHORT).show();
        }
    }

    public void showDeviceWifiSheet(FragmentActivity activity, ConnectCallback callback) {
        // The sheet is shown whether or not permission is granted; when it is missing, the request
        // with code 100 is sent and the sheet opens at once without waiting for the answer.
        if (!hasLocationPermission(activity)) {
            Toast.makeText(
                    activity,
                    "搜索附近WiFi需要获取位置权限",
                    Toast.LENGTH_SHORT
            ).show();
            ActivityCompat.requestPermissions(
                    activity,
                    permissions,
                    100
            );
            showSheet(activity, callback);
        }else {
            showSheet(activity, callback);
        }
    }

    private void showSheet(FragmentActivity activity, ConnectCallback callback) {
        sheetFragment = getSheetDialog(activity);
        sheetFragment.setCallback(callback);
    }

    /**
     * Call before showConfigDialog, because the listener is handed to the dialog only at the
     * moment it is shown.
     */
    public void setConfigWlanSelectListener(WlanConDialogFragment.ConfigSelectListener listener) {
        this.listener = listener;
    }

    public interface SsidListener {
        void onSsidSelected(String ssid);
    }

    public static class WiFiStateChangeReceiver extends BroadcastReceiver {
        SsidListener listener;
        String lastSsid = "";

        public WiFiStateChangeReceiver(SsidListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            WifiManager manager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (manager == null || !manager.isWifiEnabled()) {
                return;
            }
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // Only care when wifi connected
                Parcelable parcelable = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (parcelable != null && parcelable instanceof NetworkInfo) {
                    NetworkInfo info = (NetworkInfo) parcelable;
                    boolean isConnected = info.getState() == NetworkInfo.State.CONNECTED;
                    if (isConnected) {
                        WifiInfo wifiInfo = manager.getConnectionInfo();
                        // getSSID wraps the name in double quotes, which are stripped here so
                        // "BYS01" compares as BYS01.
                        String ssid = wifiInfo.getSSID().replace("\"", "");
                        if (listener != null) {
                            // lastSsid starts empty, so the first connection is reported and a
                            // reconnect to the same SSID is not; with a null listener nothing is
                            // reported and lastSsid stays unchanged.
                            if (lastSsid.equals(ssid)) {
                                return;
                            }
                            String deviceSsid = null;
                            // Other networks are reported as null: BYS01 reports BYS01, then Home
                            // reports null, and Home again reports nothing.
                            if (ssid.contains("BYS") || ssid.contains("BYC")) {
                                deviceSsid = ssid;
                            }
                            listener.onSsidSelected(deviceSsid);
                            lastSsid = ssid;
                        }
                    }
                }
            }
        }
    }

    private boolean hasLocationPermission(Context context) {
        // Both entries of permissions must be granted; the first missing one returns false.
        for (String s : permissions) {
            if (ActivityCompat.checkSelfPermission(context, s)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void showConfigDialog(FragmentActivity activity) {
        if (activity.isFinishing()) {
            return;
        }
        dialogFragment = getConfigDialog(activity);
        dialogFragment.setOnConfigWlanSelectListener(listener);
    }

    private WlanConDialogFragment getConfigDialog(FragmentActivity activity) {
        WlanConDialogFragment fragment = (WlanConDialogFragment) activity
                .getSupportFragmentManager()
                .findFragmentByTag("WlanHelper2");
        // commitAllowingStateLoss avoids an exception after the state is saved, and
        // executePendingTransactions runs the add at once, so a second call right after finds this
        // fragment by tag instead of adding another.
        if (fragment == null) {
            dialogFragment = new WlanConDialogFragment();
            FragmentManager fm = activity.getSupportFragmentManager();
            fm.beginTransaction().add(dialogFragment, "WlanHelper2")
                    .commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment != null ? fragment : dialogFragment;
    }

    private WlanBysDialogSheetFragment getSheetDialog(FragmentActivity activity) {
        WlanBysDialogSheetFragment fragment = (WlanBysDialogSheetFragment) activity
                .getSupportFragmentManager()
                .findFragmentByTag("WlanHelper1");
        if (fragment == null) {
            sheetFragment = new WlanBysDialogSheetFragment();
            FragmentManager fm = activity.getSupportFragmentManager();
            fm.beginTransaction().add(sheetFragment, "WlanHelper1")
                    .commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment != null ? fragment : sheetFragment;
    }

    private static final String[] permissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
}
