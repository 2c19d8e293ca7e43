/*
 * onStartConnect, onConnectFail and onDisConnected default to forwarding their arguments unchanged
 * to showReadyState, onConnectException and onDisconnected; onConnectSuccess has no such default
 * and is implemented directly.
 */
package com.jalveto.baou.module.band.model;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

/** Headband connection events from BandService. */
public interface BandConnectCallback {

    /** The connection attempt started. */
    void showReadyState();

    void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    void onDisconnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);

    void onConnectException(BleDevice bleDevice, BleException e);

    default void onStartConnect() {
        showReadyState();
    }

    default void onConnectFail(BleDevice bleDevice, BleException e) {
        onConnectException(bleDevice, e);
    }

    /**
     * Differs from onDisconnected only by the capital C, so overriding this spelling instead
     * bypasses the forwarding to onDisconnected.
     */
    default void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
        onDisconnected(isActiveDisConnected, device, gatt, status);
    }
}
