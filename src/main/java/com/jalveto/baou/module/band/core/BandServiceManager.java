/*
 * Connects callers to BandService by starting and binding it through the application context, then
 * forwards scan, connect, collect and callback calls to the bound instance. The service reference
 * is set only in onServiceConnected and cleared in onServiceDisconnected. Every forwarding method
 * therefore does nothing before binding completes or after the connection drops. The listener
 * hears about both transitions, and destroy ends the service and the binding together.
 */
package com.jalveto.baou.module.band.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.clj.fastble.data.BleDevice;
import com.jalveto.baou.module.band.model.BandActivityCallback;
import com.jalveto.baou.module.band.model.BandBleCallback;
import com.jalveto.baou.module.band.model.BandCallback;
import com.jalveto.baou.module.band.model.BandConnectCallback;

public class BandServiceManager {

    private static final String TAG = "bandLog";

    private BandService service;
    private BandServiceConnection connection;
    private BandActivityCallback listener;
    private Context context;

    public BandServiceManager(BandActivityCallback listener) {
        this.listener = listener;
    }

    public void bind(Context context) {
        // One connection per manager: binding it again adds none, and destroy() releases it.
        if (connection == null) connection = new BandServiceConnection();
        // Keeping the application context lets destroy unbind later without holding on to an
        // activity.
        this.context = context.getApplicationContext();
        Intent intent = new Intent(context.getApplicationContext(), BandService.class);
        // Starting the service as well as binding means it keeps running after this binding is
        // released, until it is stopped.
        context.getApplicationContext().startService(intent);
        context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public boolean isConnected() {
        return getConnectedDevice() != null;
    }

    public boolean isReady() {
        // Ready means bound and the service state equals 15. disconnect relies on this check to
        // stop the workers before disconnecting.
        return this.service != null && this.service.getState() == 15;
    }

    public void startScan() {
        if (service != null) {
            service.startScan();
        }
    }

    public void stopScan() {
        if (service != null) {
            service.stopScan();
        }
    }

    public void connect(BleDevice bleDevice, BandConnectCallback callback) {
        if (service != null) {
            service.connect(bleDevice, callback);
        }

    }

    public void disconnect() {
        if (service != null) {
            if (isReady()) {
                service.stopWorkers();
            }
            service.disconnect();
        }
    }

    public void startCollect() {
        if (service != null) {
            service.startCollect();
        }
    }

    public void stopCollect() {
        if (service != null) {
            service.stopCollect();
        }
    }

    /**
     * A start time of -1 yields 0. Otherwise the result is wall-clock milliseconds since the
     * start; for example, a start 90000 ms ago returns 90000.
     */
    public long getElapsedTime() {
        if (service != null) {
            long startTime = service.getStartTime();
            if (startTime != -1) {
                return System.currentTimeMillis() - startTime;
            }
        }
        return 0;
    }

    public BleDevice getConnectedDevice() {
        if (service == null) {
            return null;
        }
        return service.getDevice();
    }

    public void destroy() {
        if (service != null) {
            // Calls the service's onDestroy directly, before the binding is released.
            service.onDestroy();
        }
        if (connection != null) {
            context.unbindService(connection);
            // Clearing the connection makes a second destroy skip unbinding. connection is
            // non-null only after bind, so context is always set when unbindService runs.
            connection = null;
        }
    }

    public void setDataCallback(BandCallback callback) {
        if (service != null) {
            service.setCallback(callback);
        }
    }

    public void setBleCallback(BandBleCallback callback) {
        if (service != null) {
            service.setDataListener(callback);
        }
    }

    class BandServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG + " -- " + BandServiceConnection.class.getSimpleName(),
                    "onServiceConnected: 头带远程服务绑定成功");
            // The cast requires the binder to be a BandService.LocalBinder; any other binder
            // throws ClassCastException here.
            BandService.LocalBinder binder = (BandService.LocalBinder) service;
            BandServiceManager.this.service = binder.getService();
            listener.onServiceBound();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG + " -- " + BandServiceConnection.class.getSimpleName(),
                    "onServiceDisconnected: 头带远程服务已解绑");
            BandServiceManager.this.service = null;
            listener.onServiceUnbound();
        }
    }
}
