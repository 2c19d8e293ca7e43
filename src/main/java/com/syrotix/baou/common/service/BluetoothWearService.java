/*
 * Runs as a sticky, bindable service that keeps a BLE link to a wearable band, records its data
 * and posts an automatic alarm record to a remote endpoint. connect() builds an XBleManager and
 * registers stateReceiver. That receiver's local broadcasts drive the four state handlers, which
 * update connectionState and notify ConnectionListener instances. On connection, the handlers also
 * start RingDataTask and stream acceleration frames into RingDataWriter. The location callback
 * caches the address and coordinates that buildMorbidityLogJson reads when onIntervalTimeout
 * fires, and onDestroy calls release() to tear all of this down.
 */
package com.syrotix.baou.common.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.syrotix.baou.bean.MorbidityLog;
import com.syrotix.baou.bean.MorbidityLogDTO;
import com.syrotix.baou.common.base.BaseResponse;
import com.syrotix.baou.common.base.ServiceBinder;
import com.syrotix.baou.common.service.record.FileRecorder;
import com.syrotix.baou.common.service.record.Recorder;
import com.syrotix.baou.config.AppConstants;
import com.syrotix.baou.helper.common.GsonHolder;
import com.syrotix.baou.helper.common.GsonResponseConverter;
import com.syrotix.baou.core.task.RingDataTask;
import com.syrotix.baou.helper.RingDataWriter;
import com.syrotix.baou.helper.utils.CommonUtils;
import com.syrotix.baou.helper.utils.FileUtils;
import com.syrotix.baou.helper.utils.LogUtils;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.model.response.UserInfoResponse;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;

