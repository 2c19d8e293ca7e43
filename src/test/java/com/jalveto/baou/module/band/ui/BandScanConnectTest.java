package com.jalveto.baou.module.band.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalveto.baou.module.band.core.BandService;
import com.syrotix.baou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;

/**
 * From the device tab, the headband screen scans, lists the INeuro band the shadows play, and connects to it on a tap,
 * going on to the collect screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BandScanConnectTest {

    @Test
    public void scannedBandIsListedAndConnects() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the service the screen starts and binds
        BandService service = Robolectric.buildService(BandService.class).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BandService.class),
                service.onBind(null));

        // a logged-in user opens the device tab and taps the headband
        com.syrotix.baou.AppRun run = new com.syrotix.baou.AppRun();
        try {
            com.syrotix.baou.model.response.UserInfoResponse.UserBean user = new com.syrotix.baou.model.response.UserInfoResponse.UserBean();
            user.setUserId(7);
            com.syrotix.baou.model.response.UserInfoResponse info = new com.syrotix.baou.model.response.UserInfoResponse();
            info.setUser(user);
            com.syrotix.baou.helper.util.UserSession.saveUserInfo(app, info);
            com.syrotix.baou.main.MainActivity main = Robolectric.setupActivity(com.syrotix.baou.main.MainActivity.class);
            run.runStartedServices();
            com.syrotix.baou.AppRun.idle(500);
            com.syrotix.baou.main.MainFragment mainFragment = (com.syrotix.baou.main.MainFragment) main.getSupportFragmentManager().getFragments().get(0);
            mainFragment.switchTab(1);
            com.syrotix.baou.AppRun.idle(500);
            main.findViewById(R.id.ivHandband).performClick();
            com.syrotix.baou.AppRun.idle(500);
            BandActivity activity = (BandActivity) run.follow(main).get();
            ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);

            BluetoothDevice other = adapter.getRemoteDevice("00:11:22:33:44:00");
            shadowOf(other).setName("Speaker");
            BluetoothDevice band = adapter.getRemoteDevice("00:11:22:33:44:55");
            shadowOf(band).setName("INeuro-1");
            assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
            for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
                callback.onLeScan(other, -60, new byte[0]);
                callback.onLeScan(band, -50, new byte[0]);
            }
            shadowOf(Looper.getMainLooper()).idle();

            RecyclerView list = activity.findViewById(R.id.recyclerView);
            assertEquals(1, list.getAdapter().getItemCount());
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            assertEquals("INeuro-1 : 00:11:22:33:44:55", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
            list.getChildAt(0).findViewById(R.id.btn_connect).performClick();

            BluetoothGatt gatt = shadowOf(band).getBluetoothGatts().get(0);
            shadowOf(gatt).addDiscoverableService(new BluetoothGattService(
                    UUID.fromString("00003000-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY));
            shadowOf(gatt).notifyConnection(band.getAddress());
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(band, service.getDevice().getDevice());
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BandCollectFragment);
        } finally {
            run.stop();
        }
    }
}
