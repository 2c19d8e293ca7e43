/*
 * Decodes raw multichannel sample packets into per-channel arrays of scaled values and can filter
 * them afterwards. parseSamples reads one byte array per sample, each holding channelCount 3-byte
 * big-endian readings. It returns an array indexed [channel][sample]. applyFilter then runs a
 * freshly built SignalFilter over each channel row.
 */
package com.jalveto.baou.module.band.core;

import com.jalveto.baou.libs.common.SignalFilter;

import java.util.LinkedList;

final class SignalProcessor {

    private static final double SCALE = Math.pow(10, 6) * 4.5;
    private static SignalProcessor instance;

    /**
     * Lazily created singleton guarded by double-checked locking on the class.
     */
    public static SignalProcessor getInstance() {
        if (instance == null) {
            synchronized (SignalProcessor.class) {
                if (instance == null)
                    instance = new SignalProcessor();
            }
        }
        return instance;
    }

    private SignalProcessor() {
    }

    public double[][] parseSamples(java.util.List<byte[]> dataList, int channelCount) {
        LinkedList<double[]> eegDatalinkedList = new LinkedList<>();
        for (int i = 0; i < channelCount; i++) {
            eegDatalinkedList.add(new double[dataList.size()]);
        }
        for (int sampleIndex = 0; sampleIndex < dataList.size(); sampleIndex++) {
            for (int channelIndex = 0; channelIndex < channelCount; channelIndex++) {
                byte[] channelData = new byte[4];
                channelData[0] = 0;
                // Channel c occupies bytes 3c to 3c+2. Copying them into the low three bytes
                // behind a zero gives an unsigned value from 0 to 2^24-1, and a sample shorter
                // than 3 × channelCount makes arraycopy throw.
                System.arraycopy(dataList.get(sampleIndex), channelIndex * 3, channelData, 1, 3);
                eegDatalinkedList.get(channelIndex)[sampleIndex] = toValue(toInt(channelData));
            }
        }
        double[][] eegData = new double[channelCount][];
        for (int i = 0; i < channelCount; i++) {
            eegData[i] = eegDatalinkedList.get(i);
        }
        return eegData;
    }

    public double[][] applyFilter(int channelCount, double[][] eegData, double sampleRate) {
        SignalFilter filter = new SignalFilter((int) sampleRate, 0.1, 35.0, true, true);
        for (int i = 0; i < channelCount; i++) {
            // Rows are replaced inside the passed array, which is also the array returned.
            eegData[i] = filter.filter(eegData[i]);
        }
        return eegData;
    }

    private static int toInt(byte[] array) {
        if (array.length == 4)
            return ((array[0] & 0xff) << 24)
                    | ((array[1] & 0xff) << 16)
                    | ((array[2] & 0xff) << 8)
                    | (array[3] & 0xff);
        return 0;
    }

    // Interprets a raw 24-bit two's-complement sample and scales it
    private static double toValue(double dataReceived) {
        // Values up to 2^23-1 stay positive, and larger ones wrap by subtracting 2^24, so 0xFFFFFF
        // becomes -1. For example, 8388607 scales to 4500000, and after the division by 12 gives
        // 375000.
        if (dataReceived >= 0 && dataReceived <= Math.pow(2, 23) - 1) {
            dataReceived = SCALE * dataReceived / (float) (Math.pow(2, 23) - 1);
        } else {
            dataReceived = SCALE * ((dataReceived - (float) Math.pow(2, 24)) / (float) (Math.pow(2, 23) - 1));
        }
        dataReceived /= 12;
        return dataReceived;
    }
}
