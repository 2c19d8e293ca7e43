package com.jalveto.baou.module.bong.ui;

import static org.junit.Assert.assertArrayEquals;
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
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalveto.baou.module.bong.core.BongService;
import com.syrotix.baou.AppRun;
import com.syrotix.baou.R;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.main.MainActivity;
import com.syrotix.baou.main.MainFragment;
import com.syrotix.baou.model.response.UserInfoResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/**
 * From the device tab, the wristband screen scans for "bong4" (the shadows play the band), connects on a tap, sends
 * the start command, parses the band's motion frames, and stops from the status bar.
 */
@RunWith(RobolectricTestRunner.class)
public class BongJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppRun run = new AppRun();

    @After
    public void tearDown() {
        run.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A motion frame: acceleration x, y, z as little-endian int16 at 4 g full scale. */
    private static byte[] frame(int x, int y, int z) {
        return new byte[] {(byte) x, (byte) (x >> 8), (byte) y, (byte) (y >> 8), (byte) z, (byte) (z >> 8)};
    }

    @Test
    public void scansConnectsRecordsAndStops() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the service the screen starts and binds
        BongService service = Robolectric.buildService(BongService.class).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BongService.class),
                service.onBind(null));

        // a logged-in user opens the device tab and taps the wristband
        UserInfoResponse.UserBean user = new UserInfoResponse.UserBean();
        user.setUserId(7);
        UserInfoResponse info = new UserInfoResponse();
        info.setUser(user);
        UserSession.saveUserInfo(app, info);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        run.runStartedServices();
        AppRun.idle(500);
        ((MainFragment) main.getSupportFragmentManager().getFragments().get(0)).switchTab(1);
        AppRun.idle(500);
        main.findViewById(R.id.ivBleWear).performClick();
        AppRun.idle(500);
        BongActivity activity = (BongActivity) run.follow(main).get();
        // the screen scans by itself a second after it shows
        AppRun.idle(1500);

        BluetoothDevice other = adapter.getRemoteDevice("00:11:22:33:44:00");
        shadowOf(other).setName("Speaker");
        BluetoothDevice band = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(band).setName("bong4");
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(other, -60, new byte[0]);
            callback.onLeScan(band, -50, new byte[0]);
        }
        idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString().contains("bong4"));
        list.getChildAt(0).findViewById(R.id.btn_connect).performClick();

        // the band's Nordic UART service: write and notify
        BluetoothGatt gatt = shadowOf(band).getBluetoothGatts().get(0);
        BluetoothGattService uart = new BluetoothGattService(
                UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca1e"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca1e"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca1e"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        uart.addCharacteristic(write);
        uart.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(uart);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        shadowOf(gatt).notifyConnection(band.getAddress());
        idle();
        assertEquals("手环连接成功，已连接到：bong4", ShadowToast.getTextOfLatestToast());

        // a second later the start command goes out, and a second after that the screen says so
        AppRun.idle(1000);
        assertArrayEquals(new byte[] {0x21, 0, 0, 0, 0x10, 0x01}, shadowOf(gatt).getLatestWrittenBytes());
        AppRun.idle(1000);
        View status = activity.findViewById(R.id.scanResult);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("正在采集", ((TextView) status.findViewById(R.id.tv_status_info)).getText().toString());

        // two seconds of a wrist at rest: the frames are parsed and the window is classified
        for (int i = 0; i < 50; i++) {
            notify.setValue(frame(0, i % 2 == 0 ? 8192 : 8300, 0));
            // the shadow has no notification call of its own: the frame comes to the link's callback
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
            idle();
        }
        boolean classified = false;
        for (long end = System.currentTimeMillis() + 20000; !classified && System.currentTimeMillis() < end; Thread.sleep(10)) {
            classified = ShadowLog.getLogsForTag("appLog -- SensorDataProcessor").stream()
                    .anyMatch(l -> l.msg.endsWith("2s计算结果: 静坐"));
        }
        assertTrue("no 2 s window classified", classified);

        // stop from the status bar: the band is let go
        status.performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals(14, service.getCollectState());
        assertEquals(null, service.getDevice());
        assertEquals(View.GONE, status.getVisibility());
    }
}
