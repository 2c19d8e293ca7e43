/*
 * Android service that runs one Bluetooth LE wristband session through a fastble BleManager:
 * scanning, connecting, enabling notifications, and writing start and stop commands. bleManager is
 * assigned only in onStartCommand, so that must have run before scanDevices, connect or the
 * collect methods are called. A successful connect stores the device and enables notifications,
 * and notify success sets notifyEnabled, which startCollect requires. Notification packets go to
 * the shared SensorDataProcessor, while startCollect and stopCollect switch collectState between
 * 14 and 15.
 */
package com.jalveto.baou.module.bong.core;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.jalveto.baou.libs.common.user.UserPrefs;
import com.jalveto.baou.module.bong.command.CollectCommands;
import com.jalveto.baou.module.bong.command.CommandEncoder;
import com.jalveto.baou.module.bong.callback.BluetoothDeviceListener;
import com.jalveto.baou.module.bong.callback.ConnectCallback;
import com.jalveto.baou.module.bong.util.HexUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 手环系统服务
 */
public class BongService extends Service {
    private static final String TAG = "bongLog -- " + BongService.class.getSimpleName();

    /**
     * The same binder is returned for every bind, and clients cast it to LocalBinder to reach this
     * instance.
     */
    private IBinder binder = new LocalBinder();

    /**
     * Shared instance from SensorDataProcessor.getInstance that receives every acceleration
     * packet; onDestroy resets it and drops the reference.
     */
    private SensorDataProcessor accelerationCollector;

    private CollectCommands collectCommands;  // 收集命令

    private BleManager bleManager;

    /**
     * Set by connect's success override and cleared on disconnect or stopCollect; enableNotify and
     * startCollect both read it.
     */
    private BleDevice bleDevice;  //bluetooth device

    /**
     * Becomes true only in the notify success override; notify failure, disconnect and stopCollect
     * clear it.
     */
    private boolean notifyEnabled;  //是否已经开启Notify

    private ForegroundNotifier foregroundNotifier;

    private int collectState = 14; // 收集状态: 14 空闲, 15 收集中

    private CommandEncoder commandEncoder;

    /**
     * Null until a start write succeeds; each later success replaces it with a new timestamped
     * file.
     */
    private File dataFile;

    private String dataType = "acceleration";

    /**
     * Placeholder until onCreate reads the stored user id, which then names the per-user data
     * folder.
     */
    private Integer userId = -1;

    private BluetoothDeviceListener dataListener;

    @Override
    public void onCreate() {
        super.onCreate();
        collectCommands = new CollectCommands();
        commandEncoder = new CommandEncoder();
        accelerationCollector = SensorDataProcessor.getInstance(BongService.this);
        userId = UserPrefs.getUserId(getApplicationContext());
    }

    //初始化蓝牙工具和蓝牙数据监听
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on every start request, so the manager setup below is repeated each time the
        // service is started.
        bleManager = BleManager.getInstance();  //获取蓝牙单例对象
        bleManager.a(getApplication());  //蓝牙初始化
        bleManager.a(false)
                .a(1)
                .a(1, 5000L)
                .b(10000);
        com.clj.fastble.scan.BleScanRuleConfig scanRuleConfig = new com.clj.fastble.scan.BleScanRuleConfig.Builder()
                .a(true, "bong4")  //只扫描指定的运动手环设备（名称）
                .a(20000L)   //扫描超时时间
                .a();
        bleManager.a(scanRuleConfig);
        // START_STICKY has Android recreate the service after it is killed, which calls
        // onStartCommand again and rebuilds this setup.
        return Service.START_STICKY;  // 常驻链接
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopScan();
        bleManager.p();  //断开蓝牙连接，释放资源
        // With the listener cleared, any scan callback arriving after destruction fails its null
        // check and forwards nothing.
        dataListener = null;
        bleDevice = null;
        if (accelerationCollector != null) {
            accelerationCollector.reset();
            accelerationCollector = null;
        }

