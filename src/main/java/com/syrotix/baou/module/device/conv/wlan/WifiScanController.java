/*
 * Contract for scanning nearby WiFi networks, connecting to one, and releasing resources.
 */
package com.syrotix.baou.module.device.conv.wlan;

interface WifiScanController {
    void scan(long timeout, ScanCallback callback);
    void connect(WifiItem item, ConnectCallback callback);
    void release();
}
