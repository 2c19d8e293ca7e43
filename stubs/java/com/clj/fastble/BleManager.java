// Stand-in for FastBle (com.clj.fastble, not served by Maven Central): a BLE client on Android's
// BluetoothAdapter and BluetoothGatt, with only the members the app calls. Scans by name with a timeout,
// connects (connect + discover services), enables notifications (CCCD write), writes a characteristic,
// disconnects. Callbacks run on the main thread. The short names (a, b, k, m, n, o, p) are the forms some
// callers use for the same calls.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleManager {

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final BleManager INSTANCE = new BleManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new HashMap<>();
    private Context context;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private BluetoothAdapter.LeScanCallback leScanCallback;
    private Runnable scanTimeout;
    private BleScanCallback scanCallback;
    private final List<BleDevice> scanResults = new ArrayList<>();
    private int reConnectCount;
    private long reConnectInterval;
    private int splitWriteNum = 20;
    private long operateTimeout = 5000;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app.getApplicationContext();
    }

    public boolean isSupportBle() {
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void enableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) adapter.enable();
    }

    public void disableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) adapter.disable();
    }

    /**
     * The flag is ignored in this stub; FastBle turns its own logging on or off with it.
     */
    public BleManager enableLog(boolean enable) {
        return this;
    }

    /** The number of bytes per write packet. */
    public BleManager a(int splitWriteNum) {
        this.splitWriteNum = splitWriteNum;
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = count;
        reConnectInterval = interval;
        return this;
    }

    /** The connect timeout in ms. */
    public BleManager b(int timeout) {
        operateTimeout = timeout;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public BleDevice convertBleDevice(BluetoothDevice device) {
        return new BleDevice(device);
    }

    public void scan(final BleScanCallback callback) {
        cancelScan();
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            callback.onScanStarted(false);
            return;
        }
        scanCallback = callback;
        scanResults.clear();
        leScanCallback = (device, rssi, scanRecord) -> handler.post(() -> {
            if (scanCallback != callback || !scanRule.accepts(device.getName())) return;
            for (BleDevice found : scanResults) {
                if (found.getDevice().equals(device)) return;
            }
            BleDevice bleDevice = new BleDevice(device);
            scanResults.add(bleDevice);
            callback.onScanning(bleDevice);
        });
        boolean started = adapter.startLeScan(leScanCallback);
        callback.onScanStarted(started);
        if (!started) {
            scanCallback = null;
            leScanCallback = null;
            return;
        }
        scanTimeout = this::cancelScan;
        handler.postDelayed(scanTimeout, scanRule.getScanTimeOut());
    }

    public void cancelScan() {
        if (scanTimeout != null) handler.removeCallbacks(scanTimeout);
        scanTimeout = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (leScanCallback != null && adapter != null) adapter.stopLeScan(leScanCallback);
        leScanCallback = null;
        BleScanCallback callback = scanCallback;
        scanCallback = null;
        if (callback != null) callback.onScanFinished(new ArrayList<>(scanResults));
    }

    /**
     * This stub makes no check first that Bluetooth is on; FastBle answers onConnectFail for a
     * disabled adapter instead of trying to connect.
     */
    public BluetoothGatt connect(final BleDevice bleDevice, final BleGattCallback callback) {
        final Connection connection = new Connection(bleDevice, callback);
        Connection old = connections.put(bleDevice.getMac(), connection);
        if (old != null && old.gatt != null) old.gatt.close();
        callback.onStartConnect();
        connection.timeout = () -> connection.fail(new BleException(100, "Timeout Exception Occurred!"));
        handler.postDelayed(connection.timeout, operateTimeout);
        connection.gatt = bleDevice.getDevice().connectGatt(context, false, connection);
        return connection.gatt;
    }

    public void disconnect(BleDevice bleDevice) {
        Connection connection = bleDevice == null ? null : connections.get(bleDevice.getMac());
        if (connection == null || connection.gatt == null) return;
        connection.activeDisconnect = true;
        connection.gatt.disconnect();
    }

    public void notify(BleDevice bleDevice, String serviceUuid, String characteristicUuid,
                       BleNotifyCallback callback) {
        Connection connection = connections.get(bleDevice == null ? null : bleDevice.getMac());
        BluetoothGattCharacteristic characteristic = connection == null ? null
                : connection.characteristic(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            callback.onNotifyFailure(new BleException(102, "this characteristic not support notify!"));
            return;
        }
        connection.notifyCallbacks.put(characteristic.getUuid(), callback);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (!connection.gatt.setCharacteristicNotification(characteristic, true)) {
            callback.onNotifyFailure(new BleException(101, "gatt setCharacteristicNotification fail"));
            return;
        }
        // A characteristic without the client configuration descriptor counts as notifying in this
        // stub; FastBle answers onNotifyFailure ("descriptor equals null") in that case.
        if (descriptor == null) {
            callback.onNotifySuccess();
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // No timer guards this descriptor write, so if onDescriptorWrite never arrives the
        // callback is never answered; FastBle fails a notify or a write after its operate timeout.
        connection.pendingNotify = callback;
        if (!connection.gatt.writeDescriptor(descriptor)) {
            connection.pendingNotify = null;
            callback.onNotifyFailure(new BleException(101, "gatt writeDescriptor fail"));
        }
    }

    public boolean stopNotify(BleDevice bleDevice, String serviceUuid, String characteristicUuid) {
        Connection connection = connections.get(bleDevice == null ? null : bleDevice.getMac());
        BluetoothGattCharacteristic characteristic = connection == null ? null
                : connection.characteristic(serviceUuid, characteristicUuid);
        if (characteristic == null) return false;
        connection.notifyCallbacks.remove(characteristic.getUuid());
        boolean result = connection.gatt.setCharacteristicNotification(characteristic, false);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (result && descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            result = connection.gatt.writeDescriptor(descriptor);
        }
        return result;
    }

    public void write(BleDevice bleDevice, String serviceUuid, String characteristicUuid, byte[] data,
                      BleWriteCallback callback) {
        Connection connection = connections.get(bleDevice == null ? null : bleDevice.getMac());
        BluetoothGattCharacteristic characteristic = connection == null ? null
                : connection.characteristic(serviceUuid, characteristicUuid);
        if (characteristic == null || data == null) {
            callback.a(new BleException(102, "this characteristic not support write!"));
            return;
        }
        // The whole array goes out in one writeCharacteristic, and success is reported as packet 1
        // of 1, whatever a(int) set; FastBle splits longer data into packets of splitWriteNum
        // bytes (20 by default) and reports each packet.
        characteristic.setValue(data);
        connection.pendingWrite = callback;
        if (!connection.gatt.writeCharacteristic(characteristic)) {
            connection.pendingWrite = null;
            callback.a(new BleException(101, "gatt writeCharacteristic fail"));
        }
    }

    /** Disconnects and closes every device and stops a running scan. */
    public void destroy() {
        cancelScan();
        for (Connection connection : connections.values()) {
            handler.removeCallbacks(connection.timeout);
            if (connection.gatt != null) {
                connection.gatt.disconnect();
                connection.gatt.close();
            }
        }
        connections.clear();
    }

    // Short forms of the calls above.

    public void a(Application app) {
        init(app);
    }

    public BleManager a(boolean enableLog) {
        return enableLog(enableLog);
    }

    public BleManager a(int count, long interval) {
        return setReConnectCount(count, interval);
    }

    public void a(BleScanRuleConfig config) {
        initScanRule(config);
    }

    public void a(BleScanCallback callback) {
        scan(callback);
    }

    public BleDevice a(BluetoothDevice device) {
        return convertBleDevice(device);
    }

    public BluetoothGatt a(BleDevice bleDevice, BleGattCallback callback) {
        return connect(bleDevice, callback);
    }

    public void a(BleDevice bleDevice) {
        disconnect(bleDevice);
    }

    public void a(BleDevice bleDevice, String serviceUuid, String characteristicUuid,
                  BleNotifyCallback callback) {
        notify(bleDevice, serviceUuid, characteristicUuid, callback);
    }

    public boolean a(BleDevice bleDevice, String serviceUuid, String characteristicUuid) {
        return stopNotify(bleDevice, serviceUuid, characteristicUuid);
    }

    public void a(BleDevice bleDevice, String serviceUuid, String characteristicUuid, byte[] data,
                  BleWriteCallback callback) {
        write(bleDevice, serviceUuid, characteristicUuid, data, callback);
    }

    public void k() {
        cancelScan();
    }

    public void m() {
        enableBluetooth();
    }

    public void n() {
        disableBluetooth();
    }

    public boolean o() {
        return isBlueEnable();
    }

    public void p() {
        destroy();
    }

    /** One device's GATT link; its callbacks are moved to the main thread. */
    private class Connection extends BluetoothGattCallback {
        final BleDevice bleDevice;
        final BleGattCallback callback;
        final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        BluetoothGatt gatt;
        Runnable timeout;
        boolean connected;
        boolean activeDisconnect;
        boolean finished;
        int retries;
        BleNotifyCallback pendingNotify;
        BleWriteCallback pendingWrite;

        Connection(BleDevice bleDevice, BleGattCallback callback) {
            this.bleDevice = bleDevice;
            this.callback = callback;
        }

        BluetoothGattCharacteristic characteristic(String serviceUuid, String characteristicUuid) {
            if (gatt == null || !connected) return null;
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
            return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
        }

        void fail(BleException exception) {
            if (finished || connected) return;
            handler.removeCallbacks(timeout);
            if (gatt != null) gatt.close();
            if (retries < reConnectCount && !activeDisconnect) {
                retries++;
                handler.postDelayed(() -> {
                    handler.postDelayed(timeout, operateTimeout);
                    gatt = bleDevice.getDevice().connectGatt(context, false, this);
                }, reConnectInterval);
                return;
            }
            finished = true;
            connections.remove(bleDevice.getMac());
            callback.onConnectFail(bleDevice, exception);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    if (!g.discoverServices()) fail(new BleException(101, "discover services fail"));
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (connected) {
                        connected = false;
                        finished = true;
                        connections.remove(bleDevice.getMac());
                        g.close();
                        callback.onDisConnected(activeDisconnect, bleDevice, g, status);
                    } else {
                        fail(new BleException(101, "Gatt Exception Occurred! status " + status));
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                if (finished || connected) return;
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    fail(new BleException(101, "discover services fail, status " + status));
                    return;
                }
                handler.removeCallbacks(timeout);
                connected = true;
                callback.onConnectSuccess(bleDevice, g, status);
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> {
                BleNotifyCallback notify = pendingNotify;
                pendingNotify = null;
                if (notify == null) return;
                if (status == BluetoothGatt.GATT_SUCCESS) notify.onNotifySuccess();
                else notify.onNotifyFailure(new BleException(101, "descriptor write fail, status " + status));
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic,
                                          int status) {
            final byte[] value = characteristic.getValue();
            handler.post(() -> {
                BleWriteCallback write = pendingWrite;
                pendingWrite = null;
                if (write == null) return;
                if (status == BluetoothGatt.GATT_SUCCESS) write.a(1, 1, value);
                else write.a(new BleException(101, "characteristic write fail, status " + status));
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            final byte[] value = characteristic.getValue();
            final BleNotifyCallback notify = notifyCallbacks.get(characteristic.getUuid());
            if (notify != null) handler.post(() -> notify.onCharacteristicChanged(value));
        }
    }
}
