/*
 * Stand-in for qindachang BluetoothLE (com.qindachang.bluetoothle, not served by Maven Central):
 * ScanBleException, a failed scan.
 */
package com.qindachang.bluetoothle.exception;

public class ScanBleException extends BleException {

    public ScanBleException(int code, String detailMessage) {
        super(code, detailMessage);
    }
}
