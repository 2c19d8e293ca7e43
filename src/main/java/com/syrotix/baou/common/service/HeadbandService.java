/*
 * Android service that keeps a Bluetooth LE headband connection alive, runs one collection session
 * at a time and reports progress to registered listeners. onCreate prepares the recorder, adapter,
 * BLE manager and state receiver. Bound clients then call startBluetooth, connectDevice and
 * startSession in that order, because startSession does nothing until a BLE manager exists. During
 * a session, characteristic notifications feed HeadbandDataHandler, a web socket is opened for the
 * user, and a one-thread scheduler posts the handler's status to the main thread. stopSession or a
 * disconnect resets collectState and startTime and calls cleanupSession, which nulls the BLE
 * manager, so the next session needs connectDevice first.
 */
package com.syrotix.baou.common.service;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.http.WebSocket;
import com.syrotix.baou.core.device.HeadbandDataHandler;
import com.syrotix.baou.core.device.WebSocketConnector;
import com.syrotix.baou.config.AppConstants;
import com.syrotix.baou.common.callback.WebSocketCallback;
import com.syrotix.baou.common.base.ServiceBinder;
import com.syrotix.baou.common.service.recorder.FileSessionRecorder;
import com.syrotix.baou.common.service.recorder.SessionRecorder;
import com.syrotix.baou.helper.utils.BluetoothUtils;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.utils.FileUtils;
import com.syrotix.baou.helper.utils.LogUtils;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.model.response.UserInfoResponse;
import com.qindachang.bluetoothle.BluetoothLe;
import com.qindachang.bluetoothle.OnLeConnectListener;
import com.qindachang.bluetoothle.OnLeNotificationListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 链接脑电设备的后台服务
 */
public class HeadbandService extends Service {

    /**
     * Set to null by destroyBluetoothLe, so every public method that uses it checks for null or
     * recreates it through initBleManager.
     */
    private BluetoothLe bleManager;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Created once and attached to this service; start and stop calls are paired with the
     * session's start and end.
     */
    private SessionRecorder<HeadbandService> sessionRecorder;

    private BluetoothStateReceiver stateReceiver;

    /**
     * Created lazily by startSession and released in cleanupSession; notifications that arrive
     * while it is null are dropped.
     */
    private HeadbandDataHandler dataHandler;
    /**
     * Base name for the current session's data, rebuilt on every startSession and not cleared
     * afterwards.
     */
    private String filePath;
    /**
     * Holds a socket only after the connector reports it open, and goes back to null on end, close
     * or cleanup.
     */
    private WebSocket webSocket;

    /**
     * Null listeners are never added, and the same listener can be added twice and then notified
     * twice.
     */
    private List<HeadbandListener> listeners = new ArrayList<>();

    private UserInfoResponse.UserBean user;

    // 14: 未在采集, 15: 正在采集
    private int collectState = 14;

