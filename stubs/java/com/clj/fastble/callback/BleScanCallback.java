/*
 * Stand-in for FastBle (com.clj.fastble, not served by Maven Central): scan events, delivered on
 * the main thread. a(boolean) and a(List) are the names some callers override for onScanStarted
 * and onScanFinished; the real-named methods pass on to them.
 */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    public void onScanStarted(boolean success) {
        a(success);
    }

    /** A device seen for the first time in this scan. */
    public abstract void c(BleDevice bleDevice);

    public void onScanFinished(List<BleDevice> scanResultList) {
        a(scanResultList);
    }

    public void a(boolean success) {
    }

    public void a(List<BleDevice> scanResultList) {
    }
}
