package com.syrotix.baou.helper.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.qindachang.bluetoothle.BluetoothLe;
import com.qindachang.bluetoothle.OnLeConnectListener;
import com.qindachang.bluetoothle.OnLeNotificationListener;

/**
 * The headband's BLE steps on the BluetoothLe client: connect, and notifications of its data
 * characteristic (service 0x3000, characteristic 0x3001); switching Bluetooth on and off.
 */
public class BluetoothUtils {

    private static final String SERVICE_UUID = "00003000-0000-1000-8000-00805f9b34fb";
    private static final String DATA_UUID = "00003001-0000-1000-8000-00805f9b34fb";

    public static boolean isEnabled(BluetoothAdapter adapter) {
        return adapter != null && adapter.isEnabled();
    }

    public static void connect(BluetoothLe bleManager, BluetoothDevice device, OnLeConnectListener listener) {
        bleManager.startConnect(device, listener);
    }

    public static void setNotificationListener(BluetoothLe bleManager, OnLeNotificationListener listener) {
        bleManager.setOnNotificationListener(listener);
    }

    public static void enableNotification(BluetoothLe bleManager) {
        bleManager.enableNotification(true, SERVICE_UUID, DATA_UUID);
    }

    public static void disableNotification(BluetoothLe bleManager) {
        bleManager.enableNotification(false, SERVICE_UUID, DATA_UUID);
    }

    public static void disableBluetooth(BluetoothAdapter adapter) {
        if (adapter != null) {
            adapter.disable();
        }
    }

    /** Asks the user to switch Bluetooth on; the answer comes back with requestCode. */
    public static void requestEnableBluetooth(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
    }
}
