/*
 * Gives a screen a single handle on the band service. bindService starts and binds it. When the
 * connection hands back the local binder, the service reference is stored and the BongView hears
 * onServiceBound. Every other method forwards to that service only while the reference is set, so
 * calls made before binding completes or after a disconnect do nothing, and queries answer false
 * or null. onServiceDisconnected clears the reference and reports onServiceUnbound.
 */
package com.jalveto.baou.module.bong.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.clj.fastble.data.BleDevice;
import com.jalveto.baou.module.bong.callback.BluetoothDeviceListener;
import com.jalveto.baou.module.bong.callback.BongView;
import com.jalveto.baou.module.bong.callback.ConnectCallback;

public class BongServiceManager {


    private BongService service;
    private BongConnection connection;
    private BongView callback;

    public BongServiceManager(BongView callback) {
        this.callback = callback;
    }

    /**
     * 绑定服务
     */
    public void bindService(Context context) {
        connection = new BongConnection();
        Intent intent = new Intent(context.getApplicationContext(), BongService.class);
        // Starting the service as well as binding it keeps it running when the binding goes away,
        // since a started service lasts until it is stopped.
        context.getApplicationContext().startService(intent);
        context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 设备是否连接
     */
    public boolean isDeviceConnected() {
        return service != null && service.getDevice() != null;
    }

    /**
     * 是否开启采集
     */
    public boolean isRunning() {
        // Only the collect state value 15 counts as running; any other value, or no bound service,
        // reads as false.
        return service != null && service.getCollectState() == 15;
    }

    /**
     * 开启采集
     */
    public void startRecording() {
        if (service != null) {
            service.startCollect();
        }
    }

    /**
     * 停止采集
     */
    public void stopRecording() {
        if (service != null) {
            service.stopCollect();
        }
    }

    /**
     * 连接设备
     */
    public void connectDevice(BleDevice bleDevice, ConnectCallback callback) {
        if (service != null) {
            service.connect(bleDevice, callback);
        }
    }

    public void startScan() {
        if (service != null) {
            service.scanDevices();
        }
    }

    public void stopScan() {
        if (service != null) {
            service.stopScan();
        }
    }

    public BleDevice getDevice() {
        if(service != null) {
            return service.getDevice();
        }
        return null;
    }

    /**
     * 记录数据和状态回调
     */
    public void setCallback(BluetoothDeviceListener callback) {
        // Before onServiceBound the listener is dropped, so callers set it from that callback or
        // later.
        if (service != null) {
            service.setDataListener(callback);
        }
    }

    /**
     * Stops the scan and any collection while Bluetooth is off. The binding stays, so the screen
     * can scan again once Bluetooth is back on.
     */
    public void destroy() {
        if (service != null) {
            service.stopScan();
            service.stopCollect();
        }
    }

    class BongConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("appLog -- " + BongConnection.class.getSimpleName(), "onServiceConnected: 手环远程服务绑定成功");
            // The cast holds only for the in-process binder the service returns; any other binder
            // would throw ClassCastException.
            BongService.LocalBinder localBinder = (BongService.LocalBinder) service;
            BongServiceManager.this.service = localBinder.getService();
            BongServiceManager.this.callback.onServiceBound();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Log.d("appLog -- " + BongConnection.class.getSimpleName(), "onServiceDisconnected: 手环远程服务已解绑");
            // With the reference cleared, every forwarding method is a no-op until the next
            // onServiceConnected.
            BongServiceManager.this.service = null;
            BongServiceManager.this.callback.onServiceUnbound();
        }
    }
}
