package com.syrotix.baou.module.device;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.LinkedList;

/**
 * The live wave rests on EegDataConverter: each 34-byte frame holds 8 channels of 24-bit big-endian
 * two's complement samples at bytes 7..30, and a sample v is 4.5e6 * v / (2^23 - 1) / 12 µV.
 */
public class EegDataConverterTest {

    @Test
    public void samplesAreSigned24BitAndScaledToMicrovolts() {
        byte[] frame = new byte[34];
        frame[0] = frame[1] = (byte) 0xA5;
        int[][] samples = {{0x7F, 0xFF, 0xFF}, {0x80, 0x00, 0x00}, {0xFF, 0xFF, 0xFF}, {0x00, 0x00, 0x01}};
        for (int c = 0; c < samples.length; c++) {
            for (int b = 0; b < 3; b++) frame[7 + 3 * c + b] = (byte) samples[c][b];
        }
        LinkedList<byte[]> frames = new LinkedList<>();
        frames.add(frame);
        frames.add(frame.clone());

        double[][] uv = EegDataConverter.getInstance().toChannelArrays(frames, 8);

        double lsb = 4.5e6 / (Math.pow(2, 23) - 1) / 12;
        assertEquals(8, uv.length);
        assertEquals(2, uv[0].length);
        assertEquals(375000.0, uv[0][1], 1e-6);
        assertEquals(-Math.pow(2, 23) * lsb, uv[1][0], 1e-6);
        assertEquals(-lsb, uv[2][0], 1e-9);
        assertEquals(lsb, uv[3][0], 1e-9);
        assertEquals(0.0, uv[7][0], 0.0);
    }
}
