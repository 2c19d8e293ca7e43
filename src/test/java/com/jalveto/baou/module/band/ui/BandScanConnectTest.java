/*
 * Robolectric tests that walk the headband flow through the app's own screens. setUp enables the
 * shadow Bluetooth adapter, grants permissions and starts one BandService whose binder answers the
 * screen's bind. openHeadband logs a user in and follows the device tab to BandActivity, and
 * scanAndConnect feeds it scan results and plays the band's GATT connection. The tests then check
 * the connected device and collect screen, the foreground notification and battery text while
 * recording, recording with no collect screen, and BandServiceManager's single bind and unbind.
 */
package com.jalveto.baou.module.band.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalveto.baou.module.band.core.BandService;
import com.jalveto.baou.module.band.core.BandServiceManager;
import com.syrotix.baou.AppRun;
import com.syrotix.baou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.UUID;

/**
 * From the device tab, the headband screen scans, lists the INeuro band the shadows play, and connects to it on a tap,
 * going on to the collect screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BandScanConnectTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private AppRun run;
    private BandService service;
    /**
     * band, gatt and data are filled by scanAndConnect; the battery test uses them to deliver a
     * notification.
     */
    private BluetoothDevice band;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic data;

    @Before
    public void setUp() {
        // An enabled adapter, the BLE feature and granted location and storage permissions put the
        // shadows in the state of a ready phone.
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the service the screen starts and binds
        service = Robolectric.buildService(BandService.class).create().startCommand(0, 1).get();
        // Any bindService for BandService now gets this service's binder, so the screen talks to
        // the same instance the tests assert on.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BandService.class),
                service.onBind(null));
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** A logged-in user opens the device tab and taps the headband. */
    private BandActivity openHeadband() {
        com.syrotix.baou.model.response.UserInfoResponse.UserBean user = new com.syrotix.baou.model.response.UserInfoResponse.UserBean();
        user.setUserId(7);
        com.syrotix.baou.model.response.UserInfoResponse info = new com.syrotix.baou.model.response.UserInfoResponse();
        info.setUser(user);
        // The saved user, with id 7, is the logged-in user the main activity starts with.
        com.syrotix.baou.helper.util.UserSession.saveUserInfo(app, info);
        com.syrotix.baou.main.MainActivity main = Robolectric.setupActivity(com.syrotix.baou.main.MainActivity.class);
        run.runStartedServices();
        AppRun.idle(500);
        com.syrotix.baou.main.MainFragment mainFragment = (com.syrotix.baou.main.MainFragment) main.getSupportFragmentManager().getFragments().get(0);
        // Tab index 1 is the device tab, where the headband entry ivHandband sits.
        mainFragment.switchTab(1);
        AppRun.idle(500);
        main.findViewById(R.id.ivHandband).performClick();
        AppRun.idle(500);
        BandActivity activity = (BandActivity) run.follow(main).get();
        // Lets the main looper run 1.5 s of posted work, so the screen has started its scan before
        // scanAndConnect asserts exactly one LE scan callback.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        return activity;
    }

    /** The band answers the scan, and a tap on its row connects it (its data characteristic notifies). */
    private void scanAndConnect(BandActivity activity) {
        // Three devices answer the scan, but only the two named INeuro are expected in the list,
        // so the speaker must be left out.
        BluetoothDevice other = adapter.getRemoteDevice("00:11:22:33:44:00");
        shadowOf(other).setName("Speaker");
        band = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(band).setName("INeuro-1");
        BluetoothDevice second = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(second).setName("INeuro-2");
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(other, -60, new byte[0]);
            callback.onLeScan(band, -50, new byte[0]);
            callback.onLeScan(second, -70, new byte[0]);
        }
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Measuring and laying out at 1000 by 1000 makes the RecyclerView create its row views;
        // with no layout pass getChildCount stays 0 and the row to tap would not exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getChildCount()); // each found band on its own row, both on screen
        assertEquals("INeuro-1 : 00:11:22:33:44:55", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.btn_connect).performClick();

        // The tap on row 0 made the app open a GATT link to the band, and the first one the shadow
        // recorded is that link.
        gatt = shadowOf(band).getBluetoothGatts().get(0);
        // The band's service 3000 with its notifying data characteristic 3001, the same pair
        // BandRecordingTest plays.
        BluetoothGattService gattService = new BluetoothGattService(
                UUID.fromString("00003000-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        data = new BluetoothGattCharacteristic(UUID.fromString("00003001-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        gattService.addCharacteristic(data);
        shadowOf(gatt).addDiscoverableService(gattService);
        shadowOf(gatt).allowCharacteristicNotification(data);
        // Reporting the link connected starts service discovery and notification set-up, whose
        // posted steps the idle below runs.
        shadowOf(gatt).notifyConnection(band.getAddress());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scannedBandIsListedAndConnects() {
        BandActivity activity = openHeadband();
        scanAndConnect(activity);

        // The service holds the tapped band, and the container has moved on from the scan list to
        // the collect fragment.
        assertEquals(band, service.getDevice().getDevice());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BandCollectFragment);
    }

    @Test
    public void recordingShowsTheBatteryUnderAForegroundNotification() {
        BandActivity activity = openHeadband();
        scanAndConnect(activity);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // start: notifications from the band are turned on after the screen's 2 s
        activity.findViewById(R.id.iv_start_collect).performClick();
        // Covers the screen's 2 s delay before notifications are turned on.
        AppRun.idle(2000);
        assertEquals(15, service.getState());
        // Id 101 is both a posted notification and the service's foreground one, and tapping it
        // leads back to BandActivity.
        Notification shown = shadowOf(notifications).getNotification(101);
        assertEquals(shown, shadowOf(service).getLastForegroundNotification());
        assertEquals(BandActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // the band's packet carries its battery level in its last byte (all-zero samples: checksum 0)
        byte[] packet = new byte[16];
        // The last byte, 80, is shown as the percentage in the battery text asserted below.
        packet[15] = 80;
        data.setValue(packet);
        // As in BandRecordingTest, the notification is handed straight to the link's callback, as
        // Android would deliver it.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, data);
        shadowOf(Looper.getMainLooper()).idle();
        TextView battery = activity.findViewById(R.id.tv_battery_level);
        assertEquals(View.VISIBLE, battery.getVisibility());
        assertEquals("电量：80%", battery.getText().toString());

        // stop: the notification goes
        activity.findViewById(R.id.view_stop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(14, service.getState());
        assertNull(shadowOf(notifications).getNotification(101));
        // Stopping also takes the service out of the foreground, not only removing notification
        // 101.
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    /** A collect screen that is gone hears the service no more, which records on without it. */
    @Test
    public void aCollectScreenThatIsGoneHearsTheServiceNoMore() {
        BandActivity activity = openHeadband();
        scanAndConnect(activity);
        FragmentManager fragments = activity.getSupportFragmentManager();
        // commitNow removes the collect fragment at once, so it is already gone when collecting
        // starts.
        fragments.beginTransaction().remove(fragments.findFragmentById(R.id.container)).commitNow();

        // Started on the service itself, with no screen listening; reaching the same state as the
        // screen's start shows the removed fragment is not needed.
        service.startCollect();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, service.getState());
    }

    /** The manager binds one connection however often it is bound, and gives it back when destroyed. */
    @Test
    public void aDestroyedManagerUnbindsItsOneConnection() {
        // An empty callback is enough here; the test looks only at the bound and unbound
        // connection lists.
        BandServiceManager manager = new BandServiceManager(() -> { });
        manager.bind(app);
        manager.bind(app);
        ServiceConnection first = shadowOf(app).getBoundServiceConnections().get(0);
        assertEquals(first, shadowOf(app).getBoundServiceConnections().get(1));
        manager.destroy();
        // The two binds recorded the same connection twice, and destroy unbinds it exactly once.
        assertEquals(Collections.singletonList(first), shadowOf(app).getUnboundServiceConnections());
    }
}
