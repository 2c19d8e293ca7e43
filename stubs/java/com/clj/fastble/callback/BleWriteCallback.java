// Stand-in for FastBle (com.clj.fastble, not served by Maven Central): the write callback.
// a(current, total, justWrite) = write succeeded; a(exception) = write failed.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {

    public abstract void a(int current, int total, byte[] justWrite);

    public abstract void a(BleException exception);
}
