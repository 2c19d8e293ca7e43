/*
 * Scans for Wi-Fi networks and joins an open one. scan first cancels any earlier scan, then
 * registers a receiver for the scan-results broadcast and posts a timeout on the main looper.
 * Whichever of the two fires first calls finish, which tears both down and reports the filtered
 * SSID list once. The receiver and timeout fields are the state shared by scan, finish and
 * release. A null receiver marks a scan that has already finished or been cancelled.
 */
package com.syrotix.baou.module.device.conv.wlan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Scans with WifiManager and reports the networks whose SSID contains one of the keywords (an
 * empty keyword takes every network); joins an open network (the device's access point).
 */
class WifiScanner implements WifiScanController {

    private final Context context;
    private final WifiManager manager;
    /**
     * Null or empty means no filter. Otherwise an SSID must contain at least one keyword as a
     * case-sensitive substring.
     */
    private final String[] keywords;
    /**
     * Bound to the main looper, so the timeout and its finish call run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver receiver;
    private Runnable timeout;

    WifiScanner(Context context, String... keywords) {
        // The application context is used, so registering the receiver keeps no activity alive.
        this.context = context.getApplicationContext();
        this.manager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        this.keywords = keywords;
    }

    @Override
    public void scan(long timeoutMillis, ScanCallback callback) {
        // Cancels a scan still in progress, so its callback never fires; only the latest callback
        // gets results.
        release();
        if (manager == null) {
            // With no Wi-Fi service, the callback gets an empty list at once, on the calling
            // thread.
            callback.onScanResult(new ArrayList<>());
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                finish(callback);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The broadcast and this timeout both lead to finish, and the first one to run wins.
        timeout = () -> finish(callback);
        handler.postDelayed(timeout, timeoutMillis);
        // The return value of startScan is ignored; if no broadcast arrives, the timeout still
        // reports whatever getScanResults already holds.
        manager.startScan();
    }

    private void finish(ScanCallback callback) {
        // Stops a second report. For example, a broadcast at 2 s with a 10 s timeout runs finish,
        // whose release removes the timeout; had the timeout come first, the receiver would
        // already be unregistered and set to null.
        if (receiver == null) return;
        release();
        callback.onScanResult(results());
    }

    private List<WifiItem> results() {
        WifiInfo info = manager.getConnectionInfo();
        // getSSID wraps UTF-8 names in double quotes, while ScanResult.SSID has none. Stripping
        // the quotes lets the two be compared; a missing connection gives "", which matches no
        // listed SSID.
        String current = info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
        // A LinkedHashSet keeps one entry per SSID, even when the same name shows up on several
        // access points, in the order the scan results list them.
        Set<String> ssids = new LinkedHashSet<>();
        List<ScanResult> scanResults = manager.getScanResults();
        if (scanResults != null) {
            for (ScanResult result : scanResults) {
                // Results with an empty SSID, such as hidden networks, are skipped before the
                // keyword filter.
                if (!TextUtils.isEmpty(result.SSID) && matches(result.SSID)) ssids.add(result.SSID);
            }
        }
        List<WifiItem> items = new ArrayList<>();
        for (String ssid : ssids) {
            // For example, with "Dev_01" connected and Dev_01 and Dev_02 scanned, Dev_01 gets
            // "已连接" and Dev_02 gets "未连接".
            items.add(new WifiItem(ssid, ssid.equals(current) ? "已连接" : "未连接"));
        }
        return items;
    }

    private boolean matches(String ssid) {
        if (keywords == null || keywords.length == 0) return true;
        for (String keyword : keywords) {
            // For example, with keywords {"EEG", "BAOU"}, "BAOU-12" matches but "baou-12" does
            // not, because contains is case-sensitive.
            if (ssid.contains(keyword)) return true;
        }
        return false;
    }

    @Override
    public void connect(WifiItem item, ConnectCallback callback) {
        // A null item calls no callback, since there is no SSID to report; a null manager reports
        // false for the item's SSID.
        if (item == null || manager == null) {
            if (callback != null && item != null) callback.onConnect(item.getSsid(), false);
            return;
        }
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects the SSID wrapped in double quotes.
        config.SSID = "\"" + item.getSsid() + "\"";
        // KeyMgmt.NONE configures an open network with no password.
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkId = manager.addNetwork(config);
        // addNetwork returns -1 on failure, and then enableNetwork is skipped. Passing true asks
        // the system to disable other networks and switch to this one. joined reports only that
        // the request was accepted, not that the link is up.
        boolean joined = networkId != -1 && manager.enableNetwork(networkId, true);
        if (callback != null) callback.onConnect(item.getSsid(), joined);
    }

    @Override
    public void release() {
        // Removes the pending timeout so it cannot call finish later.
        if (timeout != null) handler.removeCallbacks(timeout);
        timeout = null;
        if (receiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; catching it lets release run more than once.
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // not registered
            }
            receiver = null;
        }
    }
}
