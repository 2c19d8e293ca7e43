// Stand-in for FastBle (com.clj.fastble, not served by Maven Central): notification events. Callers override
// either the named methods or their short forms (c(), a(BleException), a(byte[])); the named ones forward.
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
