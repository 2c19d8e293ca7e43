// Stand-in for FastBle (com.clj.fastble, not served by Maven Central): scan events. Callers override either
// the named methods or their short forms (a(boolean), c(BleDevice), a(List)); the named ones forward to them.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    public void onScanStarted(boolean success) {
        a(success);
    }

    public void onScanning(BleDevice bleDevice) {
        c(bleDevice);
    }

    public void onScanFinished(List<BleDevice> scanResultList) {
        a(scanResultList);
    }

    public void a(boolean success) {
    }

    public void c(BleDevice bleDevice) {
    }

    public void a(List<BleDevice> scanResultList) {
    }
}
