/*
 * Turns raw headband packets into stored recordings and live filtered data. onData validates each
 * 16-byte packet and keeps its 12-byte payload in a save queue and a filter queue; every 1000
 * packets it schedules an append to a temp file, and every 100 packets a filter pass whose result
 * is posted on EventBus as EegData. Once per elapsed hour of recording, or when the service stops
 * collecting, saveWithHeader wraps the temp file in a header and writes it as a numbered .edfx
 * file. Queue access is guarded by this object's monitor, and the one-thread executor keeps file
 * tasks in submission order.
 */
package com.jalveto.baou.module.band.core;

import android.support.v4.util.CircularArray;
import android.util.Log;

import com.clj.fastble.data.BleDevice;
import com.jalveto.baou.module.band.model.EegData;

import okio.BufferedSource;
import okio.Okio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

final class BandDataCenter {

  private static String[] FRONTAL_CHANNELS = {
      "F7", "FP1", "FP2", "F8",
  };

  private static String[] ALL_CHANNELS = {
      "F7", "FP1", "FP2", "F8", "C3", "T5", "P3", "O1",
      "FP2", "F8", "F4", "T4", "C4", "T6", "P4", "O2",
      "Fz", "Cz", "Pz", "Oz", "X1", "X2", "X3", "EKG"
  };

  private static final char[] HEX_DIGITS =
      {
          '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
      };

  private static BandDataCenter instance;

  /**
   * Each payload array is added to both queues; saveQueue is drained by saveToFile and filterQueue
   * by runFilter.
   */
  private CircularArray<byte[]> saveQueue;
  private CircularArray<byte[]> pendingQueue;
  private CircularArray<byte[]> filterQueue;

  private ThreadPoolExecutor executor;

  private int sampleCount;

  // 数据处理计算间隔
  private int saveCounter, filterCounter;

  // 第几个文件
  private int fileIndex = 0;

  // 存储数据基本文件
  private File baseFile;
  // 暂时存储文件, 存放不包含文件头信息的数据
  private File tempFile;
  // 是否正在保存操作
  private boolean saving = false;

  /**
   * Stays -1 until the service sets it; used for the hourly rollover test and the header date.
   */
  private long startTime = -1L;
  private BleDevice device;
  private BandService service;

  /**
   * 获取脑电头带数据中心单例
   *
   * @param service 头带服务
   */
  public static BandDataCenter getInstance(BandService service) {
    if (instance == null) {
      synchronized (BandDataCenter.class) {
        if (instance == null) instance = new BandDataCenter(service);
      }
    }
    return instance;
  }

  private BandDataCenter(BandService service) {
    this.service = service;

    saveQueue = new CircularArray<>();
    pendingQueue = new CircularArray<>();
    filterQueue = new CircularArray<>();
    sampleCount = 0;
    filterCounter = 0;
    saveCounter = 0;
  }

  /**
   * 每次脑电头带返回数据时, 都会调用该方法.
   *
   * 保存一个文件以持续采集的时间为基准，超过 3600S 则新建文件。
   *
   * @param data 头带数据
   */
  synchronized void onData(byte[] data) {
    // Created on the first packet and again after release() clears it. With an unbounded queue a
    // ThreadPoolExecutor never starts threads beyond its core size, so one worker runs appends,
    // header saves and filter passes strictly in submission order.
    if (executor == null) {
      executor = new ThreadPoolExecutor(1, 3, 2L, TimeUnit.MINUTES,
          new LinkedBlockingDeque<Runnable>());
    }

    // The status byte is forwarded before the checksum test, so progress is reported even for
    // packets that are then discarded.
    forwardStatus(data);
    byte[] pureData = extractPayload(data);
    if (pureData == null) {
      Log.e("BandDataCenter", "Headband data is null or data lost.");
      return;
    }

    // Counters advance only for packets that pass validation.
    saveQueue.addLast(pureData);
    filterQueue.addLast(pureData);
    saveCounter += 1;
    filterCounter += 1;

    // 保存不包含头信息的数据
    if (saveCounter == 1000) {
      saveCounter = 0;

      executor.execute(() -> saveToFile());

      // 检查是否需要保存到新的文件(每 1 小时开始一个新文件)
      long current = System.currentTimeMillis();
      // Example: with fileIndex 0 the first header save happens at the first 1000-packet boundary
      // after 3600 s have passed, and with fileIndex 1 after 7200 s; the append submitted just
      // above runs before it because tasks run in order.
      if ((current - startTime) / 1000 >= (fileIndex + 1) * 3600) {
        saveWithHeader();
        // Incremented after saveWithHeader has already resolved its file name, so the finished
        // hour keeps the old index.
        fileIndex++;
      }
    }

    if (filterCounter == 100) {
      filterCounter = 0;

      executor.execute(() -> runFilter());
    }
  }

