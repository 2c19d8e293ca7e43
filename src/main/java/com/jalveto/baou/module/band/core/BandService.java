/*
 * Android service that owns the headband's Bluetooth link and one recording session. Callers bind
 * through LocalBinder, scan, connect, and then startCollect subscribes to the device's data
 * characteristic and feeds each notification to the BandDataCenter singleton, which this service
 * supplies with a base file, start time and device. state moves between 14 and 15 with collection,
 * startTime marks the first successful subscription of a session, and stopCollect or onDestroy
 * save the last partial file before tearing down. onStartCommand must run before scanning or
 * connecting, since it creates bleManager.
 */
package com.jalveto.baou.module.band.core;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.jalveto.baou.libs.common.user.LoginResponse;
import com.jalveto.baou.libs.common.user.UserPrefs;
import com.jalveto.baou.module.band.model.BandBleCallback;
import com.jalveto.baou.module.band.model.BandCallback;
import com.jalveto.baou.module.band.model.BandConnectCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 脑电头带服务
 */
public class BandService extends Service {

  private BleDevice device;
  // 采集状态: 14 未采集, 15 采集中
  private int state = 14;
  private BandBleCallback dataListener;
  private BleManager bleManager;
  private File dataDir;
  /**
   * Filled from the stored user by applyUserInfo; read by BandDataCenter for the file header and
   * by newDataFile for file names.
   */
  private BandRecord.DeviceInfo config = new BandRecord.DeviceInfo();
  private BandDataCenter dataCenter;

  private long startTime = -1L;
  private ForegroundNotification foregroundNotification;
  private BandCallback callback;

  private IBinder binder = new LocalBinder();

  @Override
  public void onCreate() {
    super.onCreate();
    prepareDataDir();
  }

  /**
   * With no stored user the config keeps its defaults; userId becomes the model name and gender 1
   * sets bonded to true.
   */
  private void applyUserInfo() {
    LoginResponse.User user = UserPrefs.loadUser(getApplicationContext());
    if (user == null) return;

    config.setModelName(String.valueOf(user.userId));
    config.setBonded(user.gender == 1);
    config.setName(user.formatBirthday());
    config.setAddress(null);
    // An empty username falls back to "default", which also becomes the first part of each data
    // file name.
    config.setCode(TextUtils.isEmpty(user.username) ? "default" : user.username);
  }

  /**
   * 创建数据文件存储目录
   */
  private void prepareDataDir() {
    File oldDataDir = new File(Environment.getExternalStorageDirectory(),
        getPackageName() + "/ic_eeg_config");
    dataDir =
        new File(Environment.getExternalStorageDirectory(), getPackageName() + "/headband");

    // An existing old directory is renamed to the new location; otherwise the new directory is
    // created if missing.
    if (oldDataDir.exists()) {
      oldDataDir.renameTo(dataDir);
    } else if (!dataDir.exists()) {
      dataDir.mkdirs();
    }
  }

  private void initBleManager() {
    bleManager = BleManager.getInstance();

    bleManager.init(getApplication());
    bleManager.enableLog(false)
        .a(1)
        .setReConnectCount(1, 5000)
        .b(10000);

    BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
        .setDeviceName(true, "INeuro") // If you need to scan the specified Bluetooth device, here you
        // need to configuration
        // The most long time for scanning.
        .setScanTimeOut(20000)
        .build();

    bleManager.initScanRule(scanRuleConfig);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Runs on every start command, so the manager and user details are refreshed each time the
    // service is started.
    initBleManager();
    applyUserInfo();
    // START_STICKY asks the system to recreate the service after its process is killed.
    return START_STICKY;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Collection is stopped while state still reflects the session, so an active session's partial
    // data is saved before dataCenter is released below.
    stopScan();
    stopCollect();

    bleManager.p();
    device = null;
    dataListener = null;

    // 关闭数据转换类
    if (dataCenter != null) {
      dataCenter.release();
      dataCenter = null;
    }

    if (foregroundNotification != null) foregroundNotification.hide();
  }

  public void startScan() {
    bleManager.scan(new BleScanCallback() {
      @Override
      public void onScanStarted(boolean success) {
        // 扫描开始, 通知监听者
        if (dataListener != null) dataListener.onScanStart();

        // 先从已配对的设备中查找
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bonded devices are checked first; each whose a() value contains the name used by the
        // scan rule is passed to c() just like a scan hit.
        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
        for (BluetoothDevice bondedDevice : bondedDevices) {
          BleDevice bleDevice = bleManager.convertBleDevice(bondedDevice);

          if (bleDevice.a() != null && bleDevice.a().contains("INeuro")) {
            c(bleDevice);
          }
        }

        // 当前已连接的设备也一并回调
        if (device != null) c(device);
      }

      @Override
      public void c(BleDevice bleDevice) {
        if (dataListener != null) dataListener.onScanning(bleDevice);
      }

      @Override
      public void onScanFinished(List<BleDevice> scanResultList) {
        if (dataListener != null) dataListener.onScanFinished(scanResultList);
      }
    });
  }

