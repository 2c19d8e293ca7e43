package com.jalveto.baou.module.band.model;

/** Headband recording events from BandService (onCollectStart, onCollectFail, onProgress). */
public interface BandCallback {

    void onCollectStarted();

    void onCollectFailed(String msg);

    /** The level byte of the last packet. */
    void onBatteryLevelChanged(int level);

    default void onCollectStart() {
        onCollectStarted();
    }

    default void onCollectFail(String msg) {
        onCollectFailed(msg);
    }

    default void onProgress(int progress) {
        onBatteryLevelChanged(progress);
    }
}