  private void runFilter() {
    List<byte[]> filterData = new LinkedList<>();
    synchronized (this) {
      // Takes at most 100 payloads under the lock and filters outside it, so onData is not held up
      // during signal processing.
      int size = filterQueue.size() < 100 ? filterQueue.size() : 100;

      for (int i = 0; i < size; i++) {
        byte[] raw = filterQueue.popFirst();
        if (raw != null) {
          filterData.add(raw);
        }
      }
    }

    try {
      int channelCount = 4;
      // Four channels are parsed from the payloads and filtered with the argument 100.0; an
      // exception drops only this batch.
      double[][] series = SignalProcessor.getInstance().parseSamples(filterData, channelCount);

      // 对采样后的数据进行滤波
      double[][] filtered = SignalProcessor.getInstance().applyFilter(channelCount, series, 100.0);

      EegData eegData = new EegData();
      eegData.setData(filtered);

      // 通知相关页面获取数据
      EventBus.getDefault().post(eegData);
    } catch (Exception e) {
      e.printStackTrace();
      Log.d("zhangsanLog -- " + BandDataCenter.class.getSimpleName(), "handFilterData: 头带数据丢失异常");
    }
  }

  private void forwardStatus(byte[] data) {
    if (service != null) {
      try {
        // Byte 15 of the raw packet is reported as progress; a null or short packet throws and is
        // caught here.
        service.reportProgress((int) data[15]);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void saveToFile() {
    ByteBuffer buffer;
    synchronized (this) {
      // Each payload is 12 bytes, so 1000 payloads fill a 12000-byte buffer, and its whole backing
      // array is appended.
      int fetchSize = saveQueue.size() < 1000 ? saveQueue.size() : 1000;
      buffer = ByteBuffer.allocate(fetchSize * 12);

      for (int i = 0; i < fetchSize; i++) {
        byte[] raw = saveQueue.popFirst();

        if (raw != null) buffer.put(raw);
      }
    }

    try {
      // tempFile is null on first use and after each header save, so a fresh temp file starts
      // then, replacing any leftover from an earlier run.
      if (tempFile == null) {
        tempFile = new File(service.getFilesDir(), "eeg_temp_data");

        // 初始化设置目前为创建一个新文件, 如果存在就先删除旧文件.
        if (tempFile.exists()) tempFile.delete();
        tempFile.createNewFile();
      }

      Okio.buffer(Okio.appendingSink(tempFile))
          .write(buffer.array())
          .close();

      Log.d("zhangsanLog -- " + BandDataCenter.class.getSimpleName(), "saveDataWithoutHeader: " +
          "每隔1000条数据保存edf内容成功");
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * 将暂存的数据加上文件头, 保存为一个完整文件.
   */
  void saveWithHeader() {
    // 尚未收到任何数据时没有可保存的内容
    if (executor == null) return;

    // The target file is resolved now, on the calling thread, before onData increments fileIndex.
    final File dataFile = getCurrentFile();
    executor.execute(() -> {
      try {
        // Lets release() avoid shutting down the executor while this task runs.
        saving = true;

        BufferedSource source = Okio.buffer(Okio.source(tempFile));
        byte[] dataBytes;
        try {
          dataBytes = source.readByteArray();
        } finally {
          source.close();
        }

        // The non-appending sink below truncates the file so the header comes first, and the
        // payload bytes are then appended after it.
        if (!dataFile.exists()) {
          try {
            dataFile.createNewFile();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }

        // 写一个文件头信息
        Okio.buffer(Okio.sink(dataFile))
            .write(buildHeader(dataBytes.length))
            .close();

        // 写数据
        Okio.buffer(Okio.appendingSink(dataFile))
            .write(dataBytes)
            .close();

        // 删除暂时存储文件
        tempFile.delete();
        // Clearing the reference makes the next saveToFile start a new temp file for the next
        // hour.
        tempFile = null;

        Log.d("zhangsanLog -- " + BandDataCenter.class.getSimpleName(), "saveDataWithinHeader: " +
            "每 1 小时保存一个具有文件头信息的完整文件成功");
      } catch (Exception e) {
        e.printStackTrace();
      }
      saving = false;
    });
  }

  private byte[] buildHeader(long dataByteCount) {
    // 操作者信息
    BandRecord.OperatorInfo operatorInfo = new BandRecord.OperatorInfo();
    operatorInfo.setStartDate(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        .format(startTime));
    operatorInfo.setOperator(device.c());

    // 设备信息
    BandRecord.DeviceInfo deviceInfo = service.getConfig();

    // 测量信息
    BandRecord.MeasureInfo measureInfo = new BandRecord.MeasureInfo();
    // The sample count, bytes divided by 12, is stored as the machine id; for example 12000 bytes
    // give 1000.
    measureInfo.setMachineId(String.valueOf((int) (dataByteCount / 12)));
    measureInfo.setCount(4);
    measureInfo.setValues(FRONTAL_CHANNELS);
    measureInfo.setSerialNumber("0.01");

    // 构建输出文件头
    BandRecord record = new BandRecord.RecordBuilder()
        .setOperatorInfo(operatorInfo)
        .setDeviceInfo(deviceInfo)
        .setDate(startTime)
        .setTimestamp(6400L)
        .setMeasureInfo(measureInfo)
        .build();

    return record.toString().getBytes();
  }

  void setDevice(BleDevice device) {
    this.device = device;
  }

  void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  void setBaseFile(File baseFile) {
    this.baseFile = baseFile;
  }

  private File getCurrentFile() {
    // Example: base file "dir/code_model_time" with fileIndex 2 becomes
    // "dir/code_model_time_2.edfx".
    return new File(baseFile + "_" + fileIndex + ".edfx");
  }

  private byte[] extractPayload(byte[] data) {
    // Packets must be exactly 16 bytes; bytes 1 to 13 are XORed and must equal byte 14, and bytes
    // 2 to 13 are returned as the payload.
    if (data == null || data.length != 16) return null;

    int xor = 0;
    for (int i = 1; i < 14; i++) {
      xor = xor ^ data[i];
    }

    // 数据验证失败
    if (xor != (data[data.length - 2])) return null;
    byte[] valueBytes = new byte[12];
    System.arraycopy(data, 2, valueBytes, 0, 12);

    return valueBytes;
  }

  /**
   * Clears buffered samples and counters but keeps fileIndex, the start time and the temp file.
   */
  public synchronized void reset() {
    saveQueue.clear();
    pendingQueue.clear();
    filterQueue.clear();
    sampleCount = 0;
    filterCounter = 0;
    saveCounter = 0;
  }

  public void release() {
    // While a header save is running the executor is left alive so the save can finish.
    if (executor != null && !saving) {
      executor.shutdown();
      executor = null;
    }

    reset();
  }
}
