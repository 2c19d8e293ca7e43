/*
 * Stand-in for qindachang BluetoothLE (com.qindachang.bluetoothle, not served by Maven Central):
 * BluetoothLe, the single BLE client, with the obfuscated method names its callers use (a() getDefault,
 * a(context) init, b() stopScan, c() the BluetoothGatt, d() close, e() destroy, f() disconnect),
 * on Android's BluetoothAdapter, BluetoothLeScanner and BluetoothGatt. Listeners run on the main
 * thread. startScan, startConnect, setOnNotificationListener and enableNotification are called
 * through the headband helpers (HeadbandManager, BluetoothUtils) that HeadbandService and the
 * headband screens use.
 */
package com.qindachang.bluetoothle;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Holds one adapter, one GATT and one listener of each kind in a lazily made singleton. Without
 * a(Context), the adapter stays null, so scans and connects report Bluetooth as not enabled.
 * startScan stops any running scan and ends the new one after 10 s through b(), the same method
 * that reports the end. startConnect stops scanning and closes any earlier GATT, ignores state
 * changes from other GATTs and starts service discovery on success. Platform callbacks reach the
 * listeners through the main-looper handler, and each notification value is cloned into a new
 * characteristic before it is posted.
 */
public class BluetoothLe {

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long SCAN_PERIOD = 10000;

    private static BluetoothLe instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private boolean connected;
    private OnLeConnectListener connectListener;
    private OnLeNotificationListener notificationListener;
    private OnLeScanListener scanListener;
    private boolean scanning;

    private final Runnable scanPeriodEnd = this::b;
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            handler.post(() -> {
                if (scanListener == null || !scanning) return;
                byte[] record = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
                scanListener.a(result.getDevice(), result.getRssi(),
                        new com.qindachang.bluetoothle.scanner.ScanRecord(record));
            });
        }

        @Override
        public void onScanFailed(final int errorCode) {
            handler.post(() -> {
                handler.removeCallbacks(scanPeriodEnd);
                scanning = false;
                if (scanListener != null) {
                    scanListener.a(new com.qindachang.bluetoothle.exception.ScanBleException(errorCode, "scan failed: " + errorCode));
                }
            });
        }
    };

    /** getDefault */
    public static BluetoothLe a() {
        if (instance == null) instance = new BluetoothLe();
        return instance;
    }

    /** init */
    public void a(Context ctx) {
        context = ctx.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    public void setOnScanListener(OnLeScanListener listener) {
        scanListener = listener;
    }

    /** Scans for SCAN_PERIOD ms and reports each hit to the scan listener. */
    public void startScan() {
        BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            if (scanListener != null) scanListener.a(new com.qindachang.bluetoothle.exception.ScanBleException(-1, "Bluetooth is not enabled"));
            return;
        }
        if (scanning) b();
        scanning = true;
        scanner.startScan(scanCallback);
        handler.postDelayed(scanPeriodEnd, SCAN_PERIOD);
    }

    /** stopScan: ends a running scan, which then reports it ended. */
    public void b() {
        handler.removeCallbacks(scanPeriodEnd);
        if (!scanning) return;
        scanning = false;
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner != null) scanner.stopScan(scanCallback);
        if (scanListener != null) scanListener.a();
    }

    /** The GATT of the current connection, or null. */
    public BluetoothGatt c() {
        return gatt;
    }

    public void startConnect(BluetoothDevice device, OnLeConnectListener listener) {
        b();
        if (gatt != null) d();
        connectListener = listener;
        if (adapter == null || !adapter.isEnabled()) {
            listener.a(new com.qindachang.bluetoothle.exception.ConnBleException(-1, "Bluetooth is not enabled"));
            return;
        }
        listener.a();
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    public void setOnNotificationListener(OnLeNotificationListener listener) {
        notificationListener = listener;
    }

    /** Turns notifications of the characteristic on or off by writing its CCC descriptor. */
    public void enableNotification(boolean enable, String serviceUuid, String characteristicUuid) {
        BluetoothGattService service = gatt == null || !connected ? null : gatt.getService(UUID.fromString(serviceUuid));
        BluetoothGattCharacteristic characteristic =
                service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
        BluetoothGattDescriptor descriptor =
                characteristic == null ? null : characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null || !gatt.setCharacteristicNotification(characteristic, enable)) {
            notificationFailed("characteristic " + characteristicUuid + " can not notify");
            return;
        }
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        if (!gatt.writeDescriptor(descriptor)) notificationFailed("write descriptor failed");
    }

    private void notificationFailed(String message) {
        if (notificationListener != null) {
            notificationListener.a(new com.qindachang.bluetoothle.exception.BleException(-1, message));
        }
    }

    /** close: closes the GATT of the current connection. */
    public void d() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        connected = false;
    }

    /** destroy: stops scanning and drops the listeners. */
    public void e() {
        b();
        scanListener = null;
        connectListener = null;
        notificationListener = null;
    }

    /** disconnect */
    public void f() {
        if (gatt != null) gatt.disconnect();
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            handler.post(() -> {
                if (g != gatt) return;
                OnLeConnectListener listener = connectListener;
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    connected = true;
                    if (listener != null) listener.b();
                    g.discoverServices();
                } else if (connected) {
                    connected = false;
                    if (listener != null) listener.c();
                } else {
                    d();
                    if (listener != null) {
                        listener.a(new com.qindachang.bluetoothle.exception.ConnBleException(status, "connect failed, status " + status));
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            handler.post(() -> {
                if (g != gatt || connectListener == null) return;
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    connectListener.a(g);
                } else {
                    connectListener.a(new com.qindachang.bluetoothle.exception.ConnBleException(status, "discover services failed, status " + status));
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, final int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                handler.post(() -> notificationFailed("write descriptor failed, status " + status));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            final BluetoothGattCharacteristic copy = new BluetoothGattCharacteristic(
                    characteristic.getUuid(), characteristic.getProperties(), characteristic.getPermissions());
            copy.setValue(value == null ? null : value.clone());
            handler.post(() -> {
                if (notificationListener != null) notificationListener.a(copy);
            });
        }
    };
}
