// Stand-in for FastBle (com.clj.fastble, not served by Maven Central): connection events. Callers override
// either the named methods or their short forms (a(...)); the named ones forward to them.
package com.clj.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

public abstract class BleGattCallback {

    public void onStartConnect() {
        a();
    }

    public void onConnectFail(BleDevice bleDevice, BleException exception) {
        a(bleDevice, exception);
    }

    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
        a(bleDevice, gatt, status);
    }

    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
        a(isActiveDisConnected, device, gatt, status);
    }

    public void a() {
    }

    public void a(BleDevice bleDevice, BleException exception) {
    }

    public void a(BleDevice bleDevice, BluetoothGatt gatt, int status) {
    }

    public void a(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
    }
}
