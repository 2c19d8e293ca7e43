package com.syrotix.baou.core.device;

import com.koushikdutta.async.http.WebSocket;
import com.syrotix.baou.common.service.HeadbandService;
import com.syrotix.baou.helper.utils.LogUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes the headband's notification packets during a session: appends them to the session's data
 * file (HeadbandService.getFilePath()) and sends them on the session's WebSocket when it is open.
 * The status is the level byte (the last of a 16-byte packet) of the latest packet, -1 before any.
 */
public class HeadbandDataHandler {

    private final HeadbandService service;
    private FileOutputStream out;
    private String openPath;
    private volatile int status = -1;

    public HeadbandDataHandler(HeadbandService service) {
        this.service = service;
    }

    public synchronized void handleData(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        if (data.length == 16) {
            status = data[15] & 0xFF;
        }
        String path = service.getFilePath();
        try {
            if (path != null && !path.equals(openPath)) {
                close();
                out = new FileOutputStream(path, true);
                openPath = path;
            }
            if (out != null) {
                out.write(data);
            }
        } catch (IOException e) {
            LogUtils.log("HeadbandDataHandler 写文件失败 : " + e.getMessage());
        }
        WebSocket webSocket = service.getWebSocket();
        if (webSocket != null) {
            webSocket.send(data);
        }
    }

    public int getStatus() {
        return status;
    }

    /** Ends the session's file; a later packet of a new session opens that session's file. */
    public synchronized void stop() {
        close();
    }

    public synchronized void release() {
        close();
        status = -1;
    }

    private void close() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            out = null;
            openPath = null;
        }
    }
}
