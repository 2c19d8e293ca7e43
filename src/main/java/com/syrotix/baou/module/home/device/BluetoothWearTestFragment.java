/*
 * Lets the user scan for BLE devices, connect to one, and stream motion samples from it into a
 * background classifier that labels each batch as sitting, walking, seizure or running. Scan
 * results fill the RecyclerView, and tapping a row's connect view starts the connection. A local
 * broadcast reporting the connected state then starts both the analysis worker and the sensor read
 * request. Each received frame is decoded into acceleration and angular values, written into a
 * 46-sample window and queued on dataQueue, which the worker thread drains in batches. onDestroy
 * stops the scanner, receiver, BLE manager and worker.
 */
package com.syrotix.baou.module.home.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.BleDeviceTestAdapter;
import com.syrotix.baou.bean.BraceletDataBean;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.utils.CommonUtils;
import com.syrotix.baou.helper.utils.LogUtils;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.widget.SwitchButton;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import fantasy.rqg.blemodule.BLEInitCallback;
import fantasy.rqg.blemodule.BleManager;
import fantasy.rqg.blemodule.scan.BleDevice;
import fantasy.rqg.blemodule.scan.BleScanCallback;
import fantasy.rqg.blemodule.scan.BleScanner;
import fantasy.rqg.blemodule.x.BongUtil;
import fantasy.rqg.blemodule.x.XBleManager;
import fantasy.rqg.blemodule.x.request.XReadRequest;
import fantasy.rqg.blemodule.x.request.XReadResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

public class BluetoothWearTestFragment extends SupportFragment {

  @BindView(R.id.sb)
  SwitchButton mSb;
  @BindView(R.id.ll_ble_device)
  LinearLayout mLlBleDevice;
  @BindView(R.id.tv_connected_device)
  TextView mTvConnectedDevice;
  @BindView(R.id.tv_connect_status)
  TextView mTvConnectStatus;
  @BindView(R.id.pb)
  ContentLoadingProgressBar mPb;
  @BindView(R.id.pb_scan)
  ContentLoadingProgressBar mPbScan;
  @BindView(R.id.btn_scan)
  Button mBtnScan;
  @BindView(R.id.rv_list)
  RecyclerView mRvList;

  private BluetoothAdapter bluetoothAdapter;
  /**
   * Created lazily on the first connect and reused after that; it stays null until then, which
   * requestSensorData checks before sending its request.
   */
  private BleManager bleManager = null;
  private BleScanner bleScanner = new BleScanner();
  private BleDeviceTestAdapter deviceAdapter;
  private LocalBroadcastManager localBroadcastManager;

  @Override
  protected void onLazyInitView() {
    super.onLazyInitView();
    initBleConnection();
  }

  @Override
  protected void initView() {
    mRvList.setLayoutManager(new LinearLayoutManager(mContext));
    mRvList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
        .sizeResId(R.dimen.x2)
        .colorResId(R.color.split)
        .marginResId(R.dimen.x32)
        .build());
    // Starts with no data; rows are added by the scan callback through updateDevice.
    deviceAdapter = new BleDeviceTestAdapter(mContext, null, R.layout.item_ble_device_test);
    mRvList.setAdapter(deviceAdapter);