  public void stopScan() {
    bleManager.k();
  }

  public void connect(BleDevice device, @Nullable final BandConnectCallback callback) {
    bleManager.connect(device, new BleGattCallback() {
      @Override
      public void onStartConnect() {
        if (callback != null) callback.onStartConnect();
      }

      @Override
      public void onConnectFail(BleDevice bleDevice, BleException exception) {
        if (callback != null) callback.onConnectFail(bleDevice, exception);
      }

      @Override
      public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
        // The connected device is kept here and cleared on disconnect; startScan reports it and
        // startCollect subscribes to it.
        BandService.this.device = bleDevice;

        if (callback != null) callback.onConnectSuccess(bleDevice, gatt, status);
      }

      @Override
      public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice,
          BluetoothGatt gatt, int status) {
        BandService.this.device = null;

        if (callback != null) {
          callback.onDisConnected(isActiveDisConnected, bleDevice, gatt, status);
        }
      }
    });
  }

  public void disconnect() {
    if (device != null) bleManager.a(device);
    state = 14;
    startTime = -1L;
  }

  /**
   * Subscribes to characteristic 3001 of service 3000 on the connected device; each notification
   * then goes to onCharacteristicChanged.
   */
  public void startCollect() {
    bleManager.notify(device, "00003000-0000-1000-8000-00805f9b34fb",
        "00003001-0000-1000-8000-00805f9b34fb", new BleNotifyCallback() {
          @Override
          public void onNotifySuccess() {
            state = 15;
            if (callback != null) callback.onCollectStart();

            // The data center is a singleton that keeps the service passed at its first creation;
            // the base file is replaced on every successful subscription.
            dataCenter = BandDataCenter.getInstance(BandService.this);
            dataCenter.setBaseFile(newDataFile());

            // 仅在首次开始采集时记录开始时间
            if (startTime == -1L) {
              startTime = System.currentTimeMillis();
              dataCenter.setStartTime(startTime);
              dataCenter.setDevice(device);
            }

            foregroundNotification = new ForegroundNotification(BandService.this);
            foregroundNotification.show();
          }

          @Override
          public void onNotifyFailure(BleException exception) {
            state = 14;
            startTime = -1L;
            if (callback != null) callback.onCollectFail(exception.getDescription());
          }

          @Override
          public void onCharacteristicChanged(byte[] data) {
            if (data == null) {
              Log.e("BandService", "Headband No data received!");
              return;
            }
            // Notifications that arrive before onNotifySuccess has set dataCenter are dropped.
            if (dataCenter != null) dataCenter.onData(data);
          }

          @NonNull
          private File newDataFile() {
            long now = System.currentTimeMillis();

            // 创建当天时间的文件夹
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(now);
            File todayDir = new File(dataDir, day);
            if (!todayDir.exists()) todayDir.mkdir();

            String time = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.getDefault()).format(now);

            // Example: files land in dataDir/<yyyy-MM-dd>/<code>_<modelName>_<yyyyMMdd HHmmss>,
            // and the data center appends _<index>.edfx.
            return new File(todayDir,
                config.getCode() + "_" + config.getModelName() + "_" + time);
          }
        });
  }

  public void stopCollect() {
    // stopWorkers runs first because it saves only while state is still 15; the reset and state
    // change follow.
    stopWorkers();
    if (dataCenter != null) dataCenter.reset();

    boolean result = bleManager.a(device,
        "00003000-0000-1000-8000-00805f9b34fb",
        "00003001-0000-1000-8000-00805f9b34fb");

    // Both outcomes reset state and startTime the same way.
    if (result) {
      state = 14;
      startTime = -1L;
    } else {
      state = 14;
      startTime = -1L;
    }
  }

  /**
   * Called by BandDataCenter with byte 15 of each raw packet.
   */
  public void reportProgress(int progress) {
    if (callback != null) callback.onProgress(progress);
  }

  public BleDevice getDevice() {
    return device;
  }

  public int getState() {
    return state;
  }

  public long getStartTime() {
    return startTime;
  }

  public void setDataListener(BandBleCallback dataListener) {
    this.dataListener = dataListener;
  }

  public BandRecord.DeviceInfo getConfig() {
    return config;
  }

  public void setCallback(BandCallback callback) {
    this.callback = callback;
  }

  public void stopWorkers() {
    // 保存最后不足 1 小时的缓存数据
    if (dataCenter != null && state == 15) {
      // The final header save goes through the data center's executor, so it runs after any
      // appends already queued.
      dataCenter.saveWithHeader();
    }

    if (foregroundNotification != null) foregroundNotification.hide();
  }

  @Nullable @Override public IBinder onBind(Intent intent) {
    return binder;
  }

  /**
   * Hands bound clients the service instance directly, which works only for clients in the same
   * process.
   */
  public class LocalBinder extends Binder {
    public BandService getService() {
      return BandService.this;
    }
  }
}
