/*
 * Callback pair for a connection being opened and closed.
 */
package com.teldadex.libs.sensocketcore;

public interface SocketCallback {
    void onOpen();

    void onClose();
}
