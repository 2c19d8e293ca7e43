package com.jalveto.baou.module.band.core;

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
import android.os.Environment;
import android.os.Looper;

import com.clj.fastble.data.BleDevice;
import com.jalveto.baou.module.band.model.EegData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The headband plays through Robolectric's Bluetooth shadows: the band service connects, turns on
 * notifications, and the valid 16-byte packets are recorded to an .edfx file with a header.
 */
@RunWith(RobolectricTestRunner.class)
public class BandRecordingTest {

    private static final UUID SERVICE = UUID.fromString("00003000-0000-1000-8000-00805f9b34fb");
    private static final UUID DATA = UUID.fromString("00003001-0000-1000-8000-00805f9b34fb");

    /** A 16-byte packet: 4 channels x 24-bit BE in bytes 2..13, XOR of bytes 1..13 at byte 14. */
    static byte[] packet(int seq, int... channels) {
        byte[] p = new byte[16];
        p[0] = (byte) 0xA0;
        p[1] = (byte) seq;
        for (int c = 0; c < 4; c++) {
            p[2 + c * 3] = (byte) (channels[c] >> 16);
            p[3 + c * 3] = (byte) (channels[c] >> 8);
            p[4 + c * 3] = (byte) channels[c];
        }
        int xor = 0;
        for (int i = 1; i < 14; i++) xor ^= p[i];
        p[14] = (byte) xor;
        p[15] = 80;
        return p;
    }

    /** Filter passes done by the service's worker: each posts its filtered samples. */
    private final AtomicInteger filterPasses = new AtomicInteger();

    @Subscribe
    public void onEvent(EegData filtered) {
        filterPasses.incrementAndGet();
    }

    /** Waits, in real time (20 s at most), for what the service's worker thread does. */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(10);
        return done.getAsBoolean();
    }

    @Test
    public void notifiedPacketsAreRecordedToAnEdfxFile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("user_info", "{\"user\":{\"user_id\":7,\"user_name\":\"amy\"}}").commit();
        ServiceController<BandService> controller = Robolectric.buildService(BandService.class).create().startCommand(0, 1);
        BandService service = controller.get();

        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("INeuro-1");
        service.connect(new BleDevice(device), null);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService gattService = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(DATA,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        gattService.addCharacteristic(data);
        shadowOf(gatt).addDiscoverableService(gattService);
        shadowOf(gatt).allowCharacteristicNotification(data);
        shadowOf(gatt).notifyConnection(device.getAddress());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(device, service.getDevice().getDevice());

        service.startCollect();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, service.getState());
        EventBus.getDefault().register(this);

        // A packet with a wrong checksum is dropped; 1000 valid ones make one saved chunk.
        byte[] bad = packet(0, 1, 2, 3, 4);
        bad[14] ^= 1;
        deliver(gatt, data, bad);
        byte[] expected = new byte[12000];
        for (int i = 0; i < 1000; i++) {
            byte[] p = packet(i, i, -i, 0x7FFFFF, 0x800000);
            System.arraycopy(p, 2, expected, i * 12, 12);
            deliver(gatt, data, p);
            // every 100 packets the worker takes them for a filter pass (after the chunk's save at
            // 1000): the band goes on once it has
            int passes = (i + 1) / 100;
            if ((i + 1) % 100 == 0) assertTrue("filter pass " + passes, waitFor(() -> filterPasses.get() == passes));
        }
        File temp = new File(app.getFilesDir(), "eeg_temp_data");
        assertEquals(12000, temp.length());
        service.stopCollect();

        // stopping writes the header file from the chunk and then deletes the chunk
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        File dir = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/headband/" + day);
        File[] files = new File[1];
        assertTrue("no .edfx file in " + dir, waitFor(() -> {
            files[0] = null;
            File[] found = dir.listFiles((d, name) -> name.endsWith("_0.edfx"));
            if (found != null && found.length == 1) files[0] = found[0];
            return files[0] != null && !temp.exists();
        }));
        File file = files[0];
        assertTrue(file.getName(), file.getName().matches("amy_7_\\d{8} \\d{6}_0\\.edfx"));

        byte[] bytes = Files.readAllBytes(file.toPath());
        byte[] body = Arrays.copyOfRange(bytes, bytes.length - 12000, bytes.length);
        assertArrayEquals(expected, body);
        String header = new String(bytes, 0, bytes.length - 12000, "UTF-8");
        assertTrue(header, header.startsWith("bond    7 "));
        assertTrue(header, header.contains("Startdate "));
        // the sample count, the 4 frontal channels
        assertTrue(header, header.contains("1000    0.01    4   F7              FP1             FP2             F8   "));
        EventBus.getDefault().unregister(this);
        controller.destroy();
    }

    private static void deliver(BluetoothGatt gatt, BluetoothGattCharacteristic data, byte[] packet) {
        data.setValue(packet);
        // the shadow has no notification call of its own: the device's notification comes to the
        // link's callback the way Android delivers it
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void samplesAre24BitSignedBigEndianPerChannel() {
        byte[] payload = Arrays.copyOfRange(packet(1, 1, -1, 0x7FFFFF, 0x800000), 2, 14);
        double[][] s = SignalProcessor.getInstance().parseSamples(Collections.singletonList(payload), 4);
        double lsb = 4.5e6 / (Math.pow(2, 23) - 1) / 12;
        assertEquals(4, s.length);
        assertEquals(lsb, s[0][0], 1e-6);
        assertEquals(-lsb, s[1][0], 1e-6);
        assertEquals(4.5e6 / 12, s[2][0], 1e-3);
        assertEquals(-4.5e6 / 12, s[3][0], 1);
    }
}
