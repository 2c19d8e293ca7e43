/*
 * Stand-in for the Bong wristband BLE SDK (fantasy.rqg.blemodule, not served by Maven Central):
 * the answer to an XReadRequest, on the main thread. onCommandSuccess: the command was written;
 * onReceivePerFrame: each notification frame that follows; onReceive: all frames of the request
 * once it ends (cancelled, or the link ends); onError: the write failed or the link broke.
 */
package fantasy.rqg.blemodule.x.request;

import java.util.List;

public interface XReadResponse {

    void onCommandSuccess();

    void onReceive(List<byte[]> frames);

    void onReceivePerFrame(byte[] frame);

    void onError(Exception e);
}
