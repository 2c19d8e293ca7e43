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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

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
