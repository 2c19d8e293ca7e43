/*
 * Stand-in for FastBle (com.clj.fastble, not served by Maven Central): a found or connected BLE
 * device. a() and c() are the names some callers use for the name and the key (name + MAC).
 */
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {

    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public String getName() {
        return device == null ? null : device.getName();
    }

    public String a() {
        return getName();
    }

    public String getMac() {
        return device == null ? null : device.getAddress();
    }

    public String c() {
        return device == null ? "" : device.getName() + device.getAddress();
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
