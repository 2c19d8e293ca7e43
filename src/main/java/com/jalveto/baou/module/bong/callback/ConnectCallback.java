/*
 * Four methods are abstract. onStartConnect and onDisConnected default to forwarding their
 * arguments to onConnectStart and onDisconnect, while onConnectSuccess and onConnectFail have no
 * forwarding default and are implemented directly.
 */
package com.jalveto.baou.module.bong.callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

/** Wristband connection events from BongService. */
public interface ConnectCallback {

    void onConnectStart();

    void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    void onDisconnect(boolean isActiveDisconnect, BleDevice device, BluetoothGatt gatt, int status);

    void onConnectFail(BleDevice bleDevice, BleException exception);

    default void onStartConnect() {
        onConnectStart();
    }

    default void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
        onDisconnect(isActiveDisConnected, device, gatt, status);
    }
}
