/*
 * Stand-in for qindachang BluetoothLE (com.qindachang.bluetoothle, not served by Maven Central):
 * ConnBleException, a failed connect.
 */
package com.qindachang.bluetoothle.exception;

public class ConnBleException extends BleException {

    public ConnBleException(int code, String detailMessage) {
        super(code, detailMessage);
    }
}
