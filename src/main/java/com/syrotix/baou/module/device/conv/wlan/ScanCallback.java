package com.syrotix.baou.module.device.conv.wlan;

import java.util.List;

/** The networks one scan found (called off the main thread). */
public interface ScanCallback {
    void onScanResult(List<WifiItem> items);
}
