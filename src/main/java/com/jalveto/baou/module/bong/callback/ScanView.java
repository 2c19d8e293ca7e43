package com.jalveto.baou.module.bong.callback;

import android.bluetooth.BluetoothDevice;

/** Bluetooth state changes reported by BleStatusLifecycle to the wristband screen. */
public interface ScanView {

    /** The adapter was turned on. */
    void showPowerOn();

    /** The adapter was turned off. */
    void showPowerOff();

    /** A device link came up. */
    void onDeviceConnected(BluetoothDevice bluetoothDevice);

    /** A device link went down. */
    void onDeviceDisconnected(BluetoothDevice bluetoothDevice);
}