import fantasy.rqg.blemodule.BleManager;
import fantasy.rqg.blemodule.scan.BleDevice;
import fantasy.rqg.blemodule.x.BongUtil;
import fantasy.rqg.blemodule.x.XBleManager;
import fantasy.rqg.blemodule.x.request.XReadRequest;
import fantasy.rqg.blemodule.x.request.XReadResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BluetoothWearService extends Service implements TencentLocationListener {

    /**
     * Returns this very instance, so bound clients in the same process call its public methods
     * directly.
     */
    public class LocalBinder extends ServiceBinder<BluetoothWearService> {
        @NonNull
        public BluetoothWearService getService() {
            return BluetoothWearService.this;
        }
    }

    /**
     * Implemented by clients and called from the matching private state handler; connection_break
     * and disconnecting are reported through separate callbacks.
     */
    public interface ConnectionListener {

        void onConnecting();

        void onConnected();

        void onDisconnecting();

        void onConnectionBreak();

    }

    private BleManager bleManager;
    private LocalBroadcastManager localBroadcastManager;
    private boolean bound;
    /**
     * Holds "connecting", "connected", "connection_break" or "disconnecting". Only the four state
     * handlers write it, and getConnectionState() exposes it.
     */
    private String connectionState = "disconnecting";
    private ExecutorService executorService;
    private BleDevice bleDevice;
    private RingDataTask ringDataTask;
    /**
     * address, longitude and latitude are written by the location callback and read by
     * buildMorbidityLogJson; before any fix they stay null and 0.0.
     */
    private String address;
    private double longitude;
    private double latitude;
    private TencentLocationManager locationManager;
    private Recorder recorder;

    public String getConnectionState() {
        return connectionState;
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created first because the state handlers and release() call recorder without a null
        // check.
        recorder = new FileRecorder();
        recorder.attach(this);
        // Both connect() and release() use this manager, so neither may run before onCreate.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        bound = true;
        return new LocalBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system may recreate the service after killing it; the intent is never inspected, so
        // a null intent on restart does no harm here.
        return START_STICKY;
    }

    @Override
    public void onRebind(Intent intent) {
        bound = true;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        bound = false;
        LogUtils.log("BluetoothWearService onUnbind");
        // Returning true makes the system call onRebind, which sets bound again, when clients bind
        // after all of them had unbound.
        return true;
    }

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a "state" extra throws here. Matching ignores case, and any
            // value other than the three checked, including "disconnecting", goes to
            // onDisconnecting.
            String state = intent.getStringExtra("state").toLowerCase();
            LogUtils.log("BluetoothWearService state : " + state);
            if (TextUtils.equals(state, "connecting")) {
                onConnecting();
            }
            else if (TextUtils.equals(state, "connected")) {
                onConnected();
            }
            else if (TextUtils.equals(state, "connection_break")) {
                onConnectionBreak();
            }
            else {
                onDisconnecting();
            }
        }
    };

    private void removeLocationListener() {
        if (null != locationManager) {
            LogUtils.log("BluetoothWearService 移除定位请求监听");
            locationManager.a(this);
            locationManager = null;
        }
    }

    /**
     * Always starts from a fresh manager: an existing one has its acceleration requests cancelled
     * and is disconnected and quit before the new one connects by MAC address. The outcome reaches
     * this service only through broadcasts caught by stateReceiver.
     */
    public void connect(@NonNull final BleDevice bleDevice) {
        this.bleDevice = bleDevice;
        registerStateReceiver();
        if (null != bleManager) {
            bleManager.cancel("acceleration_tag");
            bleManager.disconnect();
            bleManager.quit();
            bleManager = null;
        }
        bleManager = new XBleManager(getApplicationContext());
        if (!bleManager.isConnected()) {
            bleManager.connect(bleDevice.mac, null);
        }

    }

    private void registerStateReceiver() {
        // Registered once per connect(), replacing any earlier registration, and unregistered in release().
        localBroadcastManager.unregisterReceiver(stateReceiver);
        localBroadcastManager.registerReceiver(stateReceiver, new IntentFilter("cn.ginshell.bong.ble_state_change"));
    }

    private void unregisterStateReceiver() {
        localBroadcastManager.unregisterReceiver(stateReceiver);
    }

    /**
     * The pool and the task are created lazily and reused. init() runs before each submission
     * because onConnected calls this method on every connected broadcast, so a reconnection
     * resubmits the task.
     */
    private void startRingTask() {
        LogUtils.log("BluetoothWearService 开启手环相关的线程/任务");
        if (null == executorService) {
            executorService = Executors.newCachedThreadPool();
        }
        if (null == ringDataTask) {
            ringDataTask = new RingDataTask(this);
        }
        ringDataTask.init();
        executorService.execute(ringDataTask);
    }

    /**
     * Nulling the task makes the next startRingTask build a new one; the executor is left for
     * shutdownExecutor.
     */
    private void stopRingTask() {
        if (ringDataTask != null) {
            LogUtils.log("BluetoothWearService 停止手环相关任务");
            ringDataTask.stop();
            ringDataTask = null;
        }
    }

    /**
     * shutdown() refuses new submissions but lets a running task finish; nulling the field means a
     * later startRingTask creates a new pool.
     */
    private void shutdownExecutor() {
        if (executorService != null) {
            LogUtils.log("BluetoothWearService 关闭线程池");
            executorService.shutdown();
            executorService = null;
        }
    }

    /**
     * Unlike the teardown in connect(), this cancels every queued request, not only the
     * acceleration tag. It clears bleDevice only when a manager exists.
     */
    public void disconnect() {
        if (null != bleManager) {
            LogUtils.log("BluetoothWearService 断开与手环的连接");
            if (null != bleDevice) {
                this.bleDevice = null;
            }
            bleManager.cancelAll();
            bleManager.disconnect();
            bleManager.quit();
            bleManager = null;
        }
    }

    /**
     * Does nothing without a manager. Sends a fixed command tagged "acceleration_tag" so connect()
     * can cancel it. Each received frame goes to RingDataWriter, which must already have the file
     * path that onConnected sets.
     */
    private void requestAcceleration() {
        if (null == bleManager) {
            return;
        }
        LogUtils.log("BluetoothWearService 发送指令开始计算加速度");
        byte[] bytes = BongUtil.hexStringToBytes("2100000010");
        XReadRequest bongReadRequest = new XReadRequest(bytes, new XReadResponse() {
            @Override
            public void onCommandSuccess() {
            }

            @Override
            public void onReceive(List<byte[]> list) {
            }

            @Override
            public void onReceivePerFrame(byte[] bytes) {
                RingDataWriter.getInstance().write(bytes);
            }

            @Override
            public void onError(Exception exception) {
            }
        });
        bleManager.addRequest(bongReadRequest, "acceleration_tag");
    }

    /**
     * Public hook that only submits an alarm record built from the cached location and the current
     * user.
     */
    public void onIntervalTimeout() {
        Log.e("BluetoothWearService", "时间间隔超过30秒");

        submitMorbidityLog();
    }

    /**
     * On error 0, builds the address as f() followed by e() in parentheses, so "Road" and "Park"
     * give "Road(Park)". It uses e() alone when f() is empty and keeps the previous address when
     * both are empty. It then stores c() as longitude and b() as latitude. Every path ends by
     * removing the listener, so the service stops listening after the first result.
     */
    @Override
    public void a(final TencentLocation location, int error, String reason) {
        if (0 == error) {
            String name = location.e();
            String addr = location.f();
            StringBuilder builder = null;
            if (CommonUtils.isNotEmpty(addr)) {
                builder = new StringBuilder();
                builder.append(addr);
                if (CommonUtils.isNotEmpty(name)) {
                    builder.append("(");
                    builder.append(name);
                    builder.append(")");
                }
                else {
                    LogUtils.log("BluetoothWearService 定位的name为空 当前地址为 : " + builder.toString());
                }
            }
            else {
                if (CommonUtils.isNotEmpty(name)) {
                    builder = new StringBuilder();
                    builder.append(name);
                    LogUtils.log("BluetoothWearService 定位的address为空 当前地址为 : " + builder.toString());
                }
            }
            if (null != builder) {
                address = builder.toString();
            }
            else {
                LogUtils.log("BluetoothWearService 定位的address为空");
            }

            longitude = location.c();
            latitude = location.b();
            LogUtils.log("纬经度 : " + latitude + "," + longitude);
        }
        else {
            LogUtils.log("BluetoothWearService 定位失败");
        }

        removeLocationListener();
    }

    /**
     * A plain list with no locking, iterated with for-each, so a listener that adds or removes
     * listeners from inside its callback triggers ConcurrentModificationException.
     */
    private List<ConnectionListener> listeners = new ArrayList<>();

    /**
     * Null is ignored, but duplicates are kept, so a listener added twice is called twice per
     * event.
     */
    public void addListener(ConnectionListener listener) {
        if (null != listener) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConnectionListener listener) {
        if (null != listener) {
            listeners.remove(listener);
        }
    }

    /**
     * Only updates the state and notifies listeners; unlike the connected and connection_break
     * handlers, it does not inform the recorder.
     */
    private void onConnecting() {
        LogUtils.log("BluetoothWearService 手环正在连接中");
        connectionState = "connecting";
        if (null == listeners || listeners.isEmpty()) {
            return;
        }
        for (ConnectionListener listener : listeners) {
            if (null != listener) {
                listener.onConnecting();
            }
        }
    }

    /**
     * Order matters: the dated folder and the file path are set before requestAcceleration, so the
     * first frames have a destination. Files go under BRACELET_DIR/yyyy-MM-dd with a "yyyyMMdd
     * HHmmss" name, and each step reads the clock separately. Listeners are notified last, after
     * the task has started.
     */
    private void onConnected() {
        LogUtils.log("BluetoothWearService 手环已经连接");
        connectionState = "connected";
        recorder.onStateChanged(connectionState);
        startRingTask();
        LogUtils.log("BluetoothWearService createOrExistsDir success : " + FileUtils.createOrExistsDir(new File(AppConstants.BRACELET_DIR + "/" + DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd"))));
        RingDataWriter.getInstance().setFilePath(AppConstants.BRACELET_DIR + "/" + DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd") + "/" + DateUtils.formatMillis(System.currentTimeMillis(), "yyyyMMdd HHmmss"));
        requestAcceleration();
        if (null == listeners || listeners.isEmpty()) {
            return;
        }
        for (ConnectionListener listener : listeners) {
            if (null != listener) {
                listener.onConnected();
            }
        }
    }

    /**
     * Reports the break to the recorder and to listeners; the ring task and the BLE manager keep
     * running until disconnect() or release().
     */
    private void onConnectionBreak() {
        LogUtils.log("BluetoothWearService 手环连接失败");
        connectionState = "connection_break";
        recorder.onStateChanged(connectionState);
        if (null == listeners || listeners.isEmpty()) {
            return;
        }
        for (ConnectionListener listener : listeners) {
            if (null != listener) {
                listener.onConnectionBreak();
            }
        }
    }

    private void onDisconnecting() {
        LogUtils.log("BluetoothWearService 手环连接断开");
        connectionState = "disconnecting";
        if (null == listeners || listeners.isEmpty()) {
            return;
        }
        for (ConnectionListener listener : listeners) {
            if (null != listener) {
                listener.onDisconnecting();
            }
        }
    }

    /**
     * Tears down the location listener, BLE link, task, executor, receiver and recorder. It then
     * deletes today's data folder when that folder lists nothing or cannot be listed, so a day
     * without recording leaves no empty folder.
     */
    private void release() {
        removeLocationListener();
        disconnect();
        stopRingTask();
        shutdownExecutor();
        unregisterStateReceiver();
        recorder.release();
        File file = new File(AppConstants.BRACELET_DIR + "/" + DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd"));
        if (null == file.list() || file.list().length == 0) {
            file.delete();
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.log("BluetoothWearService onDestroy");
        release();
        super.onDestroy();
    }

    /**
     * Builds the payload and, when it is non-empty, sends it as the "json" parameter with caching
     * off. c() logs success only for a body with code 200, and b() logs failure after the base
     * converter's handling. Nothing retries or reports back to callers.
     */
    private void submitMorbidityLog() {
        final String json = buildMorbidityLogJson();
        if (CommonUtils.isEmpty(json)) {
            LogUtils.log("BluetoothWearService 添加自动警报记录提交的json数据为空");
        }
        else {
            LogUtils.log("BluetoothWearService 添加自动警报记录提交的json : " + json);
            com.lzy.okgo.OkGo.<BaseResponse>b("https://health.example/service/cloud/morbidity_log")
                    .params("json", json, new boolean[0])
                    .cacheMode(com.lzy.okgo.cache.CacheMode.NO_CACHE)
                    .execute(new GsonResponseConverter<BaseResponse>(BaseResponse.class) {
                        @Override
                        public void c(com.lzy.okgo.model.Response<BaseResponse> response) {
                            BaseResponse baseResponse = response.d();
                            if (null != baseResponse && baseResponse.getCode() == 200) {
                                LogUtils.log("BluetoothWearService 添加自动警报记录成功");
                            }
                        }

                        @Override
                        public void b(com.lzy.okgo.model.Response<BaseResponse> response) {
                            super.b(response);
                            LogUtils.log("BluetoothWearService 添加自动警报记录失败");
                        }
                    });
        }
    }

    /**
     * Returns null when no user session exists, which submitMorbidityLog treats as empty. Type 1
     * and a 10-second duration are fixed, and the time is formatted to the minute. The address is
     * set only when non-empty, and the coordinates stay 0.0 until a fix arrives. The log is
     * wrapped in MorbidityLogDTO and serialized with the shared Gson.
     */
    private String buildMorbidityLogJson() {
        UserInfoResponse userInfoResponse = UserSession.getUserInfo(this);
        if (null == userInfoResponse || null == userInfoResponse.getUser()) {
            return null;
        }

        MorbidityLog morbidityLog = new MorbidityLog();
        morbidityLog.setPatientId(userInfoResponse.getUser().getUserId());
        morbidityLog.setType(1);
        morbidityLog.setMorbidityTime(DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
        morbidityLog.setContinueSecond(10);
        if (CommonUtils.isNotEmpty(address)) {
            morbidityLog.setAddress(address);
        }
        morbidityLog.setLongitude(longitude);
        morbidityLog.setLatitude(latitude);

        MorbidityLogDTO morbidityLogDTO = new MorbidityLogDTO();
        morbidityLogDTO.setMorbidityLog(morbidityLog);

        return GsonHolder.getInstance().getGson().toJson(morbidityLogDTO);
    }

}
