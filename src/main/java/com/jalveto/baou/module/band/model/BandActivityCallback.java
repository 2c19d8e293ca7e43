package com.jalveto.baou.module.band.model;

/**
 * The headband host's side of BandServiceManager: the service was bound (show the first screen) or
 * lost.
 */
public interface BandActivityCallback {

    void showInitialFragment();

    default void onServiceError() {
    }

    default void onServiceBound() {
        showInitialFragment();
    }

    default void onServiceUnbound() {
        onServiceError();
    }
}
