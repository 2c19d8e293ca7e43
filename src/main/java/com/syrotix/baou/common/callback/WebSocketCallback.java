/*
 * Callback contract for an AndroidAsync WebSocket. Text frames and binary data arrive through
 * separate methods, and three methods report a failed connect, an end of the stream and a close,
 * each with the Exception involved.
 */
package com.syrotix.baou.common.callback;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.http.WebSocket;

/**
 * The events of one WebSocket connection (see core.device.WebSocketConnector).
 */
public interface WebSocketCallback {

    void onOpen(WebSocket webSocket);

    void onMessage(String data);

    void onDataAvailable(DataEmitter emitter, ByteBufferList bytes);

    void onConnectFailed(Exception ex);

    void onEnd(Exception ex);

    void onClosed(Exception ex);
}
