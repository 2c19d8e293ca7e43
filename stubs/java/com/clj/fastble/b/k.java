/*
 * Stand-in for FastBle (com.clj.fastble, not served by Maven Central): the write callback
 * (BleWriteCallback), under the obfuscated name its only caller uses. Delivered on the main
 * thread: a(current, total, written) on success, a(exception) on failure.
 */
package com.clj.fastble.b;

import com.clj.fastble.exception.BleException;

public abstract class k {

    public abstract void a(int current, int total, byte[] justWrite);

    public abstract void a(BleException exception);
}
