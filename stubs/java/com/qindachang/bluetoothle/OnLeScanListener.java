/*
 * Stand-in for qindachang BluetoothLE (com.qindachang.bluetoothle, not served by Maven Central):
 * OnLeScanListener, with the obfuscated method names its callers use: a(device, rssi, record) a hit,
 * a(List) a batch, a() the scan ended, a(ScanBleException) the scan failed. Main thread.
 */
package com.qindachang.bluetoothle;

import android.bluetooth.BluetoothDevice;

import com.qindachang.bluetoothle.scanner.ScanResult;

import java.util.List;

public abstract class OnLeScanListener {

    public abstract void a(BluetoothDevice device, int rssi, com.qindachang.bluetoothle.scanner.ScanRecord scanRecord);

    public abstract void a(List<ScanResult> results);

    public abstract void a();

    public abstract void a(com.qindachang.bluetoothle.exception.ScanBleException e);
}
