/*
 * Implementers write the three abstract methods; onScanStart and onScanning default to forwarding
 * to onScanStarted and onDeviceFound, while onScanFinished is called directly.
 */
package com.jalveto.baou.module.band.model;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/** Headband scan events from BandService (onScanStart, onScanning, onScanFinished). */
public interface BandBleCallback {

    void onScanStarted();

    void onDeviceFound(BleDevice device);

    void onScanFinished(List<BleDevice> scanResultList);

    default void onScanStart() {
        onScanStarted();
    }

    default void onScanning(BleDevice device) {
        onDeviceFound(device);
    }
}
