/*
 * Stand-in for FastBle (com.clj.fastble, not served by Maven Central): notification events,
 * delivered on the main thread. c() and a(...) are the names some callers override; the
 * real-named methods pass on to them.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {

    public void onNotifySuccess() {
        c();
    }

    public void onNotifyFailure(BleException exception) {
        a(exception);
    }

    public void onCharacteristicChanged(byte[] data) {
        a(data);
    }

    public void c() {
    }

    public void a(BleException exception) {
    }

    public void a(byte[] data) {
    }
}
