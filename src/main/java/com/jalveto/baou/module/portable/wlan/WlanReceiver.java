/*
 * Passes Wi-Fi network-state broadcasts to a single listener, flagging whether the current SSID
 * contains either of two marker substrings. It registers itself when the observed lifecycle
 * reaches ON_CREATE and unregisters at ON_DESTROY, so it must be added as an observer before that
 * lifecycle is created. No callback is sent while Wi-Fi is off, the Wi-Fi service is missing or
 * connection info is null.
 */
package com.jalveto.baou.module.portable.wlan;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WlanReceiver extends BroadcastReceiver implements LifecycleObserver {

    private Context context;
    private WifiChangeListener listener;

    /**
     * Used for both register and unregister, so the same instance serves both calls.
     */
    public WlanReceiver(Context context) {
        this.context = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(this, filter);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Context appContext = context.getApplicationContext();
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return;
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // "<unknown ssid>" is the value WifiInfo reports when no SSID is known, and it counts as
        // not matching.
        String ssid = wifiInfo == null ? "<unknown ssid>" : wifiInfo.getSSID();

        if (wifiInfo != null) {
            if (!ssid.equals("<unknown ssid>") && isTargetSsid(ssid)) {
                if (listener != null) {
                    listener.onWifiStateChanged(true, wifiInfo);
                }
            } else {
                if (listener != null) {
                    listener.onWifiStateChanged(false, wifiInfo);
                }
            }
        }
    }

    public void setOnWifiChangeListener(WifiChangeListener listener) {
        this.listener = listener;
    }

    private boolean isTargetSsid(String ssid) {
        // WifiInfo returns UTF-8 SSIDs wrapped in double quotes, so the quotes are removed before
        // the case-sensitive substring check.
        ssid = ssid.replace("\"", "");
        return ssid.contains("BYS") || ssid.contains("BYC");
    }

    public interface WifiChangeListener {
        void onWifiStateChanged(boolean connected, WifiInfo wifiInfo);
    }

}
