/*
 * Every method has an empty default, so an implementer overrides only the hooks it needs; the
 * three scan callbacks forward to showScanStart, addDevice and showScanResults.
 */
package com.jalveto.baou.module.bong.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/** Wristband scan events from BongService (onScanStarted, onScanning, onScanFinished). */
public interface BluetoothDeviceListener {

    default void showScanStart() {
    }

    default void addDevice(BleDevice device) {
    }

    default void showScanResults(List<BleDevice> list) {
    }

    default void onScanStarted() {
        showScanStart();
    }

    default void onScanning(BleDevice device) {
        addDevice(device);
    }

    default void onScanFinished(List<BleDevice> list) {
        showScanResults(list);
    }
}
