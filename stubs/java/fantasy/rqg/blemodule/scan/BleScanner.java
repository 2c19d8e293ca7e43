/*
 * Stand-in for the Bong wristband BLE SDK (fantasy.rqg.blemodule, not served by Maven Central):
 * a BLE scan on BluetoothLeScanner that runs until stopLeScan.
 */
package fantasy.rqg.blemodule.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BleScanner {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothLeScanner scanner;
    private ScanCallback scanCallback;

    public void startLeScan(Context context, final BleScanCallback callback) {
        stopLeScan();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            handler.post(() -> callback.onError(new IllegalStateException("Bluetooth is not enabled")));
            return;
        }
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                final BleDevice device = new BleDevice(result.getDevice().getName(), result.getDevice().getAddress());
                handler.post(() -> {
                    if (scanCallback == this) callback.onScanResult(device);
                });
            }

            @Override
            public void onScanFailed(final int errorCode) {
                handler.post(() -> callback.onError(new IllegalStateException("scan failed: " + errorCode)));
            }
        };
        scanner.startScan(scanCallback);
    }

    public void stopLeScan() {
        if (scanner != null && scanCallback != null) scanner.stopScan(scanCallback);
        scanCallback = null;
    }
}
