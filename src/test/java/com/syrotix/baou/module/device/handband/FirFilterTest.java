/*
 * Feeds 2000 samples of a sine on a 300 offset through a FirFilter set up for 500 samples/s and a
 * 0.1 to 35 Hz band. It checks the output length, the in-band amplitude and the mean, and that 50
 * Hz and 80 Hz inputs come out near zero.
 */
package com.syrotix.baou.module.device.handband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The live wave is band-passed 0.1..35 Hz at 500 samples/s (EegDataConverter.filterChannels): a
 * 501-tap Hamming-windowed FIR after mean removal and a 50 Hz notch, in valid-mode convolution.
 */
public class FirFilterTest {

    private static double[] filtered(double hz) {
        double[] x = new double[2000];
        // Amplitude 100 around 300: 2000 samples is 4 seconds at 500 samples/s.
        for (int i = 0; i < x.length; i++) x[i] = 300 + 100 * Math.sin(2 * Math.PI * hz * i / 500.0);
        return new FirFilter(500, 0.1, 35.0, true, true).filter(x);
    }

    private static double peak(double[] y) {
        double max = 0;
        // Only the later half of the output is scanned, so the start of the output does not count.
        for (int i = y.length / 2; i < y.length; i++) max = Math.max(max, Math.abs(y[i]));
        return max;
    }

    @Test
    public void passesTheEegBandAndDropsTheOffset() {
        double[] y = filtered(10);
        // The test expects 2000 - 501 = 1499 samples out of 2000 in.
        assertEquals(2000 - 501, y.length);
        assertEquals(100, peak(y), 2);
        double mean = 0;
        for (double v : y) mean += v / y.length;
        assertEquals(0, mean, 0.5);
    }

    @Test
    public void stopsMainsHumAndFasterSignals() {
        // A peak under 1 against an input amplitude of 100 means at least 40 dB down.
        assertTrue(peak(filtered(50)) < 1);
        assertTrue(peak(filtered(80)) < 1);
    }
}
