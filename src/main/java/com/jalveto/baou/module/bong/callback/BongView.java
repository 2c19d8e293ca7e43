package com.jalveto.baou.module.bong.callback;

/** The wristband host's side of BongServiceManager: the service was bound or lost. */
public interface BongView extends BluetoothDeviceListener {

    void showBongFragment();

    void exitIfShown();

    default void onServiceBound() {
        showBongFragment();
    }

    default void onServiceUnbound() {
        exitIfShown();
    }
}
