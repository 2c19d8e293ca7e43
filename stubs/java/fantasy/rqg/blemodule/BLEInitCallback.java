/*
 * Stand-in for the Bong wristband BLE SDK (fantasy.rqg.blemodule, not served by Maven Central):
 * the result of BleManager.connect, on the main thread. onFailure gets the GATT status; returning
 * true asks the manager to try the connect again.
 */
package fantasy.rqg.blemodule;

public interface BLEInitCallback {

    void onSuccess();

    boolean onFailure(int status);
}