        if (foregroundNotifier != null) {
            foregroundNotifier.stopForegroundNotification();
        }
    }

    public void scanDevices(){
        bleManager.a(new BleScanCallback() {
            @Override
            public void a(boolean success) {
                if (dataListener != null){
                    dataListener.onScanStarted();
                }

                // 已配对的手环也作为扫描结果
                for (BluetoothDevice bluetoothDevice : BluetoothAdapter.getDefaultAdapter().getBondedDevices()){
                    BleDevice bondedBleDevice = bleManager.a(bluetoothDevice);
                    if (bondedBleDevice.a()!=null && bondedBleDevice.a().contains("bong4")){
                        c(bondedBleDevice);
                    }
                }

                // The device this service already holds is reported as well, so the listener sees
                // it next to new results.
                if (bleDevice!=null){
                    c(bleDevice);
                }

            }

            @Override
            public void c(BleDevice bleDevice) {
                if (dataListener != null){
                    dataListener.onScanning(bleDevice);
                }
            }

            @Override
            public void a(List<BleDevice> scanResultList) {
                if (dataListener != null){
                    dataListener.onScanFinished(scanResultList);
                }
            }
        });
    }

    public void stopScan() {
        bleManager.k();  //停止扫描
    }

    /**
     * callback may be null, and every override checks it before forwarding.
     */
    public void connect(final BleDevice device, @Nullable final ConnectCallback callback){

        bleManager.a(device, new com.clj.fastble.callback.BleGattCallback(){

            @Override
            public void a() {
                if (callback != null){
                    callback.onStartConnect();
                }
            }

            @Override
            public void a(BleDevice bleDevice, com.clj.fastble.exception.BleException exception) {
                if (callback != null){
                    callback.onConnectFail(bleDevice, exception);
                }
            }

            @Override
            public void a(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // The field must be set before enableNotify, which reads bleDevice instead of
                // taking a parameter.
                BongService.this.bleDevice = bleDevice;

                // 连接成功, 即开启notify
                BongService.this.enableNotify();

                if (callback != null){
                    callback.onConnectSuccess(bleDevice, gatt, status);
                }
            }


            @Override
            public void a(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                // Clearing both fields makes startCollect return early and getDevice return null
                // until the next successful connect.
                BongService.this.bleDevice = null;
                BongService.this.notifyEnabled = false;
                if (callback != null){
                    callback.onDisConnected(isActiveDisConnected, device, gatt, status);
                }
            }

        });
    }

    /**
     * 开始收集数据, 并且开启自定义通知
     */
    public void startCollect() {
        // Returns early when connect has not finished or the notify subscription failed.
        if (!notifyEnabled) {
            Log.d(TAG, "startCollect: 不能通知");
            return;
        }
        // Type 1 becomes the bytes 21 00 00 00 10 01; it is written to the second UUID, while
        // notifications arrive on the third UUID under the same service.
        byte[] command = commandEncoder.encode(1);
        bleManager.a(bleDevice, "6e400001-b5a3-f393-e0a9-e50e24dcca1e", "6e400002-b5a3-f393-e0a9-e50e24dcca1e", command, new BleWriteCallback() {
            @Override
            public void a(int status, int progress, byte[] wroteValue) {
                // State and file change only on write success; after a failed write collectState
                // stays 14 and dataFile keeps its old value.
                collectState = 15;
                Log.d(TAG, "onWriteSuccess " + "计算加速度: " + HexUtils.bytesToHex(wroteValue));
                // For example, userId 7 gives the folder "bong file/7" under the app's files
                // directory; mkdirs creates any missing parents.
                File dir = new File(getFilesDir(), "bong file/" + userId);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The name has one-second resolution, so two starts within the same second produce
                // the same file name.
                String dateString = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(System.currentTimeMillis());
                dataFile = new File(dir, dateString + ".acc");
            }

            @Override
            public void a(com.clj.fastble.exception.BleException exception) {
                Log.e(TAG, "onWriteFailure: " + exception.getDescription());
            }
        });
        // The foreground notification starts as soon as the write is queued, without waiting for
        // the write result.
        foregroundNotifier = new ForegroundNotifier(BongService.this);
        foregroundNotifier.startForegroundNotification();
    }

    /**
     * 停止收集数据, 关闭自定义通知
     */
    public void stopCollect() {
        Log.d(TAG, "stopCollect: ");
        // Type 0 encodes to 21 00 00 00 10 00.
        byte[] command = commandEncoder.encode(0);
        // A local copy is kept because the field is cleared a few lines below, while the write
        // callbacks may run later and still need the device.
        final BleDevice device = bleDevice;
        bleManager.a(device, "6e400001-b5a3-f393-e0a9-e50e24dcca1e", "6e400002-b5a3-f393-e0a9-e50e24dcca1e", command, new BleWriteCallback() {
            @Override
            public void a(int status, int progress, byte[] wroteValue) {
                bleManager.a(device);
            }

            @Override
            public void a(com.clj.fastble.exception.BleException exception) {
                Log.e(TAG, "onWriteFailure: " + exception.getDescription());
                bleManager.a(device);
            }
        });
        // Reset happens whether or not the stop write succeeds, so collecting again needs a new
        // connect to re-enable notifications.
        bleDevice = null;
        notifyEnabled = false;
        collectState = 14;
        if (foregroundNotifier != null) {
            foregroundNotifier.stopForegroundNotification();
        }
    }

    public int getCollectState() {
        return collectState;
    }

    public BleDevice getDevice() {
        return bleDevice;
    }

    public void setDataListener(BluetoothDeviceListener dataListener) {
        this.dataListener = dataListener;
    }

    private void enableNotify() {
        bleManager.a(bleDevice, "6e400001-b5a3-f393-e0a9-e50e24dcca1e", "6e400003-b5a3-f393-e0a9-e50e24dcca1e", new com.clj.fastble.callback.BleNotifyCallback() {
            @Override
            public void a(byte[] data) {
                // dataType starts as "acceleration", so packets go to the processor; any other
                // value only logs the packet as hex.
                if (dataType.equals("acceleration")) {
                    accelerationCollector.processPacket(data);
                } else {
                    Log.d(TAG, "onCharacteristicChanged: " + HexUtils.bytesToHex(data));
                }
            }

            @Override
            public void c() {
                Log.d(TAG, "onNotifySuccess: 使能通知");
                notifyEnabled = true;
            }

            @Override
            public void a(com.clj.fastble.exception.BleException exception) {
                Log.e(TAG, "onNotifyFailure: " + exception.getDescription());
                notifyEnabled = false;
            }
        });
    }

    public void sendWarning() {
        Log.d(TAG, "sendWarning: 癫痫告警");
        // TODO 癫痫告警
    }

    public File getDataFile() {
        return dataFile;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Returns the service instance itself to same-process clients; getService is package-private.
     */
    class LocalBinder extends Binder {
        BongService getService() {
            return BongService.this;
        }
    }
}
