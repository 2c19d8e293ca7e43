/*
 * Stand-in for qindachang BluetoothLE (com.qindachang.bluetoothle, not served by Maven Central):
 * OnLeConnectListener, with the obfuscated method names its callers use: a() connecting, b() connected,
 * a(gatt) services discovered, c() disconnected, a(ConnBleException) the connect failed. Main
 * thread.
 */
package com.qindachang.bluetoothle;

import android.bluetooth.BluetoothGatt;

public abstract class OnLeConnectListener {

    public abstract void a();

    public abstract void b();

    public abstract void a(BluetoothGatt gatt);

    public abstract void c();

    public abstract void a(com.qindachang.bluetoothle.exception.ConnBleException error);
}
