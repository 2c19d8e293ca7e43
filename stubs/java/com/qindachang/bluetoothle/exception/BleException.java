/*
 * Stand-in for qindachang BluetoothLE (com.qindachang.bluetoothle, not served by Maven Central):
 * the library's BleException.
 */
package com.qindachang.bluetoothle.exception;

public class BleException {

    private final int code;
    private final String detailMessage;

    public BleException(int code, String detailMessage) {
        this.code = code;
        this.detailMessage = detailMessage;
    }

    public String getDetailMessage() {
        return detailMessage;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " { code=" + code + ", detailMessage='" + detailMessage + "' }";
    }
}
