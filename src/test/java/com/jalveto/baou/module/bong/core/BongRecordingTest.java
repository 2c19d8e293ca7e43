/*
 * Drives the wristband recording service end to end through Robolectric's Bluetooth shadows.
 * Before each test it stores user id 7, creates and starts the service, and connects it to a
 * shadow device whose GATT service offers one write and one notify characteristic; then it tells
 * the service to start collecting. Each test pushes frames into the link's callback with deliver,
 * then checks the written command, the data file or the log. The main looper is idled after every
 * step because the service's Bluetooth callbacks and writes run as posted tasks. The file checks
 * poll in real time because idling the looper alone does not make the file appear.
 */
package com.jalveto.baou.module.bong.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Looper;

import com.clj.fastble.data.BleDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

/**
 * The wristband plays through Robolectric's Bluetooth shadows: the service connects, turns on
 * notifications, sends the start command, and its motion frames are classified every 50 packets
 * and saved every 250.
 */
@RunWith(RobolectricTestRunner.class)
public class BongRecordingTest {

    private static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca1e");
    private static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca1e");
    private static final UUID NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca1e");

    /**
     * Kept so the service can be destroyed after each test; service is the instance it created.
     */
    private ServiceController<BongService> controller;
    private BongService service;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;

    @Before
    public void connectAndStart() {
        // commit writes before it returns, so user id 7 is stored before the service starts; that
        // id becomes the data folder name checked in the first test.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("user_info", "{\"user\":{\"user_id\":7}}").commit();
        controller = Robolectric.buildService(BongService.class).create().startCommand(0, 1);
        service = controller.get();

        // The shadow adapter hands out a device for any address, and the name bong4 is set on it
        // before connect.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        shadowOf(device).setName("bong4");
        service.connect(new BleDevice(device), null);
        // The shadow records each GATT link opened to the device, and the one opened by connect is
        // the first.
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService gattService = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        gattService.addCharacteristic(write);
        gattService.addCharacteristic(notify);
        // The service and the notification permission are registered before the connection is
        // reported, so whatever the connection sets off can find them.
        shadowOf(gatt).addDiscoverableService(gattService);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        shadowOf(gatt).notifyConnection(device.getAddress());
        // Runs the callbacks the reported connection posted to the main looper.
        idle();

        // Sends the start command checked in the first test; the idle lets the posted write run.
        service.startCollect();
        idle();
    }

    @After
    public void stopService() {
        // Destroying the service keeps one test's link and file from carrying into the next.
        controller.destroy();
    }

    /** A motion frame: acceleration x, y, z as little-endian int16 at 4 g full scale. */
    private static byte[] frame(int x, int y, int z) {
        // (byte) keeps the low 8 bits and >> 8 gives the high byte, sign kept; -249 is 0xFF07 as
        // int16, giving bytes 0x07, 0xFF.
        return new byte[] {(byte) x, (byte) (x >> 8), (byte) y, (byte) (y >> 8), (byte) z, (byte) (z >> 8)};
    }

    private void deliver(byte[] frame) {
        // The callback reads the frame from the characteristic, so the value must be set first.
        notify.setValue(frame);
        // the shadow has no notification call of its own: the frame comes to the link's callback
        // the way Android delivers it
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        idle();
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startCommandIsSentAndFramesAreSavedEvery250() throws Exception {
        assertArrayEquals(new byte[] {0x21, 0, 0, 0, 0x10, 0x01}, shadowOf(gatt).getLatestWrittenBytes());
        assertEquals(15, service.getCollectState());
        File file = service.getDataFile();
        // The folder is the app's files dir plus "bong file/" and the user id 7 stored in setup.
        assertEquals(new File(RuntimeEnvironment.getApplication().getFilesDir(), "bong file/7"), file.getParentFile());
        assertTrue(file.getName(), file.getName().matches("\\d{8}-\\d{6}\\.acc"));

        // 249 frames are 1494 bytes, one frame short of the 250 that trigger a save.
        for (int i = 0; i < 249; i++) deliver(frame(i, 8192, -i));
        // Waits 200 ms of real time to show that nothing is written before the 250th frame.
        Thread.sleep(200);
        assertTrue(!file.exists() || file.length() == 0);
        deliver(frame(249, 8192, -249));
        // Polls up to 100 × 50 ms = 5 s for the save of the 250th frame.
        for (int i = 0; i < 100 && file.length() < 1500; i++) Thread.sleep(50);

        byte[] bytes = Files.readAllBytes(file.toPath());
        // 250 frames × 6 bytes = 1500; the first frame sits at offset 0 (x = -0 = 0) and the last
        // at 249 × 6 = 1494.
        assertEquals(1500, bytes.length);
        assertArrayEquals(frame(0, 8192, 0), java.util.Arrays.copyOfRange(bytes, 0, 6));
        assertArrayEquals(frame(249, 8192, -249), java.util.Arrays.copyOfRange(bytes, 1494, 1500));
    }

    @Test
    public void framesWithTheirGyroBytesAreSavedSixBytesEach() throws Exception {
        File file = service.getDataFile();
        // a full frame: the acceleration, then angular rate x, y, z as big-endian int16
        for (int i = 0; i < 250; i++) {
            // copyOf pads the frame to 12 bytes with zeros; setting the low bytes 7, 9 and 11
            // gives angular rates 16, 32 and 48. Only the first six bytes of each frame are
            // expected in the file, so the total stays 1500.
            byte[] full = java.util.Arrays.copyOf(frame(i, 8192, -i), 12);
            full[7] = 16;
            full[9] = 32;
            full[11] = 48;
            deliver(full);
        }
        for (int i = 0; i < 100 && file.length() < 1500; i++) Thread.sleep(50);

        byte[] bytes = Files.readAllBytes(file.toPath());
        assertEquals(1500, bytes.length);
        assertArrayEquals(frame(0, 8192, 0), java.util.Arrays.copyOfRange(bytes, 0, 6));
        assertArrayEquals(frame(249, 8192, -249), java.util.Arrays.copyOfRange(bytes, 1494, 1500));
    }

    @Test
    public void shakingInSixOfSixWindowsSendsTheWarning() throws Exception {
        // magnitudes alternate 0 g and 1 g (variance 0.25, y mean 0): each 50-packet window is 112
        for (int i = 0; i < 300; i++) deliver(i % 2 == 0 ? frame(0, 0, 0) : frame(8192, 0, 0));
        boolean warned = false;
        // Polls the service's log for up to 5 s for a sendWarning entry.
        for (int i = 0; i < 100 && !warned; i++) {
            warned = ShadowLog.getLogsForTag("bongLog -- BongService").stream()
                    .anyMatch(l -> l.msg.startsWith("sendWarning"));
            if (!warned) Thread.sleep(50);
        }
        assertTrue(warned);
        // Each classified window writes one entry containing "2s", so six windows give a count of
        // 6.
        long windows = ShadowLog.getLogsForTag("appLog -- SensorDataProcessor").stream()
                .filter(l -> l.msg.contains("2s")).count();
        assertEquals(6, windows);
    }
}
