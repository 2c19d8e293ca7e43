/*
 * Stand-in for qindachang BluetoothLE (com.qindachang.bluetoothle, not served by Maven Central):
 * ScanRecord, the advertisement bytes of a scan hit, under the obfuscated name its callers use.
 */
package com.qindachang.bluetoothle.scanner;

public class i {

    private final byte[] bytes;

    public i(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
