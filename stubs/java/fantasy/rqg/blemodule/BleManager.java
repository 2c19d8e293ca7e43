/*
 * Stand-in for the Bong wristband BLE SDK (fantasy.rqg.blemodule, not served by Maven Central):
 * one band's link on BluetoothGatt. connect finds the band by MAC, discovers services and enables
 * notifications on the notify characteristic (CCC descriptor); requests write their command to
 * the write characteristic one at a time, and the notification frames that follow go to the last
 * request written. The link state is sent as the local broadcast
 * "cn.ginshell.bong.ble_state_change" with the extra "state": connecting, connected,
 * connection_break (the link failed or broke) or disconnecting (disconnect was called).
 * Callbacks run on the main thread.
 */
package fantasy.rqg.blemodule;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import fantasy.rqg.blemodule.x.request.XReadRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public abstract class BleManager {

    public static final String ACTION_STATE_CHANGE = "cn.ginshell.bong.ble_state_change";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final UUID serviceUuid;
    private final UUID writeUuid;
    private final UUID notifyUuid;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BluetoothGatt gatt;
    private BLEInitCallback initCallback;
    private String mac;
    private boolean connected;
    private boolean ready;
    private boolean quit;

    /** Requests not yet written, in order. */
    private final LinkedList<Entry> queue = new LinkedList<>();
    private Entry writing;
    /** Written requests; the last one receives the frames. */
    private final List<Entry> active = new ArrayList<>();

    protected BleManager(Context context, UUID serviceUuid, UUID writeUuid, UUID notifyUuid) {
        this.context = context.getApplicationContext();
        this.serviceUuid = serviceUuid;
        this.writeUuid = writeUuid;
        this.notifyUuid = notifyUuid;
    }

    public void connect(String mac, BLEInitCallback callback) {
        if (quit) return;
        if (gatt != null) linkLost(true);
        this.mac = mac;
        this.initCallback = callback;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            handler.post(() -> failed(BluetoothGatt.GATT_FAILURE));
            return;
        }
        sendState("connecting");
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    public boolean isConnected() {
        return connected;
    }

    public void addRequest(XReadRequest request) {
        addRequest(request, null);
    }

    public void addRequest(XReadRequest request, String tag) {
        if (quit || request == null) return;
        queue.add(new Entry(request, tag));
        writeNext();
    }

    /** Ends the requests with this tag. */
    public void cancel(String tag) {
        end(tag, false);
    }

    public void cancelAll() {
        end(null, true);
    }

    public void disconnect() {
        if (gatt == null) return;
        sendState("disconnecting");
        gatt.disconnect();
        linkLost(true);
    }

    /** Closes the link and drops all requests; the manager takes no more work. */
    public void quit() {
        cancelAll();
        quit = true;
        handler.removeCallbacksAndMessages(null);
        closeGatt();
    }

    private void end(String tag, boolean all) {
        List<Entry> ended = new ArrayList<>();
        for (List<Entry> list : Arrays.asList(queue, active)) {
            for (Iterator<Entry> it = list.iterator(); it.hasNext(); ) {
                Entry entry = it.next();
                if (all || entry.has(tag)) {
                    it.remove();
                    ended.add(entry);
                }
            }
        }
        if (writing != null && (all || writing.has(tag))) {
            ended.add(writing);
            writing = null;
        }
        for (Entry entry : ended) entry.request.onEnd();
    }

    private void writeNext() {
        if (!ready || writing != null || queue.isEmpty()) return;
        Entry entry = queue.poll();
        XReadRequest request = entry.request;
        BluetoothGattCharacteristic characteristic = characteristic(writeUuid);
        if (characteristic == null || request.getCommand() == null) {
            request.onError(new IOException("the command can not be written"));
            writeNext();
            return;
        }
        writing = entry;
        characteristic.setValue(request.getCommand());
        if (!gatt.writeCharacteristic(characteristic)) {
            writing = null;
            request.onError(new IOException("the command can not be written"));
            writeNext();
        }
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        BluetoothGattService service = gatt == null ? null : gatt.getService(serviceUuid);
        return service == null ? null : service.getCharacteristic(uuid);
    }

    private void enableNotify() {
        BluetoothGattCharacteristic characteristic = characteristic(notifyUuid);
        BluetoothGattDescriptor descriptor =
                characteristic == null ? null : characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null || !gatt.setCharacteristicNotification(characteristic, true)) {
            failed(BluetoothGatt.GATT_FAILURE);
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!gatt.writeDescriptor(descriptor)) failed(BluetoothGatt.GATT_FAILURE);
    }

    private void onReady() {
        ready = true;
        sendState("connected");
        if (initCallback != null) initCallback.onSuccess();
        writeNext();
    }

    /** The connect did not get the band ready; the callback may ask for another try. */
    private void failed(int status) {
        closeGatt();
        sendState("connection_break");
        if (initCallback != null && initCallback.onFailure(status) && !quit) connect(mac, initCallback);
    }

    /** The link broke or was closed (byApp: by disconnect): pending and written requests get an error. */
    private void linkLost(boolean byApp) {
        boolean wasReady = ready;
        closeGatt();
        List<Entry> lost = new ArrayList<>(active);
        if (writing != null) lost.add(writing);
        lost.addAll(queue);
        active.clear();
        queue.clear();
        writing = null;
        for (Entry entry : lost) entry.request.onError(new IOException("connection break"));
        if (!byApp && wasReady) sendState("connection_break");
    }

    private void closeGatt() {
        connected = false;
        ready = false;
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    private void sendState(String state) {
        if (quit) return;
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent(ACTION_STATE_CHANGE).putExtra("state", state));
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            handler.post(() -> {
                if (g != gatt) return;
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    connected = true;
                    if (!g.discoverServices()) failed(BluetoothGatt.GATT_FAILURE);
                } else if (ready) {
                    linkLost(false);
                } else {
                    failed(status);
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            handler.post(() -> {
                if (g != gatt) return;
                if (status == BluetoothGatt.GATT_SUCCESS) enableNotify();
                else failed(status);
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, BluetoothGattDescriptor descriptor, final int status) {
            handler.post(() -> {
                if (g != gatt || ready) return;
                if (status == BluetoothGatt.GATT_SUCCESS) onReady();
                else failed(status);
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, BluetoothGattCharacteristic characteristic,
                final int status) {
            handler.post(() -> {
                if (g != gatt || writing == null) return;
                Entry entry = writing;
                writing = null;
                XReadRequest request = entry.request;
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    active.add(entry);
                    request.onWritten();
                } else {
                    request.onError(new IOException("write failed, status " + status));
                }
                writeNext();
            });
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            if (!notifyUuid.equals(characteristic.getUuid()) || characteristic.getValue() == null) return;
            final byte[] frame = characteristic.getValue().clone();
            handler.post(() -> {
                if (g != gatt || active.isEmpty()) return;
                active.get(active.size() - 1).request.onFrame(frame);
            });
        }
    };

    private static final class Entry {
        final XReadRequest request;
        final String tag;

        Entry(XReadRequest request, String tag) {
            this.request = request;
            this.tag = tag;
        }

        boolean has(String wanted) {
            return wanted != null && wanted.equals(tag);
        }
    }
}
