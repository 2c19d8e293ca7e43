/*
 * Stand-in for qindachang BluetoothLE (com.qindachang.bluetoothle, not served by Maven Central):
 * OnLeNotificationListener, with the obfuscated method names its callers use: a(characteristic) carries
 * one notification (a copy holding its value), a(BleException) a failure. Main thread.
 */
package com.qindachang.bluetoothle;

import android.bluetooth.BluetoothGattCharacteristic;

public abstract class OnLeNotificationListener {

    public abstract void a(BluetoothGattCharacteristic characteristic);

    public abstract void a(com.qindachang.bluetoothle.exception.BleException error);
}
