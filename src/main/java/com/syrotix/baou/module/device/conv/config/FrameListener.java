/*
 * Callbacks through which TcpService reports connection, errors and numbered frames.
 */
package com.syrotix.baou.module.device.conv.config;

public interface FrameListener {

    void onConnected();

    void onError(String error);

    void onFrame(int step, byte[] bin);
}
