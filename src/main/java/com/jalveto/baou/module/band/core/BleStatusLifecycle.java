/*
 * One receiver is registered on the application context at the owner's ON_CREATE and removed at
 * ON_DESTROY. Each adapter-state, bond-state and ACL broadcast becomes one or two
 * BandConnectionListener calls, so the screens watching the settings and the recording each get
 * their own method. Other states are dropped without a call.
 */
package com.jalveto.baou.module.band.core;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalveto.baou.module.band.model.BandConnectionListener;

/**
 * Watches the Bluetooth adapter, bond and link broadcasts while its owner is created and passes
 * them to the listener.
 */
public class BleStatusLifecycle implements LifecycleObserver {

    private final Context context;
    private final BandConnectionListener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Read for every action but used only by the bond and ACL branches.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // With ERROR as the default, a missing extra matches neither branch.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                // Turning on fires onBleReady and then onReset; the TURNING_ON and TURNING_OFF
                // transitions produce no call.
                if (state == BluetoothAdapter.STATE_ON) {
                    listener.onBleReady();
                    listener.onReset();
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    // Turning off likewise fires two calls in order: onBleDisabled, then
                    // onCollectStopped.
                    listener.onBleDisabled();
                    listener.onCollectStopped();
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                int bond = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                // BOND_BONDING and a missing extra reach neither branch, so no call is made.
                if (bond == BluetoothDevice.BOND_BONDED) listener.onDeviceBonded(device);
                else if (bond == BluetoothDevice.BOND_NONE) listener.onDeviceUnbonded(device);
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                listener.onDeviceFound(device);
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                listener.onDeviceDisconnected(device);
            }
        }
    };

    public BleStatusLifecycle(Context context, BandConnectionListener listener) {
        // The application context outlives the owner, so the receiver does not keep an activity
        // alive; register and unregister both use this same context.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void register() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        context.registerReceiver(receiver, filter);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void unregister() {
        context.unregisterReceiver(receiver);
    }
}