    /**
     * -1 means no session is running; otherwise it holds the wall-clock millis when startSession
     * ran.
     */
    private long startTime = -1;
    /**
     * Replaced on each startSession and shut down in cleanupSession, so at most one status poller
     * runs at a time.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Used to move status results from the scheduler thread onto the main thread before listeners
     * see them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public int getCollectState() {
        return collectState;
    }

    public String getFilePath() {
        return filePath;
    }

    public UserInfoResponse.UserBean getSessionUser() {
        return user;
    }

    public WebSocket getWebSocket() {
        return webSocket;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initComponents();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed; the intent is ignored, so a
        // restart only reruns onCreate.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a fresh binder, but every binder hands back this same service instance.
        return new LocalBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.log("HeadbandService onUnbind");
        // Returning true lets the system call onRebind when clients bind again, instead of onBind.
        return true;
    }

    @Override
    public void onDestroy() {
        LogUtils.log("HeadbandService onDestroy");
        // The receiver goes first, so a Bluetooth state broadcast cannot reach listeners while the
        // session is being torn down.
        unregisterStateReceiver();
        cleanupSession();
        super.onDestroy();
    }

    /**
     * 一个用户的信息采集后, 我们需要清理所有用了的东西
     */
    private void cleanupSession() {
        if (scheduler != null) {
            // shutdownNow interrupts a running poll; nulling the field lets startSession tell that
            // no poller is active.
            scheduler.shutdownNow();
            scheduler = null;
        }
        destroyBluetoothLe();
        closeWebSocket();
        if (dataHandler != null) {
            dataHandler.release();
            dataHandler = null;
        }
        // Only today's data directory is checked, and it is deleted only if it is missing or
        // empty. For example, a session that wrote no file leaves an empty folder that is removed
        // here.
        File dir = new File(AppConstants.DATA_DIR + "/" + DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd"));
        if (dir.list() == null || dir.list().length == 0) {
            dir.delete();
        }
    }

    private void initComponents() {
        // Each step checks for existing state, except the listener call in initBleManager, so
        // running this again from startBluetooth recreates only what cleanupSession threw away.
        initSessionRecorder();
        initBluetoothAdapter();
        initBleManager();
        registerStateReceiver();
    }

    private void initSessionRecorder() {
        if (sessionRecorder == null) {
            sessionRecorder = new FileSessionRecorder();
            sessionRecorder.attach(this);
        }
    }

    private void initBluetoothAdapter() {
        if (bluetoothAdapter == null) {
            // getDefaultAdapter returns null on devices without Bluetooth, and startBluetooth
            // checks for that.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
    }

    /**
     * The user id is appended as a query parameter; the socket opens asynchronously, so webSocket
     * stays null until onOpen runs.
     */
    private void connectWebSocket(int userId) {
        String wsUrl = "wss://eeg-cloud.example/cloud/eeg_online?user_id=" + userId;
        LogUtils.log("HeadbandService wsUrl --> " + wsUrl);
        WebSocketConnector.connect(wsUrl, new WebSocketCallback() {
            @Override
            public void onOpen(WebSocket webSocket) {
                LogUtils.log("HeadbandService webSocket onOpen");
                HeadbandService.this.webSocket = webSocket;
            }

            @Override
            public void onMessage(String data) {
                LogUtils.log("HeadbandService 收到message : " + data);
            }

            @Override
            public void onDataAvailable(DataEmitter emitter, ByteBufferList bytes) {
                LogUtils.log("HeadbandService I got some bytes!");
                // Incoming binary data is not used; recycling the buffer list returns its buffers
                // for reuse.
                bytes.recycle();
            }

            @Override
            public void onConnectFailed(Exception ex) {
                if (ex != null) {
                    ex.printStackTrace();
                    LogUtils.log("HeadbandService web socket打开失败 : " + ex.getMessage());
                }
            }

            @Override
            public void onEnd(Exception ex) {
                if (ex != null) {
                    LogUtils.log("HeadbandService webSocket onEnd : " + ex.getMessage());
                }
                // Clearing the field makes getWebSocket return null, so callers can tell the
                // stream is no longer usable.
                HeadbandService.this.webSocket = null;
            }

            @Override
            public void onClosed(Exception ex) {
                if (ex != null) {
                    LogUtils.log("HeadbandService onClosed : " + ex.getMessage());
                } else {
                    LogUtils.log("HeadbandService onClose ex is null");
                }
                HeadbandService.this.webSocket = null;
            }
        });
    }

    private void initBleManager() {
        // The instance is reused when present, but the call below runs on every invocation,
        // including repeated calls from startBluetooth and connectDevice.
        if (bleManager == null) {
            bleManager = BluetoothLe.a();
        }
        bleManager.a(this);
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    /**
     * 检查蓝牙是否可用并通知监听者
     */
    public void startBluetooth() {
        // Rebuilds whatever cleanupSession removed before deciding which listener callback to
        // fire.
        initComponents();
        if (bluetoothAdapter == null) {
            ToastUtils.show("蓝牙不可用");
            return;
        }

        // Exactly one of the two callbacks fires here; later on or off changes arrive through
        // BluetoothStateReceiver.
        if (BluetoothUtils.isEnabled(bluetoothAdapter)) {
            onBluetoothEnabled();
        } else {
            onBluetoothUnavailable();
        }
    }

    public void connectDevice(BluetoothDevice device) {
        // Needed after a previous session because cleanupSession leaves bleManager null.
        initBleManager();
        BluetoothUtils.connect(bleManager, device, new OnLeConnectListener() {
            @Override
            public void b() {
                // requestConnectionPriority exists only from API 21, so older devices keep the
                // default connection interval.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    bleManager.c().requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                }
                notifyDeviceConnected(device);
            }

            @Override
            public void c() {
                // 15 means a session is running, which is the only case where dataHandler is
                // certain to exist.
                if (collectState == 15) {
                    dataHandler.stop();
                }
                // The reset runs only while a manager is still held, so a disconnect after
                // stopSession does not stop the recorder a second time.
                if (bleManager != null) {
                    startTime = -1;
                    collectState = 14;
                    sessionRecorder.stop();
                    cleanupSession();
                }
                // Listeners are told about the disconnect even when no cleanup was needed.
                notifyDeviceDisconnected();
            }

            @Override
            public void a(com.qindachang.bluetoothle.exception.ConnBleException error) {
                notifyConnectFailed(error);
            }

            @Override
            public void a() {
            }

            @Override
            public void a(BluetoothGatt gatt) {
                notifyServicesDiscovered();
            }
        });

        BluetoothUtils.setNotificationListener(bleManager, new OnLeNotificationListener() {
            @Override
            public void a(BluetoothGattCharacteristic characteristic) {
                // Raw characteristic bytes go straight to the handler; before startSession or
                // after cleanup they are only printed.
                if (dataHandler != null) {
                    dataHandler.handleData(characteristic.getValue());
                } else {
                    System.out.println("--- OnLeNotificationListener 没有数据回传");
                }
            }

            @Override
            public void a(com.qindachang.bluetoothle.exception.BleException error) {
                LogUtils.log("HeadbandService setOnNotificationListener onFailed : " + error.getDetailMessage());
            }
        });
    }

    public void startSession(UserInfoResponse.UserBean user) {
        if (bleManager != null) {
            // The day folder is created up front so the recorder and handler can write into it;
            // failure is only logged.
            boolean isDirCreated = FileUtils.createOrExistsDir(new File(AppConstants.DATA_DIR + "/" + DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd")));

            LogUtils.log("HeadbandService createOrExistsDir success : " + isDirCreated);

            // A handler kept from an earlier start is reused, while cleanupSession forces a new
            // one.
            if (dataHandler == null) {
                dataHandler = new HeadbandDataHandler(this);
            }
            this.user = user;

            // startTime and collectState are set before the recorder starts, so the recorder and
            // getters see a running session.
            startTime = System.currentTimeMillis();
            collectState = 15;

            sessionRecorder.start();
            // Has no effect if the receiver is already registered, but brings it back after a
            // stopSession removed it.
            registerStateReceiver();
            BluetoothUtils.enableNotification(bleManager);

            // Built as DATA_DIR/day/name_id_stamp. For example, user name "u" with id 7 gives a
            // file name starting with u_7_, followed by the start time in yyyyMMdd HHmmss form.
            filePath = AppConstants.DATA_DIR + "/" + DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd") + "/"
                    + user.getUserName() + "_" + user.getUserId() + "_"
                    + DateUtils.formatMillis(startTime, "yyyyMMdd HHmmss");
            connectWebSocket(user.getUserId().intValue());

            // A poller left from an earlier session is stopped so two pollers never run.
            if (scheduler != null) {
                scheduler.shutdownNow();
            }
            // The lambda captures this local instead of the field, so it keeps a stable reference
            // even if the field is later nulled or replaced.
            final HeadbandDataHandler handler = dataHandler;
            scheduler = new ScheduledThreadPoolExecutor(1);
            // The first poll runs one second after the start, and later polls run every 20
            // seconds. getStatus runs off the main thread, and only its result is posted back.
            scheduler.scheduleAtFixedRate(() -> {
                final int status = handler.getStatus();
                mainHandler.post(() -> notifyStatus(status));
            }, 1000, 20000, TimeUnit.MILLISECONDS);
        }
    }

    public void stopSession() {
        if (bleManager != null) {
            // The high priority set on connect is lowered again once collection ends.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                bleManager.c().requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_BALANCED);
            }
            // Expects startSession to have run; the handler is stopped before the recorder so no
            // further data reaches it.
            dataHandler.stop();
            startTime = -1;
            collectState = 14;
            sessionRecorder.stop();
            unregisterStateReceiver();
            BluetoothUtils.disableNotification(bleManager);

            // Cleanup also destroys the BLE manager, so the device link ends along with the
            // session.
            cleanupSession();
        }
    }

    private void closeWebSocket() {
        if (webSocket != null) {
            webSocket.close();
            webSocket = null;
        }
    }

    /**
     * After this, scan and bind calls become no-ops until initBleManager runs again.
     */
    public void destroyBluetoothLe() {
        if (bleManager != null) {
            LogUtils.log("HeadbandService destroyBluetoothLe");
            bleManager.f();
            bleManager.d();
            bleManager.e();
            bleManager = null;
        }
    }

    /**
     * 注册蓝牙状态改变广播接收器
     */
    private void registerStateReceiver() {
        // The null check makes registration idempotent, which matters because initComponents and
        // startSession both call it.
        if (stateReceiver == null) {
            stateReceiver = new BluetoothStateReceiver();
            LogUtils.log("HeadbandService 注册蓝牙状态改变广播");

            final IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(stateReceiver, filter);
        }
    }

    private void unregisterStateReceiver() {
        if (stateReceiver != null) {
            LogUtils.log("HeadbandService 反注册蓝牙状态改变广播");
            // Clearing the field allows a later registerStateReceiver to register a new receiver.
            unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }

    public void bindActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Ignored when the manager has been destroyed; call it again after connectDevice or
        // startBluetooth recreate the manager.
        if (bleManager != null) {
            bleManager.a(activity);
        }
    }

    public void setOnScanListener(com.qindachang.bluetoothle.OnLeScanListener listener) {
        if (bleManager != null) {
            bleManager.setOnScanListener(listener);
        }
    }

    public void stopScan() {
        if (bleManager != null) {
            bleManager.b();
        }
    }

    /**
     * Adding does not remove duplicates; remove takes out one occurrence per call.
     */
    public void addListener(@Nullable HeadbandListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(@Nullable HeadbandListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    private void onBluetoothUnavailable() {
        LogUtils.log("HeadbandService 蓝牙不可用");
        // Listeners run on the thread that calls this, which is the main thread for broadcasts and
        // for startBluetooth when called from UI code.
        if (listeners != null && !listeners.isEmpty()) {
            for (HeadbandListener listener : listeners) {
                if (listener != null) {
                    listener.onBluetoothUnavailable();
                }
            }
        }
    }

    private void onBluetoothEnabled() {
        LogUtils.log("HeadbandService 蓝牙已经打开");
        if (listeners != null && !listeners.isEmpty()) {
            for (HeadbandListener listener : listeners) {
                if (listener != null) {
                    listener.onBluetoothEnabled();
                }
            }
        }
    }

    private void notifyDeviceConnected(BluetoothDevice device) {
        LogUtils.log("HeadbandService 已经连上设备 --> " + device.getName());
        // Connection events always reset the state to 14 (not collecting), so a new connection
        // never reports a running session.
        collectState = 14;
        if (listeners != null && !listeners.isEmpty()) {
            for (HeadbandListener listener : listeners) {
                if (listener != null) {
                    listener.onDeviceConnected(device);
                }
            }
        }
    }

    private void notifyDeviceDisconnected() {
        LogUtils.log("HeadbandService 设备断开连接");
        collectState = 14;
        if (listeners != null && !listeners.isEmpty()) {
            for (HeadbandListener listener : listeners) {
                if (listener != null) {
                    listener.onDeviceDisconnected();
                }
            }
        }
    }

    private void notifyServicesDiscovered() {
        LogUtils.log("HeadbandService 已经连上设备并且已经发现蓝牙服务");
        collectState = 14;
        if (listeners != null && !listeners.isEmpty()) {
            for (HeadbandListener listener : listeners) {
                if (listener != null) {
                    listener.onServicesDiscovered();
                }
            }
        }
    }

    private void notifyConnectFailed(com.qindachang.bluetoothle.exception.ConnBleException error) {
        LogUtils.log("HeadbandService 设备连接失败 --> " + error.getDetailMessage());
        collectState = 14;
        if (listeners != null && !listeners.isEmpty()) {
            for (HeadbandListener listener : listeners) {
                if (listener != null) {
                    listener.onConnectFailed(error);
                }
            }
        }
    }

    /**
     * Called only through mainHandler, so onStatus always arrives on the main thread.
     */
    private void notifyStatus(int status) {
        if (listeners != null && !listeners.isEmpty()) {
            for (HeadbandListener listener : listeners) {
                if (listener != null) {
                    listener.onStatus(status);
                }
            }
        }
    }

    /**
     * All callbacks go to every registered listener in the order they were added.
     */
    public interface HeadbandListener {
        /**
         * 蓝牙不可用
         */
        void onBluetoothUnavailable();

        /**
         * 蓝牙已打开
         */
        void onBluetoothEnabled();

        /**
         * 设备已连接
         * @param device the connected device
         */
        void onDeviceConnected(BluetoothDevice device);

        /**
         * 设备Disconnect
         */
        void onDeviceDisconnected();

        /**
         * 已经连上设备并且已经发现蓝牙服务
         */
        void onServicesDiscovered();

        /**
         * 设备连接失败
         * @param error 失败的原因
         */
        void onConnectFailed(com.qindachang.bluetoothle.exception.ConnBleException error);

        /**
         * @param status 状态码
         */
        void onStatus(int status);
    }

    /**
     * Bound clients get the live service from this binder and call its public methods directly.
     */
    public class LocalBinder extends ServiceBinder<HeadbandService> {
        @NonNull
        public HeadbandService getService() {
            return HeadbandService.this;
        }
    }

    private final class BluetoothStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // Missing state extras fall back to ERROR, which the switch ignores, as it ignores
                // the turning-on and turning-off states.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        // Re-fetches the adapter only if it was null when the service was created.
                        initBluetoothAdapter();
                        onBluetoothEnabled();
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        onBluetoothUnavailable();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