    checkBluetoothEnabled();

  }

  @Override
  protected void initData() {
    // The worker started in startStatusAnalysis runs on this pool, so the pool must exist before a
    // connected broadcast arrives.
    threadPool = Executors.newCachedThreadPool();
    // One row per sample and one column per axis; rows are overwritten in place as sampleIndex
    // wraps.
    accWindow = new double[windowSize][3];
    angWindow = new double[windowSize][3];
    localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
    // Connection state reaches this fragment only through this local broadcast; the connect
    // callbacks below just log.
    localBroadcastManager.registerReceiver(stateReceiver,
        new IntentFilter("cn.ginshell.bong.ble_state_change"));
  }

  @Override
  protected void initListener() {

    deviceAdapter.setOnItemChildClickListener((view, viewHolder, position, bleDevice) -> {
      switch (view.getId()) {
        case R.id.tv_connect:
          connectDevice(bleDevice);
          break;

      }

    });

  }

  private void connectDevice(BleDevice device) {
    if (device != null) {
      String mac = device.mac;
      String name = device.name;
      // The shown name becomes the fixed placeholder label unless the advertised name contains
      // "bong" in any letter case, e.g. "Bong3" is kept while a null name or "Band" is replaced.
      if (CommonUtils.isEmpty(name)) {
        name = "未知设备";
      } else if (!name.toLowerCase().contains("bong")) {
        name = "未知设备";
      }

      setViewsGone(mLlBleDevice);
      showViews(mTvConnectStatus);
      mPb.show();
      deviceAdapter.setConnectingDevice(device);
      mTvConnectedDevice.setText(name + "-" + device.mac);
      if (bleManager == null) {
        // One manager built on the application context is reused for every later connect and for
        // the read request.
        bleManager = new XBleManager(CommonUtils.getAppContext());
      }
      // Success here only logs; the UI moves on when the state broadcast reports connected, and
      // onFailure just logs and returns false.
      bleManager.connect(mac, new BLEInitCallback() {
        @Override
        public void onSuccess() {
          LogUtils.log("connect --> onSuccess");
        }

        @Override
        public boolean onFailure(int i) {
          LogUtils.log("connect --> onFailure");
          return false;
        }
      });

    }
  }

  private void checkBluetoothEnabled() {
    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    if (bluetoothAdapter == null) {
      ToastUtils.showError("Bluetooth is not available");
      return;
    }
    if (!bluetoothAdapter.isEnabled()) {
      Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
      // Request code 1 is the value onActivityResult matches to update the switch.
      startActivityForResult(enableBtIntent, 1);
    } else {
      mSb.setChecked(true);
    }
  }

  /**
   * Runs on the main thread from the broadcast receiver; analysis starts before the read request
   * so the worker is already polling when the first frames are queued.
   */
  private void onDeviceConnected() {
    mPb.hide();
    showViews(mTvConnectStatus);
    mTvConnectStatus.setText("已连接");
    startStatusAnalysis();
    requestSensorData();
  }

  @OnClick(R.id.btn_scan)
  public void scanDevice() {
    startScan();
    // After 5000 ms the scan stops and the button is restored; the null check covers views that
    // unbind has already set to null before the delay ran.
    CommonUtils.getMainHandler().postDelayed(() -> {
      if (mPbScan != null) {
        mPbScan.hide();
        mBtnScan.setText("扫描");
        mBtnScan.setEnabled(true);
        bleScanner.stopLeScan();
      }
    }, 5000);
  }

  private ExecutorService threadPool;
  /**
   * Volatile because the worker thread reads it while onDestroy clears it on the main thread;
   * clearing it is what ends the worker loop, since shutdown does not interrupt a running task.
   */
  private volatile boolean analysisRunning;

  private void startStatusAnalysis() {
    // Keeps a second worker from starting if another connected broadcast arrives.
    if (analysisRunning) {
      return;
    }
    analysisRunning = true;
    threadPool.execute(() -> {
      while (analysisRunning) {
        // The worker computes only once more than 50 samples are waiting, and each computation
        // drains all of them.
        if (dataQueue.size() > 50) {
          try {
          int status = computeWindowStatus();
            Log.e("calStatus","2s计算结果: "+statusToText(status));
            statusHistory.add(status);

            if (statusHistory.size() >= 5) {
              // 5次结果中至少3次为癫痫则记为一次发作
              int seizureCount = 0;
              for (Integer statusItem : statusHistory) {
                if (statusItem == 112) {
                  seizureCount++;
                }
              }
              // History is cleared after every five results, so the groups never overlap; e.g.
              // 112,112,110,112,111 counts 3 and records an episode.
              statusHistory.clear();
              if (seizureCount >= 3) {
                // Inside a lambda this is the fragment, so this targets the seizureCount field,
                // not the local tally of the same name.
                this.seizureCount++;

                // windowStartTime is -1 when no span is open; the first episode opens it, and a
                // later episode 30000 ms or more after that start resets both ends to -1.
                if(windowStartTime==-1){
                  windowStartTime = System.currentTimeMillis();
                }else {
                  windowEndTime = System.currentTimeMillis();
                  if (windowEndTime - windowStartTime >= 30 * 1000) {
                    windowStartTime = -1;
                    windowEndTime = -1;
                    Log.e("calStatus","时间间隔超过30秒");
                  }
                }
                Log.e("calStatus","状态为癫痫--发作次数 : "+BluetoothWearTestFragment.this.seizureCount);
              }
            }
          } catch (InterruptedException e) {
            e.printStackTrace();
          }

        }

      }

    });
  }

  /**
   * Filled by the BLE frame callback and drained by the worker thread; put never blocks because
   * this deque has no capacity bound.
   */
  private LinkedBlockingDeque<BraceletDataBean> dataQueue = new LinkedBlockingDeque<>();

  private int windowSize = 46;
  private double[][] accWindow, angWindow;
  private int sampleIndex;

  private BraceletDataBean currentBean;
  private double[] currentAcc;
  private double[] currentAng;

  // 第一个完整窗口的平均值作为偏移量
  private double accBiasX, accBiasY, accBiasZ;
  private double angBiasX, angBiasY, angBiasZ;
  /**
   * Set once, after the first 46 samples; every later window reuses the same bias.
   */
  private boolean biasCalibrated;

  private void requestSensorData() {
    if (bleManager == null) {
      return;
    }
    byte[] response = BongUtil.hexStringToBytes("2100000010");
    bleManager.addRequest(new XReadRequest(response, new XReadResponse() {
      @Override
      public void onReceive(List<byte[]> list) {

      }

      @Override
      public void onReceivePerFrame(byte[] bytes) {
        // New objects per frame, so a bean already queued is not changed by the next frame.
        currentBean = new BraceletDataBean();
        currentAcc = new double[3];
        currentAng = new double[3];
        try {
          // Frames shorter than 6 bytes are dropped without touching the window or the queue.
          if (bytes.length >= 6) {
            for (int i = 0; i < 3; i++) {
              int accIndex = i * 2;
              // Acceleration is low byte first at bytes 2i and 2i+1; e.g. 0x00,0x40 gives 16384,
              // scaled as 16384*4/32768 = 2.0.
              short accRawValue = (short) (((bytes[accIndex + 1] & 0xFF) << 8) | (bytes[accIndex]
                  & 0xFF));
              currentAcc[i] = (accRawValue * 4) / Math.pow(2, 15);
              accWindow[sampleIndex][i] = currentAcc[i];
              int angIndex = 6 + accIndex;
              // Angular bytes start at offset 6; indices at or past the second-to-last byte are
              // clamped to the last byte, so an 8-byte frame reads bytes 6 and 7 for X but byte 7
              // twice for Y and Z.
              if (angIndex >= (bytes.length - 1)) {
                angIndex = bytes.length - 1;
              }
              int angLowIndex = 7 + accIndex;
              if (angLowIndex >= (bytes.length - 1)) {
                angLowIndex = bytes.length - 1;
              }
              // Angular values are high byte first, scaled by 250/32768; e.g. raw 16384 becomes
              // 125.0.
              short angRawValue = (short) (((bytes[angIndex] & 0xFF) << 8) | (bytes[angLowIndex]
                  & 0xFF));
              currentAng[i] = (angRawValue * 250) / Math.pow(2, 15);
              angWindow[sampleIndex][i] = currentAng[i];
            }

            sampleIndex++;
            // When the window fills, the index wraps to 0 and the next sample overwrites row 0.
            if (sampleIndex >= windowSize) {
              sampleIndex = 0;
              // Bias is the per-axis mean of the first full window, summed onto the fields'
              // initial zero; e.g. 46 X samples averaging 0.1 give accBiasX 0.1.
              if (!biasCalibrated) {
                for (int i = 0; i < windowSize; i++) {
                  accBiasX += accWindow[i][0] / windowSize;
                  accBiasY += accWindow[i][1] / windowSize;
                  accBiasZ += accWindow[i][2] / windowSize;
                  angBiasX += angWindow[i][0] / windowSize;
                  angBiasY += angWindow[i][1] / windowSize;
                  angBiasZ += angWindow[i][2] / windowSize;
                }
                biasCalibrated = true;
              }
              // The subtraction changes only the window rows; the bean below is filled from
              // currentAcc and currentAng.
              for (int i = 0; i < windowSize; i++) {
                accWindow[i][0] -= accBiasX;
                accWindow[i][1] -= accBiasY;
                accWindow[i][2] -= accBiasZ;
                angWindow[i][0] -= angBiasX;
                angWindow[i][1] -= angBiasY;
                angWindow[i][2] -= angBiasZ;
              }
            }

            currentBean.setAccX(currentAcc[0]);
            currentBean.setAccY(currentAcc[1]);
            currentBean.setAccZ(currentAcc[2]);
            currentBean.setAngX(currentAng[0]);
            currentBean.setAngY(currentAng[1]);
            currentBean.setAngZ(currentAng[2]);
            dataQueue.put(currentBean);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

      }

      @Override
      public void onCommandSuccess() {

      }

      @Override
      public void onError(Exception e) {

      }
    }));
  }

  private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Compared after lowercasing; any state other than connected is only logged.
      String state = intent.getStringExtra("state").toLowerCase();
      LogUtils.log("state : " + state);
      if (TextUtils.equals(state, "connected")) {
        onDeviceConnected();
      }
    }

  };

  private int seizureCount=0;

  /**
   * Drains exactly as many samples as were queued when called, so samples added meanwhile wait for
   * the next round; take does not wait here because those items are already present.
   */
  private int computeWindowStatus() throws InterruptedException {

    int length = dataQueue.size();
    BraceletDataBean dataBean;

    List<Double> accValues = new ArrayList<>();
    double accSum = 0, accYSum = 0;
    for (int i = 0; i < length; i++) {
      dataBean = dataQueue.take();

      double xAcc = dataBean.getAccX();
      double yAcc = dataBean.getAccY();
      double zAcc = dataBean.getAccZ();

      // 加速度计算
      double accValue =
          Math.sqrt(Math.pow(xAcc, 2) + Math.pow(yAcc, 2) + Math.pow(zAcc, 2));
      accValues.add(accValue);
      accSum += accValue;
      accYSum += dataBean.getAccY();

    }

    // Mean of the signed Y axis; classifyStatus uses its absolute value.
    double accYAverage = accYSum / length;
    double accAverage = accSum / accValues.size();
    // Population variance of the magnitudes: e.g. magnitudes 1.0 and 1.2 have mean 1.1 and
    // variance (0.01+0.01)/2 = 0.01.
    double accVarianceSum = 0;
    for (int i = 0; i < accValues.size(); i++) {
      accVarianceSum += Math.pow(accValues.get(i) - accAverage, 2);
    }
    double accVariance = accVarianceSum / accValues.size();

    accValues.clear();
    int status = classifyStatus(accVariance, accYAverage);
    return status;
  }

  // 返回值：110 静坐，111 走路，112 癫痫，113 跑步
  private int classifyStatus(double var, double yAvg) {
    double absAvgAcc = Math.abs(yAvg);
    int status;
    // E.g. var 0.1 with yAvg -0.5 gives 111 and with yAvg 0.2 gives 112; var 0.3 gives 112, var
    // 0.6 gives 113, and var exactly 0 or 0.01 fits no earlier branch and also gives 113.
    if (var > 0.0 && var < 0.01) {
      status = 110;
    } else if (var > 0.01 && var < 0.2 && absAvgAcc > 0.35) {
      status = 111;
    }
    // 癫痫的两次状态区间。
    else if ((var >= 0.2 && var < 0.5) || (var > 0.01 && var < 0.2 && absAvgAcc <= 0.35)) {
      status = 112;
    } else {
      status = 113; // 跑步
    }
    return status;
  }

  private void startScan() {
    mPbScan.show();
    mBtnScan.setText("正在扫描");
    mBtnScan.setEnabled(false);
    bleScanner.startLeScan(mContext, new BleScanCallback() {
      @Override
      public void onScanResult(BleDevice bleDevice) {
        LogUtils.log(bleDevice.name + " - " + bleDevice.mac);
        // If the first update returns false, the same update is repeated on the main thread
        // through the list's post.
        if (!deviceAdapter.updateDevice(bleDevice)) {
          mRvList.post(() -> {
            deviceAdapter.updateDevice(bleDevice);

          });
          LogUtils.log("size : " + deviceAdapter.getDataCount());
        }

      }

      @Override
      public void onError(Exception e) {
        LogUtils.log(mTag + " onError : " + e.getMessage());
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1) {
      if (resultCode == Activity.RESULT_OK) {
        ToastUtils.showSuccess("蓝牙已经打开");
        mSb.setChecked(true);
      } else {
        ToastUtils.showError("蓝牙未打开");
        mSb.setChecked(false);
      }
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_bluetooth_wear_test;
  }

  @Override
  public void onDestroy() {
    // Scanning and the receiver are stopped before the BLE link closes, and the worker flag is
    // cleared before the pool shuts down so the loop can exit.
    if (bleScanner != null) {
      bleScanner.stopLeScan();
      this.bleScanner = null;
    }
    if (localBroadcastManager != null) {
      localBroadcastManager.unregisterReceiver(stateReceiver);
      localBroadcastManager = null;
      stateReceiver = null;
    }
    if (bleManager != null) {
      bleManager.disconnect();
      bleManager.quit();
    }
    analysisRunning = false;
    if (threadPool != null) {
      threadPool.shutdown();
      threadPool = null;
    }

    super.onDestroy();
  }

  /**
   * Any code outside 111 to 113, including 110, maps to the sitting label.
   */
  private String statusToText(int status) {
    String state;
    switch (status) {
      case 111: state = "走路";
      break;
      case 112: state = "癫痫";
      break;
      case 113: state = "跑步";
      break;
      default: state = "静坐";
      break;
    }
    return state;
  }

  /**
   * Touched only by the worker thread; holds at most five results between evaluations.
   */
  private List<Integer> statusHistory=new ArrayList<>();
  /**
   * -1 marks no open episode span; both fields are written only by the worker.
   */
  private long windowStartTime=-1;
  private long windowEndTime =-1;
}
