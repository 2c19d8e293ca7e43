/*
 * Stand-in for qindachang BluetoothLE (com.qindachang.bluetoothle, not served by Maven Central):
 * ConnBleException, a failed connect, under the obfuscated name its callers use.
 */
package com.qindachang.bluetoothle.a;

public class b_2 extends a_2 {

    public b_2(int code, String detailMessage) {
        super(code, detailMessage);
    }
}
