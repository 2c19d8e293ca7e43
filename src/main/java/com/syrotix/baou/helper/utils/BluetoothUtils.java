package com.syrotix.baou.helper.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.qindachang.bluetoothle.d_2;
import com.qindachang.bluetoothle.g_2;
import com.qindachang.bluetoothle.i;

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

    public static void connect(d_2 bleManager, BluetoothDevice device, g_2 listener) {
        bleManager.startConnect(device, listener);
    }

    public static void setNotificationListener(d_2 bleManager, i listener) {
        bleManager.setOnNotificationListener(listener);
    }

    public static void enableNotification(d_2 bleManager) {
        bleManager.enableNotification(true, SERVICE_UUID, DATA_UUID);
    }

    public static void disableNotification(d_2 bleManager) {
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
