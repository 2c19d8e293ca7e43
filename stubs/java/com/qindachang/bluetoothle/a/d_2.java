/*
 * Stand-in for qindachang BluetoothLE (com.qindachang.bluetoothle, not served by Maven Central):
 * ScanBleException, a failed scan, under the obfuscated name its callers use.
 */
package com.qindachang.bluetoothle.a;

public class d_2 extends a_2 {

    public d_2(int code, String detailMessage) {
        super(code, detailMessage);
    }
}
