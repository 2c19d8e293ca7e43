package com.syrotix.baou.core.task;

import com.syrotix.baou.common.service.BluetoothWearService;
import com.syrotix.baou.helper.RingDataWriter;
import com.syrotix.baou.helper.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Classifies the wristband's motion from the frames RingDataWriter queues, as the wristband test
 * screen does: each batch of more than 50 frames gives a status from the variance of the
 * acceleration magnitude and the mean of Y (110 sitting, 111 walking, 112 seizure, 113 running);
 * 3 seizure statuses among 5 count one seizure. When a counted seizure comes 30 s or more after
 * the first one of its run, the service's onIntervalTimeout() is called and a new run begins.
 */
public class RingDataTask implements Runnable {

    private final BluetoothWearService service;
    private volatile boolean running;
    private final List<Double> magnitudes = new ArrayList<>();
    private final List<Integer> statusHistory = new ArrayList<>();
    private double accYSum;
    private long windowStartTime = -1;

    public RingDataTask(BluetoothWearService service) {
        this.service = service;
    }

    public void init() {
        running = true;
        magnitudes.clear();
        statusHistory.clear();
        accYSum = 0;
        windowStartTime = -1;
        RingDataWriter.getInstance().getFrames().clear();
    }

    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        BlockingQueue<byte[]> frames = RingDataWriter.getInstance().getFrames();
        while (running) {
            byte[] frame;
            try {
                frame = frames.poll(500, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return;
            }
            // Frames shorter than 6 bytes are dropped; accel axes are little-endian int16, ±4 g.
            if (frame == null || frame.length < 6) {
                continue;
            }
            double[] acc = new double[3];
            for (int i = 0; i < 3; i++) {
                short raw = (short) (((frame[i * 2 + 1] & 0xFF) << 8) | (frame[i * 2] & 0xFF));
                acc[i] = (raw * 4) / Math.pow(2, 15);
            }
            magnitudes.add(Math.sqrt(acc[0] * acc[0] + acc[1] * acc[1] + acc[2] * acc[2]));
            accYSum += acc[1];
            if (magnitudes.size() > 50) {
                onStatus(computeStatus());
            }
        }
    }

    private int computeStatus() {
        double sum = 0;
        for (double value : magnitudes) {
            sum += value;
        }
        double average = sum / magnitudes.size();
        double varianceSum = 0;
        for (double value : magnitudes) {
            varianceSum += Math.pow(value - average, 2);
        }
        double variance = varianceSum / magnitudes.size();
        double absAccY = Math.abs(accYSum / magnitudes.size());
        magnitudes.clear();
        accYSum = 0;

        if (variance > 0.0 && variance < 0.01) {
            return 110;
        } else if (variance > 0.01 && variance < 0.2 && absAccY > 0.35) {
            return 111;
        } else if ((variance >= 0.2 && variance < 0.5) || (variance > 0.01 && variance < 0.2 && absAccY <= 0.35)) {
            return 112;
        }
        return 113;
    }

    private void onStatus(int status) {
        statusHistory.add(status);
        if (statusHistory.size() < 5) {
            return;
        }
        int seizureCount = 0;
        for (Integer item : statusHistory) {
            if (item == 112) {
                seizureCount++;
            }
        }
        statusHistory.clear();
        if (seizureCount >= 3) {
            LogUtils.log("RingDataTask 状态为癫痫");
            long now = System.currentTimeMillis();
            if (windowStartTime == -1) {
                windowStartTime = now;
            } else if (now - windowStartTime >= 30 * 1000) {
                windowStartTime = -1;
                service.onIntervalTimeout();
            }
        }
    }
}
