/*
 * Stand-in for FastBle (com.clj.fastble, not served by Maven Central): a BLE client on Android's
 * BluetoothAdapter, BluetoothLeScanner and BluetoothGatt. It scans by the rule's device name,
 * connects (with a connect timeout, retries and a limit on open connections) and discovers
 * services, enables notifications by writing the CCC descriptor, writes characteristics and
 * disconnects. Every callback runs on the main thread. The a(...)/b/k/m/n/o/p methods are the
 * obfuscated names some callers use.
 */
package com.clj.fastble;

import android.app.Application;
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
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.b.k;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleManager {

    private static final String TAG = "FastBle";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final int TIMEOUT = 100;
    private static final int GATT = 101;
    private static final int OTHER = 102;

    private static BleManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Application context;
    private BluetoothAdapter adapter;
    private boolean log = true;
    private int maxConnectCount = 7;
    private int reConnectCount;
    private long reConnectInterval;
    private long connectOverTime = 10000;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();

    private BleScanCallback scanCallback;
    private final List<BleDevice> scanResults = new ArrayList<>();
    private final Runnable scanTimeout = this::cancelScan;
    private final ScanCallback leScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onFound(result.getDevice());
        }

        @Override
        public void onScanFailed(int errorCode) {
            log("scan failed: " + errorCode);
            handler.removeCallbacks(scanTimeout);
            BleScanCallback callback = scanCallback;
            scanCallback = null;
            if (callback != null) callback.onScanFinished(new ArrayList<>(scanResults));
        }
    };

    /** Open connections by MAC, eldest first. */
    private final LinkedHashMap<String, Connection> connections = new LinkedHashMap<>();

    public static BleManager getInstance() {
        if (instance == null) instance = new BleManager();
        return instance;
    }

    public static BleManager a() {
        return getInstance();
    }

    public void init(Application app) {
        if (context != null) return;
        context = app;
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    public void a(Application app) {
        init(app);
    }

    public BleManager enableLog(boolean enable) {
        log = enable;
        return this;
    }

    public BleManager a(boolean enable) {
        return enableLog(enable);
    }

    /** The most connections held at once; connecting beyond it drops the eldest. */
    public BleManager a(int count) {
        if (count > 0) maxConnectCount = count;
        return this;
    }

    /** A failed connect is tried again count times, interval ms apart. */
    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = Math.max(count, 0);
        reConnectInterval = Math.max(interval, 0);
        return this;
    }

    public BleManager a(int count, long interval) {
        return setReConnectCount(count, interval);
    }

    /** How long a connect (up to discovered services) may take before it fails. */
    public BleManager b(long timeOut) {
        if (timeOut > 0) connectOverTime = timeOut;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public void a(BleScanRuleConfig config) {
        initScanRule(config);
    }

    public boolean isSupportBle() {
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        return adapter != null && adapter.isEnabled();
    }

    public boolean o() {
        return isBlueEnable();
    }

    public void enableBluetooth() {
        if (adapter != null) adapter.enable();
    }

    public void m() {
        enableBluetooth();
    }

    public void disableBluetooth() {
        if (adapter != null && adapter.isEnabled()) adapter.disable();
    }

    public void n() {
        disableBluetooth();
    }

    public BleDevice convertBleDevice(BluetoothDevice device) {
        return new BleDevice(device);
    }

    public BleDevice a(BluetoothDevice device) {
        return convertBleDevice(device);
    }

    // ---------------------------------------------------------------- scan

    /** Scans for devices the scan rule accepts until its time-out or cancelScan. */
    public void scan(BleScanCallback callback) {
        if (callback == null) return;
        BluetoothLeScanner scanner = isBlueEnable() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null || scanCallback != null) {
            callback.onScanStarted(false);
            return;
        }
        scanCallback = callback;
        scanResults.clear();
        scanner.startScan(leScanCallback);
        callback.onScanStarted(true);
        handler.postDelayed(scanTimeout, scanRule.getScanTimeOut());
    }

    public void a(BleScanCallback callback) {
        scan(callback);
    }

    private void onFound(final BluetoothDevice device) {
        handler.post(() -> {
            if (scanCallback == null || !scanRule.matches(device.getName())) return;
            for (BleDevice known : scanResults) {
                if (known.getMac().equals(device.getAddress())) return;
            }
            BleDevice bleDevice = new BleDevice(device);
            scanResults.add(bleDevice);
            scanCallback.c(bleDevice);
        });
    }

    private void cancelScan() {
        handler.removeCallbacks(scanTimeout);
        BleScanCallback callback = scanCallback;
        if (callback == null) return;
        scanCallback = null;
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner != null) scanner.stopScan(leScanCallback);
        callback.onScanFinished(new ArrayList<>(scanResults));
    }

    /** cancelScan: stops a running scan, which then reports its results. */
    public void k() {
        cancelScan();
    }

    // ---------------------------------------------------------------- connection

    public BluetoothGatt connect(BleDevice device, BleGattCallback callback) {
        if (!isBlueEnable()) {
            callback.onConnectFail(device, new BleException(OTHER, "Bluetooth not enable!"));
            return null;
        }
        if (device == null || device.getDevice() == null) {
            callback.onConnectFail(device, new BleException(OTHER, "Not Found Device Exception Occurred!"));
            return null;
        }
        Connection old = connections.remove(device.getMac());
        if (old != null) old.close();
        while (connections.size() >= maxConnectCount) {
            String eldest = connections.keySet().iterator().next();
            disconnect(connections.get(eldest).device);
            connections.remove(eldest);
        }
        Connection connection = new Connection(device, callback);
        connections.put(device.getMac(), connection);
        callback.onStartConnect();
        connection.open();
        return connection.gatt;
    }

    public BluetoothGatt a(BleDevice device, BleGattCallback callback) {
        return connect(device, callback);
    }

    public void disconnect(BleDevice device) {
        Connection connection = device == null ? null : connections.get(device.getMac());
        if (connection != null) connection.disconnect();
    }

    public void a(BleDevice device) {
        disconnect(device);
    }

    /** destroy: stops scanning and drops every connection. */
    public void p() {
        cancelScan();
        for (Connection connection : new ArrayList<>(connections.values())) {
            connection.disconnect();
            connection.close();
        }
        connections.clear();
    }

    // ---------------------------------------------------------------- notify / write

    public void notify(BleDevice device, String serviceUuid, String characteristicUuid,
            BleNotifyCallback callback) {
        Connection connection = device == null ? null : connections.get(device.getMac());
        if (connection == null || !connection.connected) {
            callback.onNotifyFailure(new BleException(OTHER, "This device not connect!"));
            return;
        }
        BluetoothGattCharacteristic characteristic = connection.find(serviceUuid, characteristicUuid);
        BluetoothGattDescriptor descriptor =
                characteristic == null ? null : characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null
                || !connection.gatt.setCharacteristicNotification(characteristic, true)) {
            callback.onNotifyFailure(new BleException(OTHER, "this characteristic not support notify!"));
            return;
        }
        connection.notifyCallbacks.put(characteristic.getUuid(), callback);
        connection.pendingNotify = callback;
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!connection.gatt.writeDescriptor(descriptor)) {
            connection.pendingNotify = null;
            connection.notifyCallbacks.remove(characteristic.getUuid());
            callback.onNotifyFailure(new BleException(OTHER, "gatt writeDescriptor fail"));
        }
    }

    public void a(BleDevice device, String serviceUuid, String characteristicUuid,
            BleNotifyCallback callback) {
        notify(device, serviceUuid, characteristicUuid, callback);
    }

    /** stopNotify: turns the notification off; false when that could not be asked of the device. */
    public boolean a(BleDevice device, String serviceUuid, String characteristicUuid) {
        Connection connection = device == null ? null : connections.get(device.getMac());
        if (connection == null || !connection.connected) return false;
        BluetoothGattCharacteristic characteristic = connection.find(serviceUuid, characteristicUuid);
        if (characteristic == null) return false;
        connection.notifyCallbacks.remove(characteristic.getUuid());
        boolean ok = connection.gatt.setCharacteristicNotification(characteristic, false);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (ok && descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            ok = connection.gatt.writeDescriptor(descriptor);
        }
        return ok;
    }

    /** write: writes data to the characteristic in one go. */
    public void a(BleDevice device, String serviceUuid, String characteristicUuid, byte[] data,
            k callback) {
        Connection connection = device == null ? null : connections.get(device.getMac());
        if (connection == null || !connection.connected) {
            callback.a(new BleException(OTHER, "This device not connect!"));
            return;
        }
        BluetoothGattCharacteristic characteristic = connection.find(serviceUuid, characteristicUuid);
        if (characteristic == null || data == null) {
            callback.a(new BleException(OTHER, "this characteristic not support write!"));
            return;
        }
        connection.pendingWrite = callback;
        characteristic.setValue(data);
        if (!connection.gatt.writeCharacteristic(characteristic)) {
            connection.pendingWrite = null;
            callback.a(new BleException(OTHER, "gatt writeCharacteristic fail"));
        }
    }

    private void log(String message) {
        if (log) Log.i(TAG, message);
    }

    /** One device's GATT link; its framework callbacks are passed to the main thread. */
    private class Connection extends BluetoothGattCallback {

        final BleDevice device;
        final BleGattCallback callback;
        final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        BleNotifyCallback pendingNotify;
        k pendingWrite;
        BluetoothGatt gatt;
        boolean connected;
        boolean activeDisconnect;
        int retries;

        private final Runnable timeout = () -> failed(new BleException(TIMEOUT, "Timeout Exception Occurred!"));

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        void open() {
            gatt = device.getDevice().connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
            handler.postDelayed(timeout, connectOverTime);
        }

        BluetoothGattCharacteristic find(String serviceUuid, String characteristicUuid) {
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
            return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
        }

        void disconnect() {
            activeDisconnect = true;
            handler.removeCallbacks(timeout);
            if (gatt != null) gatt.disconnect();
        }

        void close() {
            handler.removeCallbacks(timeout);
            if (gatt != null) gatt.close();
        }

        /** A connect that did not reach discovered services: retry, or report the failure. */
        private void failed(BleException exception) {
            handler.removeCallbacks(timeout);
            if (connections.get(device.getMac()) != this) return;
            close();
            if (retries < reConnectCount && !activeDisconnect) {
                retries++;
                log("reconnect " + device.getMac() + " (" + retries + ")");
                handler.postDelayed(() -> {
                    if (connections.get(device.getMac()) == this) open();
                }, reConnectInterval);
                return;
            }
            connections.remove(device.getMac());
            callback.onConnectFail(device, exception);
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            handler.post(() -> {
                if (g != gatt) return;
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    if (!g.discoverServices()) {
                        failed(new BleException(GATT, "discover services fail"));
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                    if (connected) {
                        connected = false;
                        close();
                        if (connections.get(device.getMac()) == this) connections.remove(device.getMac());
                        callback.onDisConnected(activeDisconnect, device, g, status);
                    } else {
                        failed(new BleException(GATT, "Gatt Exception Occurred! status " + status));
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            handler.post(() -> {
                if (g != gatt || connected) return;
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    handler.removeCallbacks(timeout);
                    connected = true;
                    callback.onConnectSuccess(device, g, status);
                } else {
                    failed(new BleException(GATT, "Gatt Exception Occurred! status " + status));
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, final int status) {
            handler.post(() -> {
                BleNotifyCallback notify = pendingNotify;
                pendingNotify = null;
                if (notify == null) return;
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    notify.onNotifySuccess();
                } else {
                    notifyCallbacks.values().remove(notify);
                    notify.onNotifyFailure(new BleException(GATT, "Gatt Exception Occurred! status " + status));
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic,
                final int status) {
            final byte[] value = characteristic.getValue();
            handler.post(() -> {
                k write = pendingWrite;
                pendingWrite = null;
                if (write == null) return;
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    write.a(1, 1, value);
                } else {
                    write.a(new BleException(GATT, "Gatt Exception Occurred! status " + status));
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            final BleNotifyCallback notify = notifyCallbacks.get(characteristic.getUuid());
            final byte[] value = characteristic.getValue() == null ? null : characteristic.getValue().clone();
            if (notify != null) handler.post(() -> notify.onCharacteristicChanged(value));
        }
    }
}
