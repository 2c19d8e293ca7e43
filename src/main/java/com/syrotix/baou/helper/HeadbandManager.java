package com.syrotix.baou.helper;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.qindachang.bluetoothle.BluetoothLe;
import com.qindachang.bluetoothle.OnLeScanListener;
import com.syrotix.baou.common.service.HeadbandService;
import com.syrotix.baou.helper.utils.BluetoothUtils;
import com.syrotix.baou.model.response.UserInfoResponse;

/**
 * The headband screens' entry to the bound HeadbandService (null while it is not bound): scan,
 * connect, collection sessions and their listeners. Scanning runs on the shared BluetoothLe client.
 */
public class HeadbandManager {

    public static HeadbandService service;

    /** Checks Bluetooth and tells the listeners whether it is on. */
    public static void init() {
        if (service != null) {
            service.startBluetooth();
        }
    }

    public static void addListener(HeadbandService.HeadbandListener listener) {
        if (service != null) {
            service.addListener(listener);
        }
    }

    public static void removeListener(HeadbandService.HeadbandListener listener) {
        if (service != null) {
            service.removeListener(listener);
        }
    }

    public static BluetoothAdapter getBluetoothAdapter() {
        return service != null ? service.getBluetoothAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    public static boolean isBluetoothEnabled() {
        return BluetoothUtils.isEnabled(getBluetoothAdapter());
    }

    public static void startScan(Activity activity) {
        if (service != null) {
            service.bindActivity(activity);
            BluetoothLe.a().startScan();
        }
    }

    public static void setOnScanListener(OnLeScanListener listener) {
        if (service != null) {
            service.setOnScanListener(listener);
        }
    }

    public static void stopScan() {
        if (service != null) {
            service.stopScan();
        }
    }

    /** False when there is no service to connect through. */
    public static boolean connect(BluetoothDevice device) {
        if (service == null) {
            return false;
        }
        service.connectDevice(device);
        return true;
    }

    public static void disconnect() {
        if (service != null) {
            service.destroyBluetoothLe();
        }
    }

    /** State 15 is "collecting" in HeadbandService. */
    public static boolean isCollecting() {
        return service != null && service.getCollectState() == 15;
    }

    public static void startCollect(UserInfoResponse.UserBean user) {
        if (service != null && user != null) {
            service.startSession(user);
        }
    }

    public static void stopCollect() {
        if (service != null) {
            service.stopSession();
        }
    }

    public static String getFileName() {
        return service == null ? null : service.getFilePath();
    }

    /** Seconds since the running session started; 0 when none runs. */
    public static int getCollectSeconds() {
        if (service == null || service.getStartTime() == -1) {
            return 0;
        }
        return (int) ((System.currentTimeMillis() - service.getStartTime()) / 1000);
    }
}
