// Stand-in for FastBle (com.clj.fastble, not served by Maven Central): a scanned or bonded BLE device.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {

    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return device == null ? null : device.getName();
    }

    public String getMac() {
        return device == null ? null : device.getAddress();
    }

    /** Same as getName(). */
    public String a() {
        return getName();
    }

    /** Same as getMac(). */
    public String c() {
        return getMac();
    }
}
