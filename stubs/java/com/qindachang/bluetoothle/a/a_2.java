/*
 * Stand-in for qindachang BluetoothLE (com.qindachang.bluetoothle, not served by Maven Central):
 * the library's BleException, under the obfuscated name its callers use.
 */
package com.qindachang.bluetoothle.a;

public class a_2 {

    private final int code;
    private final String detailMessage;

    public a_2(int code, String detailMessage) {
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
