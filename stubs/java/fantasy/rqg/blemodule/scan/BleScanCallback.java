/*
 * Stand-in for the Bong wristband BLE SDK (fantasy.rqg.blemodule, not served by Maven Central):
 * BleScanner's results, on the main thread; each advertisement seen is reported.
 */
package fantasy.rqg.blemodule.scan;

public interface BleScanCallback {

    void onScanResult(BleDevice device);

    void onError(Exception e);
}
