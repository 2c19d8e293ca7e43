package com.jalveto.baou.module.band.model;

import android.bluetooth.BluetoothDevice;

/**
 * Bluetooth state changes reported by BleStatusLifecycle. The settings screen follows the adapter
 * and bond state, the recording screen the adapter and link state, so each overrides its part.
 */
public interface BandConnectionListener {

    /** The adapter was turned on. */
    default void onBleReady() {
    }

    /** The adapter was turned off. */
    default void onBleDisabled() {
    }

    default void onDeviceBonded(BluetoothDevice bluetoothDevice) {
    }

    default void onDeviceUnbonded(BluetoothDevice bluetoothDevice) {
    }

    /** The adapter was turned on (recording screen). */
    default void onReset() {
    }

    /** The adapter was turned off, so recording stopped (recording screen). */
    default void onCollectStopped() {
    }

    /** A device link came up. */
    default void onDeviceFound(BluetoothDevice bluetoothDevice) {
    }

    /** A device link went down. */
    default void onDeviceDisconnected(BluetoothDevice bluetoothDevice) {
    }
}
