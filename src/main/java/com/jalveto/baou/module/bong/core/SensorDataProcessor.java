/*
 * Turns band packets into scaled accelerometer and gyroscope readings, queues them, and on a
 * worker thread classifies activity and appends data to the service's data file. processPacket is
 * the entry point: it parses each packet, schedules runDiagnosis every 50 packets and a save every
 * 250. Depending on recordRaw, the save writes either raw 6-byte records or text lines. The queues
 * are shared by the caller and the worker, and every access to them happens under the instance
 * lock. runDiagnosis collects window results and calls the service's warning when seizure-class
 * results dominate.
 */
package com.jalveto.baou.module.bong.core;

import android.support.v4.util.CircularArray;
import android.util.Log;

import com.jalveto.baou.module.bong.util.AccelerationData;

import okio.BufferedSink;
import okio.Okio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SensorDataProcessor {
    /**
     * Holds the single instance; once it exists, the service passed to later getInstance calls is
     * ignored until reset sets this back to null.
     */
    private static SensorDataProcessor instance;
    private ThreadPoolExecutor executor;
    private CircularArray<byte[]> rawPackets; // 原始数据包
    private CircularArray<AccelerationData> samples; // 原始加速度数据
    private CircularArray<AccelerationData> recentSamples; // 待保存的数据
    /**
     * Both windows keep 46 readings per axis, written row by row at sampleIndex, which runs 0 to
     * 45 and wraps after each full window.
     */
    private double[][] accelWindow;
    private double[][] gyroWindow;
    private BongService service;
    private int saveCounter = 0;
    private int diagnosisCounter = 0;
    private double accelOffsetX, accelOffsetY, accelOffsetZ;
    private double gyroOffsetX, gyroOffsetY, gyroOffsetZ;
    private boolean calibrated;
    private int sampleIndex;
    private int windowSize = 46;
    private List<Integer> epilepsyResults = new ArrayList<>();// 癫痫诊断结果
    private long lastAlertTime = -1; // 上次预警时间
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
    private boolean saving = false;

    // 是否记录原始数据(手环最原始的6个字节的数据)
    private boolean recordRaw = true;

    private SensorDataProcessor(BongService service) {
        accelWindow = new double[windowSize][3];
        gyroWindow = new double[windowSize][3];
        this.service = service;
        this.samples = new CircularArray<>();
        this.recentSamples = new CircularArray<>();
        this.rawPackets = new CircularArray<>();
        // With an unbounded queue the pool never grows past its one core thread, so diagnosis and
        // save tasks run one at a time in submission order.
        executor = new ThreadPoolExecutor(1, 3,
                2, TimeUnit.MINUTES, new LinkedBlockingDeque<Runnable>());
    }

    public static SensorDataProcessor getInstance(BongService service) {
        if (instance == null) {
            synchronized (SensorDataProcessor.class) {
                if (instance == null) {
                    instance = new SensorDataProcessor(service);
                }
            }
        }
        return instance;
    }

    /**
     * 处理一个数据包，并按计数触发诊断和保存
     *
     * @param data 手环数据包
     */
    synchronized void processPacket(byte[] data) {
        // A packet that fails to parse still advances both counters, so the schedule follows
        // packets received, not samples produced.
        try {
            parsePacket(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        diagnosisCounter++;
        saveCounter++;
        if (diagnosisCounter == 50) { // 2秒钟诊断一次
            executor.execute(this::runDiagnosis);
            diagnosisCounter = 0;
        }
        if (saveCounter == 250) { // 10秒钟保存手环数据
            // parsePacket fills only the queue that matches recordRaw, so the saver chosen here is
            // the one with data waiting.
            if (recordRaw) {
                executor.execute(this::saveRawData);
            } else {
                executor.execute(this::saveSamples);
            }
            saveCounter = 0;
        }
    }

    private void saveRawData() {
        File file = service.getDataFile();
        BufferedSink sink = null;
        saving = true;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // At most 250 packets are written per save, and any extra stay queued for the next
            // run. The buffer holds 6 bytes per packet, the raw record recordRaw names; longer
            // packets are cut to their first 6 bytes.
            ByteBuffer buffer;
            synchronized (this) {
                // Example: with 300 packets queued, 250 are taken, giving a 1500-byte buffer, and
                // 50 wait; with 10 queued the buffer is 60 bytes.
                int packetNum = rawPackets.size() > 250 ? 250 : rawPackets.size();
                int maxLength = packetNum * 6;
                buffer = ByteBuffer.allocate(maxLength);
                for (int packetCount = 0; packetCount < packetNum; ++packetCount) {
                    // Each queued packet has at least 6 bytes because parsePacket drops shorter
                    // ones before queueing, so this put never runs past its source.
                    buffer.put(rawPackets.popFirst(), 0, 6);
                }
            }

            sink = Okio.buffer(Okio.appendingSink(file)).write(buffer.array());
            sink.close();
            Log.d("appLog -- " + SensorDataProcessor.class.getSimpleName(), "每隔250条数据保存手环数据成功: ");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            saving = false;
        }
    }

    private void saveSamples() {
        File file = service.getDataFile();
        BufferedSink sink = null;
        saving = true;
        try {
            StringBuilder sb = new StringBuilder();
            synchronized (this) {
                // Takes at most 250 samples per save, leaving the rest queued for the next run.
                int sampleNum = recentSamples.size() > 250 ? 250 : recentSamples.size();

                for (int j = 0; j < sampleNum; j++) {
                    AccelerationData data = recentSamples.popFirst();
                    if (data != null) {
                        sb.append(data.getTime())
                                .append(" ")
                                .append(data.getAccX())
                                .append(" ")
                                .append(data.getAccY())
                                .append(" ")
                                .append(data.getAccZ())
                                .append(" ")
                                .append(data.getAngX())
                                .append(" ")
                                .append(data.getAngY())
                                .append(" ")
                                .append(data.getAngZ());
                        if (j != (sampleNum - 1)) {
                            sb.append("\n");
                        }
                    }
                }
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            sink = Okio.buffer(Okio.appendingSink(file)).write(sb.toString().getBytes());
            sink.close();
            Log.d("appLog -- " + SensorDataProcessor.class.getSimpleName(), "每隔250条数据保存手环数据成功: ");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            saving = false;
        }
    }

    private void parsePacket(byte[] packet) {
        final int SIZE = 3;
        // Packets under 6 bytes return here with no sample and no raw record.
        if (packet.length < SIZE * 2) return;
        if (recordRaw) {
            rawPackets.addLast(packet);
        }

        // 加速度: 小端 int16, ±4g; 角速度: 大端 int16, ±250dps
        AccelerationData data = new AccelerationData();
        data.setTime(timeFormat.format(System.currentTimeMillis()));
        double[] ax = new double[3];
        double[] gx = new double[3];
        for (int i = 0; i < SIZE; i++) {
            // Accelerometer axis i comes from bytes 2i (low) and 2i+1 (high); the short cast keeps
            // the sign and 4/32768 scales to g, so bytes 0x00,0x40 give 16384, which becomes 2.0.
            ax[i] = (short) (((packet[i * 2 + 1] & 0xFF) << 8) | (packet[i * 2] & 0xFF))
                    * 4d / Math.pow(2, 15);
            accelWindow[sampleIndex][i] = ax[i];

            // Gyro axis i reads bytes 2i+6 (high) and 2i+7 (low); an index not below the last
            // position falls back to the last byte. In a 12-byte packet only the final low byte
            // hits that case, and it is the same byte; in a 6-byte packet every gyro byte is
            // packet[5].
            int gyroHigh = (i * 2 + 6 < packet.length - 1) ? packet[i * 2 + 6] & 0xFF : packet[packet.length - 1] & 0xFF;
            int gyroLow = (i * 2 + 7 < packet.length - 1) ? packet[i * 2 + 7] & 0xFF : packet[packet.length - 1] & 0xFF;
            // Scaled by 250/32768, so a raw value of 16384 gives 125.
            gx[i] = (short)((gyroHigh << 8) | gyroLow) * 250d
                    / Math.pow(2, 15);
            gyroWindow[sampleIndex][i] = gx[i];
        }

        sampleIndex++;
        if (sampleIndex >= windowSize) {
            sampleIndex = 0;
            // Only the first full window sets the offsets: each axis mean over its 46 rows,
            // accumulated as a sum of value/46. From then on every full window, the first
            // included, has those offsets subtracted in place. The values stored on data below are
            // ax and gx as parsed.
            if (!calibrated) {
                for (int i = 0; i < windowSize; i++) {
                    accelOffsetX += accelWindow[i][0] / windowSize;
                    accelOffsetY += accelWindow[i][1] / windowSize;
                    accelOffsetZ += accelWindow[i][2] / windowSize;
                    gyroOffsetX += gyroWindow[i][0] / windowSize;
                    gyroOffsetY += gyroWindow[i][1] / windowSize;
                    gyroOffsetZ += gyroWindow[i][2] / windowSize;
                }
                calibrated = true;
            }
            for (int i = 0; i < windowSize; i++) {
                accelWindow[i][0] -= accelOffsetX;
                accelWindow[i][1] -= accelOffsetY;
                accelWindow[i][2] -= accelOffsetZ;
                gyroWindow[i][0] -= gyroOffsetX;
                gyroWindow[i][1] -= gyroOffsetY;
                gyroWindow[i][2] -= gyroOffsetZ;
            }
        }


        data.setAccX(ax[0]);
        data.setAccY(ax[1]);
        data.setAccZ(ax[2]);
        data.setAngX(gx[0]);
        data.setAngY(gx[1]);
        data.setAngZ(gx[2]);
        // samples feeds analyzeWindow, which removes up to 250 per run; recentSamples gets the
        // same object only in text mode and is drained by saveSamples.
        samples.addLast(data);


        if (!recordRaw) {
            recentSamples.addLast(data);
        }
    }

    private void runDiagnosis() {
        int result = analyzeWindow();
        Log.d("appLog -- " + SensorDataProcessor.class.getSimpleName(), "epilepsyDiagnosis:2s计算结果: " + activityName(result));

        // The results list is touched only by runDiagnosis on the worker thread, which runs its
        // tasks one at a time.
        epilepsyResults.add(result);

        // Six results are judged together and then discarded. Example: 112,110,112,111,112,110 has
        // three 112s, so a warning is due.
        if (epilepsyResults.size() > 5) {
            int epilepsyCounter = 0;
            for (Integer epilepsyResult : epilepsyResults) {
                if (epilepsyResult == 112) {
                    epilepsyCounter++;
                }
            }
            epilepsyResults.clear();
            if (epilepsyCounter >= 3) {
                // The first warning goes out at once; later ones need 30 s since the previous
                // warning, otherwise the due warning is dropped.
                if (lastAlertTime == -1) {
                    lastAlertTime = System.currentTimeMillis();
                    service.sendWarning();
                } else if (System.currentTimeMillis() - lastAlertTime >= 30000) {
                    lastAlertTime = System.currentTimeMillis();
                    service.sendWarning();
                }
            }
        }
    }

    private synchronized int analyzeWindow() {
        // 1 取最多250个数据
        int windowSize = samples.size() > 250 ? 250 : samples.size();
        // 2 利用合加速度值计算方差
        List<Double> accList = new ArrayList<>();
        double sumAccMag = 0; // 合加速度值的总和
        double sumAy = 0;
        for (int i = 0; i < windowSize; i++) {
            AccelerationData data = samples.popFirst();
            double accx = data.getAccX();
            double accy = data.getAccY();
            double accz = data.getAccZ();
            double acc_mag = Math.sqrt(Math.pow(accx, 2) + Math.pow(accy, 2) + Math.pow(accz, 2));
            accList.add(acc_mag);
            sumAccMag += acc_mag;
            sumAy += accy;
        }
        // With no queued samples both means divide zero by zero and become NaN; every comparison
        // in classifyState is then false, giving 113.
        double y_mean = sumAy / windowSize;
        double energy_mean = sumAccMag / accList.size();
        double energy_var = 0;
        for (int i = 0; i < accList.size(); i++) {
            energy_var += Math.pow(accList.get(i) - energy_mean, 2);
        }
        energy_var = energy_var / accList.size();
        accList.clear();
        // 4 模型计算
        return classifyState(energy_var, y_mean);
    }

    /**
     * Bands by energy variance: strictly between 0 and 0.01 is 110; above 0.01 and below 0.2 it is
     * 111 if the mean Y magnitude exceeds 0.35, else 112; from 0.2 up to 0.5 is 112. Anything else
     * is 113, including exactly 0, exactly 0.01 and 0.5 or more. Example: variance 0.05 with mean
     * Y 0.2 gives 112.
     */
    private int classifyState(double energyVar, double yMean) {
        double yAbs = Math.abs(yMean);
        if (energyVar > 0 && energyVar < 0.01) {
            // 静止
            return 110;
        } else if (energyVar > 0.01 && energyVar < 0.2 && yAbs > 0.35) {
            // 走路
            return 111;
        } else if ((energyVar >= 0.2 && energyVar < 0.5)
                || (energyVar > 0.01 && energyVar < 0.2 && yAbs <= 0.35)) {
            // 癫痫
            return 112;
        } else {
            return 113;
        }
    }

    public synchronized void reset() {
        // The executor is shut down; a running task still completes. Calibration offsets, the windows
        // and sampleIndex go with this instance: the next getInstance makes a new one.
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        samples.clear();
        recentSamples.clear();
        rawPackets.clear();
        epilepsyResults.clear();
        saveCounter = 0;
        diagnosisCounter = 0;
        lastAlertTime = -1;
        instance = null;
    }

    private String activityName(int code) {
        String name = "静坐";
        switch (code) {
            case 110:
                name = "静坐";
                break;
            case 111:
                name = "走路";
                break;
            case 112:
                name = "癫痫";
                break;
            case 113:
                name = "跑步";
                break;
        }
        return name;
    }

}
