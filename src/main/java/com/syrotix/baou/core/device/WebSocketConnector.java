/*
 * Connects a WebSocket to the given URL and passes the outcome to one WebSocketCallback. A failure
 * goes only to onConnectFailed; a success wires the text, binary, end and close events to the
 * callback.
 */
package com.syrotix.baou.core.device;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.syrotix.baou.common.callback.WebSocketCallback;

/**
 * Opens a WebSocket with AndroidAsync and hands its events to a WebSocketCallback.
 */
public class WebSocketConnector {

    public static void connect(String url, final WebSocketCallback callback) {
        AsyncHttpClient.getDefaultInstance().websocket(url, null, (ex, webSocket) -> {
            if (ex != null) {
                callback.onConnectFailed(ex);
                return;
            }
            webSocket.setStringCallback(callback::onMessage);
            webSocket.setDataCallback(callback::onDataAvailable);
            webSocket.setEndCallback(callback::onEnd);
            webSocket.setClosedCallback(callback::onClosed);
            // Called last, so every event handler is already set when the callback receives the
            // socket.
            callback.onOpen(webSocket);
        });
    }
}
