/*
 * Stand-in for the Bong wristband BLE SDK (fantasy.rqg.blemodule, not served by Maven Central):
 * a command for the band and where its answer goes.
 */
package fantasy.rqg.blemodule.x.request;

import java.util.ArrayList;
import java.util.List;

public class XReadRequest {

    private final byte[] command;
    private final XReadResponse response;
    private final List<byte[]> frames = new ArrayList<>();

    public XReadRequest(byte[] command, XReadResponse response) {
        this.command = command;
        this.response = response;
    }

    public byte[] getCommand() {
        return command;
    }

    /** A notification frame that answers this request. */
    public void onFrame(byte[] frame) {
        frames.add(frame);
        response.onReceivePerFrame(frame);
    }

    public void onWritten() {
        response.onCommandSuccess();
    }

    public void onEnd() {
        response.onReceive(new ArrayList<>(frames));
    }

    public void onError(Exception e) {
        response.onError(e);
    }
}
