/*
 * Runs the portable EEG device's setup and collection screen. A Wi-Fi broadcast receiver, the
 * config button, a bound PortableSearcherService and EventBus DeviceEvents all move one integer
 * state field through its values. The name text, config button, device image and two ViewStubs
 * follow that field. initData sets state to 257 and registers the receiver; a Wi-Fi change with an
 * SSID sets 258 and derives deviceName; a config click then asks for credentials and binds the
 * search service, whose first found device goes to DeviceBinder.bindDevice. Later DeviceEvents
 * report binding, host connection and periodic status (code 80), which updateCollectState turns
 * into the start-collect view or the in-collection view with a running Chronometer.
 */
package com.syrotix.baou.module.home.device.conv;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.c_2;
import com.bumptech.glide.f.b.d_2;
import com.bumptech.glide.f.e_2;
import com.syrotix.baou.R;
import com.syrotix.baou.model.event.DeviceEvent;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.utils.DateUtils;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.helper.utils.CommonUtils;
import com.syrotix.baou.module.home.device.conv.scan.ScanLauncher;
import com.syrotix.baou.module.home.device.conv.config.PortableSearcherService;
import com.syrotix.baou.module.home.device.conv.config.DeviceBinder;
import com.syrotix.baou.module.home.device.conv.wlan.WlanHelper;
import com.syrotix.baou.widget.dialog.ConfigAlertDialog;
import com.syrotix.baou.widget.dialog.ConfigDialog;
import com.syrotix.baou.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as the search service's SearchListener; of its four callbacks, only
 * onDevicesFound has a body here.
 */
public class EegCollectFragment2 extends SupportFragment implements PortableSearcherService.SearchListener {
    @BindView(R.id.rv_step)
    RecyclerViewPager mStepRv;//步骤图

    @BindView(R.id.tv_eeg_name)
    TextView mEegNameTv;//设备名

    @BindView(R.id.doConfig)
    TextView mDoConfigBtn;//设备状态及配置按钮

    @BindView(R.id.ivUnable)
    AppCompatImageView mUnableIv;//设备图片/无法连接的设备图片

    @BindView(R.id.loading)
    ProgressBar mEegNameLoading;//正在连接状态

    @BindView(R.id.iv_pre)
    AppCompatImageView mStepPreIv;//上一步图片

    @BindView(R.id.iv_next)
    AppCompatImageView mStepNextIv;//下一步图片

    @BindView(R.id.viewStubCollectAvailable)
    ViewStub mViewStubCollectAvailable;//开始采集ViewStub

    @BindView(R.id.viewStubInCollect)
    ViewStub mViewStubInCollect;//采集中ViewStub

    @BindView(R.id.collect_tip)
    TextView collectTip;

    @BindView(R.id.tv_eeg_reselect)
    TextView mEegReselectTv;

    WindowManager windowManager;
    /**
     * Screen width in pixels, read once in initViews; every dialog here is sized to it minus the
     * y64 dimension.
     */
    int screenWidth;

    /**
     * Counts consecutive code-80 events whose status is 0 or -1; any other status sets it back to
     * 0.
     */
    private int failCount = 0;//采集状态获取失败数
    /**
     * updateCollectState sets this to 513, 514, 515 or 0 after changing views, and it compares the
     * stored value so that a repeated status does not rebuild the same view.
     */
    private int collectStep = 0;//当前采集步骤
    /**
     * Read by doConfig and the Wi-Fi callback to pick their branch; written by initData, the Wi-Fi
     * callback, the credential callback, onEvent, updateCollectState and resetState.
     */
    private int state;//当前的一些状态
    private DeviceBinder collectManager;//连接控制者
    private String deviceName;//当前的设备名
    private WlanHelper.WiFiStateChangeReceiver wifiReceiver;//监听Wi-Fi网络广播
    /**
     * Started from the btn_wave button of the in-collection view; released in onDestroyView and
     * when a result for request code 12 arrives.
     */
    private ScanLauncher waveController;//"采集中"状态显示脑电波
    private WlanHelper wlanHelper;
    /**
     * Holds the return value of bindService, so onDestroyView unbinds only a binding that was
     * actually made.
     */
    private boolean serviceBound = false;//搜索服务是否绑定
    /**
     * Lets the status-10 timeout toast show once; doConfig sets it back to 0, so the toast can
     * appear again after the next click.
     */
    private int timeoutCount = 0;//超时提示次数
    private PortableSearcherService searcherService;
    /**
     * Keeps the view returned by the first inflate of mViewStubInCollect; later inflate calls
     * throw, so later status updates reach the views through this reference.
     */
    private View collectView;

    /**
     * Once connected, the service gets this fragment as its listener. Nothing is done on
     * disconnect, so searcherService keeps its last value.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            searcherService = ((PortableSearcherService.SearcherBinder) service).getService();
            searcherService.setSearchListener(EegCollectFragment2.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_eeg_collect2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the @BindView fields and the @OnClick handler to the returned view; if no view
        // comes back, they stay unbound.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        setStatusBarLightMode(false);
    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }

    @Override
    protected boolean isPreloadEnabled() {
        return false;
    }

    @Override
    protected void initViews() {
        windowManager = (WindowManager) CommonUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            // If the window service is unavailable, screenWidth stays 0.
            screenWidth = windowManager.getDefaultDisplay().getWidth();
        }
        
        //设置初始Wi-Fi配置状态时的设备图片
        loadDeviceImage(R.drawable.img_device_none);

        //----------------- 步骤图 ------------------
        List<Integer> steps = new ArrayList<>();
        // Four step pages with indexes 0 to 3; index 3 is the upper bound used by the next-step
        // button.
        steps.add(R.drawable.ic_step_3);
        steps.add(R.drawable.ic_step_2);
        steps.add(R.drawable.ic_step_0);
        steps.add(R.drawable.ic_step_1);

        mStepRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mStepRv.setAdapter(new BaseRvAdapter<Integer>(mContext, steps, R.layout.layout_img) {
            @Override
            protected void convert(BaseViewHolder holder, Integer item, int position, int itemType) {
                // Each page hands its drawable id to c_2 together with the item's iv_img view.
                c_2.b(context).a(item).a((ImageView) holder.getView(R.id.iv_img));
            }
        });

        // The string goes through Html.fromHtml so that markup inside the resource is rendered
        // rather than shown as text.
        collectTip.setText(Html.fromHtml(getString(R.string.collec_tip)));
    }

    @Override
    protected void bindListeners() {
        mStepPreIv.setOnClickListener((view) -> {
            // Previous stops at index 0 and next stops at index 3, so a tap at either end does
            // nothing.
            if (mStepRv.getCurrentPosition() > 0) {
                mStepRv.smoothScrollToPosition(mStepRv.getCurrentPosition() - 1);
            }
        });

        mStepNextIv.setOnClickListener((view) -> {
            if (mStepRv.getCurrentPosition() < 3) {
                mStepRv.smoothScrollToPosition(mStepRv.getCurrentPosition() + 1);
            }
        });
    }

    @Override
    protected void initData() {
        // The receiver callback registered next reads state, so state is set before registration.
        state = 257;

        //监听Wi-Fi连接变化
        registerWifiReceiver();
        // init is called once here; release in onDestroyView is the matching teardown.
        collectManager = new DeviceBinder(mContext, mUser.getUserId());
        collectManager.init();
        // ScanLauncher gets the fragment's startActivityForResult, so the activity it launches
        // reports back through onActivityResult below.
        waveController = new ScanLauncher(mContext, this::startActivityForResult);

        wlanHelper = new WlanHelper(mContext);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterWifiReceiver();
        if (collectManager != null) {
            collectManager.release();
        }
        // Unbinding a connection that was never bound throws IllegalArgumentException, hence the
        // flag check.
        if (serviceBound) {
            mContext.unbindService(serviceConnection);
        }
        if (waveController != null) {
            waveController.release();
        }
    }

    //-------------------- 配置点击事件 --------------------
    @OnClick(R.id.doConfig)
    public void doConfig() {
        // These are plain ifs, not else-ifs. None of them moves state to a value a later check
        // accepts, so one click runs at most one branch.
        if (state == 257) {//若未连接Wi-Fi，则检查Wi-Fi
            checkWifiConnection();
        }

        if (state == 258) {//若已连接Wi-Fi，点击配置按钮后搜索设备并是否绑定
            wlanHelper.setConfigWlanSelectListener((ssid, pwd) -> {
                Intent intent = new Intent(mContext, PortableSearcherService.class);
                intent.putExtra("ssid", ssid);
                intent.putExtra("pwd", pwd);
                // The chosen credentials travel to the service as the "ssid" and "pwd" extras.
                // BIND_AUTO_CREATE creates the service when it is not already running.
                serviceBound = mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                // Covers a service already connected from an earlier bind, because
                // onServiceConnected is not called again for that binding.
                if (searcherService != null) {
                    searcherService.setSearchListener(this);
                }
                // State 259 makes the Wi-Fi callback return early, so network changes during the
                // search neither reset nor rename the device.
                state = 259;
                //隐藏重新选择wifi按钮
                mEegReselectTv.setVisibility(View.GONE);
            });
            wlanHelper.selectConfigWlan(getActivity());
        }

        if (state == 260 ||//若已激活，点击配置按钮取消激活
                state == 261) {
            showCancelConfigDialog();
        }

        timeoutCount = 0;
    }

    //----------------- 检查Wi-Fi --------------------
    private void checkWifiConnection() {
        // The result only produces a toast; state moves to 258 only when the Wi-Fi receiver
        // reports an SSID.
        wlanHelper.connectWifi(getActivity(), (ssid, isConnected) -> {
            if (isConnected) {
                Toast.makeText(getContext(), "连接成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //任务服务中搜索到设备
    @Override
    public void onDevicesFound(ArrayList<PortableSearcherService.Device> devices) {
        // Only the first device is bound, even when several are found; a null or empty list shows
        // a toast instead.
        if (devices != null && devices.size() > 0) {
            PortableSearcherService.Device device = devices.get(0);
            collectManager.bindDevice(device);
        } else {
            ToastUtils.showShort("设备未就绪");
        }
    }

    @Override
    public void onSearchStart() {

    }

    @Override
    public void onSearchFinish() {

    }

    @Override
    public void onError(String errorMsg) {

    }


    /**
     * Returns to state 257 with collectStep and failCount at 0. It does not hide the ViewStubs and
     * does not clear deviceName; case 769 hides the stubs itself.
     */
    private void resetState() {//重置状态
        collectStep = 0;
        failCount = 0;
        state = 257;
        mEegNameTv.setText("便携式脑电图仪");
        setConfigText("搜索设备");

        mEegNameLoading.setVisibility(View.GONE);
        loadDeviceImage(R.drawable.img_device_none);
    }

    //-------------------- Eventbus 接受设备状态 ----------------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        // ThreadMode.MAIN delivers events on the main thread, so every branch can touch views
        // directly.
        switch (event.getCode()) {
            // State 260 routes the next config click to the cancel-configuration dialog.
            case -1:
                showUnableConnectDialog();
                state = 260;
                mEegNameLoading.setVisibility(View.GONE);
                setConfigText("取消配置");
                break;
            case 16://显示正在连接状态
                mEegNameLoading.setVisibility(View.VISIBLE);
                setDeviceStatus("连接中");
                setConfigText(null);
                loadDeviceImage(R.drawable.img_device_connecting);
                break;
            case 513:
                System.out.println("---- 连接绑定成功");
                // The event data becomes deviceName, which is then used by connectHost here and
                // later by reconnect, startCollect and stopCollect.
                String mac = event.getData();
                deviceName = mac;
                //绑定设备成功，显示正在连接状态
                mEegNameLoading.setVisibility(View.VISIBLE);
                setDeviceStatus("连接中");
                setConfigText(null);
                loadDeviceImage(R.drawable.img_device_connecting);
                //连接主机
                collectManager.connectHost(deviceName);
                break;
            // Reconnects with the same user id and the current deviceName; state is left
            // unchanged.
            case 257:
                ToastUtils.showShort("等待网络恢复");
                System.out.println("---- 等待网络恢复");
                collectManager.reconnect(mUser.getUserId(), deviceName);
                break;
            // Codes 258 and 259 share one failure dialog and leave state unchanged.
            case 258:
            case 259:
                mEegNameLoading.setVisibility(View.GONE);
                showConnectFailedDialog();
                break;
            case 514:
                mEegNameLoading.setVisibility(View.GONE);
                break;
            // The null config text set here is replaced by resetState, which returns state to 257
            // and shows 搜索设备 again.
            case 515:
                mEegNameLoading.setVisibility(View.GONE);
                setConfigText(null);
                showBoundElsewhereDialog();
                resetState();
                break;
            case 516:
                mEegNameLoading.setVisibility(View.GONE);
                showUnableConnectDialog();
                break;
            case 1025:
                ToastUtils.showShort("采集结束");
                resetState();
                break;
            case 80://显示状态
                // Example: 19 failing statuses followed by a good one bring failCount back to 0,
                // while 20 failing statuses in a row reach the check in updateCollectState.
                if (event.getState() == 0 || event.getState() == -1) {
                    failCount ++;
                } else {
                    failCount = 0;
                }
                // The event data is passed as the collection start time used for the chronometer.
                updateCollectState(event.getState(), event.getData());
                break;
            case 769://重置采集状态
                ToastUtils.showShort("取消配置成功");
                resetState();
                // Setting visibility on an inflated ViewStub is forwarded to its inflated view, so
                // both screens are hidden whether or not they were ever inflated.
                try {
                    mViewStubCollectAvailable.setVisibility(View.GONE);
                    mViewStubInCollect.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 770:
                ToastUtils.showShort("取消配置失败");
                break;
            default:
                break;
        }
    }

    /**
     * The parameter state shadows the field. Inside this method, state is the device status from
     * the event, and this.state is the fragment's own state.
     */
    private void updateCollectState(int state, String time) {
        System.out.println("---- 状态改变一次：" + state + "   flag:" + failCount);

        // Runs for every status, so it clears the loading indicator shown by a start-collect
        // click.
        hideLoading();

        //预防在特殊情况下状态连续获取失败
        if (failCount == 20) {
            // Posts a failure event and skips all view changes when exactly 20 consecutive
            // failures have been counted.
            DeviceEvent.postStatusFailure();
            return;
        }

        switch (state) {
            case 20://采集中（正在启动）
            case 21://采集中（传输数据）
                // Trace: status 20 sets collectStep to 515. Another 20 passes this check and
                // refreshes the view. Status 21 enables the buttons and sets 514, after which any
                // further 20 or 21 returns here.
                if (collectStep == 514) {
                    return;
                }

                // Field state 261 makes the next config click open the cancel-configuration
                // dialog.
                this.state = 261;
                setDeviceStatus("在线");
                setConfigText(null);

                //关闭开始采集图片显示
                mViewStubCollectAvailable.setVisibility(View.GONE);

                mEegNameLoading.setVisibility(View.GONE);//隐藏连接中状态

                //显示 采集中
                try {
                    // The first call inflates the stub and returns its layout. Later calls throw
                    // because the stub has left its parent, and the catch shows the earlier
                    // inflated view instead.
                    collectView = mViewStubInCollect.inflate();
                } catch (Exception e) {
                    mViewStubInCollect.setVisibility(View.VISIBLE);
                }

                if (collectView != null) {
                    //显示状态图片
                    ImageView ivText = collectView.findViewById(R.id.iv_start_collect_text);
                    // Status 20 shows the starting text image; 21 shows the data-transmission
                    // image.
                    ivText.setImageResource(state == 20 ? R.drawable.img_device_starting_text : R.drawable.img_device_data_transmission_text);

                    //显示时间
                    Chronometer tvTime = collectView.findViewById(R.id.tv_time);
                    if (!TextUtils.isEmpty(time)) {
                        // The base is moved back by the time already elapsed. Example: a start
                        // time 90 000 ms before now gives base = elapsedRealtime − 90 000, so the
                        // timer shows 00:01:30. An empty time starts the count at zero.
                        startTimer(
                                tvTime,
                                SystemClock.elapsedRealtime() - (System.currentTimeMillis() - DateUtils.parseToMillis(time))
                        );
                    } else {
                        startTimer(tvTime, SystemClock.elapsedRealtime());
                    }

                    //初始化按钮
                    //正在启动时不可点击
                    if (state == 20) {
                        // While starting, the stop button only gets the disabled background, and
                        // no listener is set here.
                        collectView.findViewById(R.id.btn_stop).setBackgroundResource(R.drawable.bg_collect_stop_unable);
                    }
                    //采集中显示可点击的按钮，并注册监听
                    if (state == 21) {
                        // Listeners are attached only for status 21; the wave button resets
                        // ScanLauncher before starting it.
                        collectView.findViewById(R.id.btn_stop).setBackgroundResource(R.drawable.bg_collect_stop);
                        collectView.findViewById(R.id.btn_stop).setOnClickListener(v -> {
                            showStopCollectDialog();
                        });
                        collectView.findViewById(R.id.btn_wave).setOnClickListener(v -> {
                            waveController.reset();
                            waveController.start();
                        });
                    }
                }

                // collectStep is updated only after the views are built, so the early-return check
                // above sees the view that is now showing.
                if (state == 20) {
                    collectStep = 515;
                }
                if (state == 21) {
                    collectStep = 514;
                }
                break;
            // All five statuses lead to the same start-collect view.
            case 10:
            case 11:
            case 12:
            case 30:
            case 40:
                // The toast shows for status 10 only while timeoutCount is 0, and it runs before
                // the early return, so it can show even when the view is not rebuilt.
                if (state == 10 && timeoutCount == 0) {
                    timeoutCount ++;
                    ToastUtils.showLong("连接数据中心超时，请重新开始采集");
                }

                //上一个已显示开始采集则不重复解析界面
                if (collectStep == 513) {
                    return;
                }

                // Field state 261 routes the next config click to the cancel-configuration dialog.
                this.state = 261;
                mEegNameLoading.setVisibility(View.GONE);//隐藏连接中状态
                setDeviceStatus("在线");
                setConfigText("取消配置");

                //显示开始采集按钮
                try {
                    // The start click shows loading, which the next status clears through
                    // hideLoading, and asks DeviceBinder to start collecting on deviceName.
                    mViewStubCollectAvailable.inflate().findViewById(R.id.iv_start_collect).setOnClickListener((view) -> {
                        showLoading();
                        collectManager.startCollect(deviceName);
                    });
                } catch (Exception e) {//防止多次解析viewStub抛出的异常
                    // On later entries inflate throws, and this re-shows the earlier inflated view
                    // together with the click listener it already has.
                    mViewStubCollectAvailable.setVisibility(View.VISIBLE);
                }
                //隐藏采集中界面
                try {
                    mViewStubInCollect.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With 513 stored, further 10, 11, 12, 30 or 40 statuses return early until a 0,
                // -1, 20 or 21 status changes collectStep.
                collectStep = 513;
                break;
            // Resetting collectStep to 0 lets the next good status rebuild its view.
            case 0:
            case -1:
                collectStep = 0;
                setDeviceStatus("连接中");
                //显示连接设备状态
                mEegNameLoading.setVisibility(View.VISIBLE);
                loadDeviceImage(R.drawable.img_device_connecting);
                //隐藏其他状态
                mViewStubCollectAvailable.setVisibility(View.GONE);
                mViewStubInCollect.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void startTimer(Chronometer timer, long baseTime) {
        timer.setBase(baseTime);
        // setBase was just called with baseTime, so baseTime − getBase() is 0 and the format
        // becomes "0" + "0" + ":%s" = "00:%s". Below one hour the chronometer prints MM:SS, so the
        // screen shows 00:MM:SS.
        timer.setFormat(
                "0"
                        + String.valueOf((int) (((baseTime - timer.getBase()) / 1000 / 60)))
                        + ":%s"
        );
        // From one hour on the chronometer prints its own hour field, so the prefix shrinks to match.
        timer.setOnChronometerTickListener(chronometer -> {
            long ms = SystemClock.elapsedRealtime() - chronometer.getBase();
            // Examples: at 5 minutes the format is "00:%s", giving 00:05:00; at 1 h 5 min it is
            // "0%s", giving 01:05:00; from 36 000 000 ms (10 h) it is "%s", giving 10:05:00.
            String format = ms >= 36000000L ? "%s" : (ms >= 3600000L ? "0%s" : "00:%s");
            if (!format.equals(chronometer.getFormat())) {
                chronometer.setFormat(format);
                // Setting the same base again redraws the text in the new format without moving
                // the start point.
                chronometer.setBase(chronometer.getBase());
            }
        });
        timer.start();
    }

    //----------------- 监听Wi-Fi变化 ---------------------
    private void registerWifiReceiver() {
        // Called on each matching Wi-Fi broadcast with the current SSID, which may be null or
        // empty.
        wifiReceiver = new WlanHelper.WiFiStateChangeReceiver(ssid -> {
            System.out.println("---- mWiFiStateChangeReceiver:SSID:" + ssid + " mDeviceName:" + deviceName);

            //关闭重新选择wifi按钮
            mEegReselectTv.setVisibility(View.GONE);

            // With no known device and no SSID, there is nothing to show.
            if (deviceName == null && ssid == null) {
                return;
            }
            if (state == 259) {
                return;
            }
            // An empty SSID resets the screen only in states 257 and 258; 259 has already
            // returned, and 260 or 261 keep their screen.
            if (TextUtils.isEmpty(ssid)) {
                //状态不是成功搜索，则修改状态
                if (state == 257 || state == 258) {
                    resetState();
                }
                return;
            }

            // Every underscore is removed. Example: SSID "AB_C_1" gives deviceName "ABC1".
            if (ssid.contains("_")) {
                deviceName = ssid.replace("_", "");
            } else {
                deviceName = ssid;
            }

            // State 258 sends the next config click to credential selection and search.
            state = 258;

            //设置界面显示和配置按钮显示
            setDeviceStatus("离线");
            setConfigText("连接WiFi");

            loadDeviceImage(R.drawable.img_device_in_config);

            //显示重新选择wifi按钮
            mEegReselectTv.setVisibility(View.VISIBLE);

            // Both listeners are replaced on every broadcast that gets this far. They act only
            // while state is still 258.
            mEegNameTv.setOnClickListener(v -> {
                if (state == 258) {
                    checkWifiConnection();
                }
            });
            mEegReselectTv.setOnClickListener(v -> {
                if (state == 258) {
                    checkWifiConnection();
                }
            });
        });
        // These action strings equal WifiManager.WIFI_STATE_CHANGED_ACTION and
        // NETWORK_STATE_CHANGED_ACTION.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        mContext.registerReceiver(wifiReceiver, filter);
    }

    private void unregisterWifiReceiver() {
        // Unregistering a receiver twice throws IllegalArgumentException; clearing the field makes
        // a second call do nothing.
        if (wifiReceiver != null) {
            mContext.unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
    }

    private void setDeviceStatus(String status) {
        // Shows deviceName followed by the status in full-width parentheses, for example
        // "ABC1（在线）".
        mEegNameTv.setText(deviceName + "（" + status + "）");
    }

    private void setConfigText(String text) {
        // A null or empty text hides the button, which is how the connecting states keep doConfig
        // from being clicked.
        mDoConfigBtn.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        mDoConfigBtn.setText(text);
    }

    private void loadDeviceImage(int imgResId) {
        // The resource id goes to c_2, with img_device_bg handed to an e_2 instance. The callback
        // below sets the resulting Drawable as mUnableIv's background, not its image source.
        c_2.a(this)
                .a(imgResId)
                .a(com.bumptech.glide.c.d.c.c_2.c())
                .a(new e_2()
                        .a(R.drawable.img_device_bg))
                .a(new com.bumptech.glide.f.a.f_2<Drawable>() {
                    @Override
                    public void a(@NonNull Drawable resource, @Nullable d_2<? super Drawable> transition) {
                        mUnableIv.setBackgroundDrawable(resource);
                    }
                });
    }

    //----------------------- Dialog显示，确定，取消 -----------------------
    private void showStopCollectDialog() {
        // Every dialog here uses this width: screenWidth minus the y64 dimension, with
        // content-wrapping height.
        new ConfigDialog.Builder(getFragmentManager())
                .setSize(screenWidth - (int) CommonUtils.getDimension(R.dimen.y64), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnBindViewListener((holder, view, dialog) -> {
                    TextView tvTitle = (TextView) holder.getView(R.id.dialog_msg_title);
                    TextView tvMsg = (TextView) holder.getView(R.id.dialog_msg);
                    tvTitle.setText("是否停止采集？");
                    tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_dialog_ask_green, 0, 0, 0);
                    tvMsg.setVisibility(View.GONE);
                })
                .addOnClickIds(new int[]{R.id.tv_cancel, R.id.tv_confirm})
                .setOnViewClickListener((holder, view, dialog) -> {
                    switch (view.getId()) {
                        case R.id.tv_cancel:
                            dialog.dismiss();
                            break;
                        case R.id.tv_confirm:
                            if (collectManager != null) {
                                // The dialog is dismissed on confirm even when collectManager is
                                // null, in which case no stop request is sent.
                                collectManager.stopCollect(deviceName);
                                showLoadingMessage("正在结束采集");
                            }
                            dialog.dismiss();
                            break;
                        default:
                            break;
                    }
                })
                .show();
    }

    private void showCancelConfigDialog() {
        new ConfigDialog.Builder(getFragmentManager())
                .setSize(screenWidth - (int) CommonUtils.getDimension(R.dimen.y64), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnBindViewListener((holder, view, dialog) -> {
                    TextView tvTitle = (TextView) holder.getView(R.id.dialog_msg_title);
                    TextView tvMsg = (TextView) holder.getView(R.id.dialog_msg);
                    tvTitle.setText("是否取消配置？");
                    tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_dialog_ask_green, 0, 0, 0);
                    tvMsg.setText(Html.fromHtml(getString(R.string.confirm_unbind)));
                })
                .addOnClickIds(new int[]{R.id.tv_cancel, R.id.tv_confirm})
                .setOnViewClickListener((holder, view, dialog) -> {
                    switch (view.getId()) {
                        case R.id.tv_cancel:
                            dialog.dismiss();
                            break;
                        case R.id.tv_confirm:
                            if (collectManager != null) {
                                // The toasts for codes 769 and 770 in onEvent report whether
                                // cancelling succeeded.
                                collectManager.cancelConfig();
                            }
                            dialog.dismiss();
                            break;
                        default:
                            break;
                    }
                })
                .show();
    }

    private void showBoundElsewhereDialog() {
        new ConfigDialog.Builder(getFragmentManager())
                .setSize(screenWidth - (int) CommonUtils.getDimension(R.dimen.y64), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnBindViewListener((holder, view, dialog) -> {
                    TextView tvTitle = (TextView) holder.getView(R.id.dialog_msg_title);
                    TextView tvMsg = (TextView) holder.getView(R.id.dialog_msg);

                    // Hiding the cancel button and the divider leaves a single confirm button, and
                    // the tel view is shown; only tv_confirm is handled.
                    TextView cancel = (TextView) holder.getView(R.id.tv_cancel);
                    TextView telPhone = (TextView) holder.getView(R.id.dialog_msg_tel);
                    View split = holder.getView(R.id.view_split);
                    cancel.setVisibility(View.GONE);
                    split.setVisibility(View.GONE);
                    telPhone.setVisibility(View.VISIBLE);

                    tvTitle.setText("该设备已与其它账户绑定");
                    tvMsg.setText("请联系客服");
                    tvMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_dialog_customer_service, 0, 0, 0);
                })
                .addOnClickIds(new int[]{R.id.tv_cancel, R.id.tv_confirm})
                .setOnViewClickListener((holder, view, dialog) -> {
                    switch (view.getId()) {
                        case R.id.tv_confirm:
                            dialog.dismiss();
                            break;
                        default:
                            break;
                    }
                })
                .show();
    }

    private void showConnectFailedDialog() {
        new ConfigDialog.Builder(getFragmentManager())
                .setSize(screenWidth - (int) CommonUtils.getDimension(R.dimen.y64), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnBindViewListener((holder, view, dialog) -> {
                    TextView tvTitle = (TextView) holder.getView(R.id.dialog_msg_title);
                    TextView tvMsg = (TextView) holder.getView(R.id.dialog_msg);

                    // As in the bound-elsewhere dialog, only the confirm button stays visible and
                    // handled.
                    TextView cancel = (TextView) holder.getView(R.id.tv_cancel);
                    View split = holder.getView(R.id.view_split);
                    cancel.setVisibility(View.GONE);
                    split.setVisibility(View.GONE);

                    tvTitle.setText("无法连接，请重试");
                    tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_dialog_error_red, 0, 0, 0);
                    tvMsg.setText("输入的密码有误，请重新输入");
                })
                .addOnClickIds(new int[]{R.id.tv_cancel, R.id.tv_confirm})
                .setOnViewClickListener((holder, view, dialog) -> {
                    switch (view.getId()) {
                        case R.id.tv_confirm:
                            dialog.dismiss();
                            break;
                        default:
                            break;
                    }
                })
                .show();
    }

    @SuppressLint("SetTextI18n")
    private void showUnableConnectDialog() {
        // Uses ConfigAlertDialog with only tv_confirm registered for clicks.
        new ConfigAlertDialog.Builder(getFragmentManager())
                .setSize(screenWidth - (int) CommonUtils.getDimension(R.dimen.y64), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnBindViewListener((holder, view, dialog) -> {
                    TextView tvTitle = (TextView) holder.getView(R.id.dialog_msg_title);
                    TextView tvMsg = (TextView) holder.getView(R.id.dialog_msg);
                    tvTitle.setText("APP无法连接，请重试");
                    tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_dialog_info_red, 0, 0, 0);
                    tvMsg.setText(Html.fromHtml(getString(R.string.unable_connect_device_tip)));
                })
                .addOnClickIds(new int[]{R.id.tv_confirm})
                .setOnViewClickListener((holder, view, dialog) -> {
                    switch (view.getId()) {
                        case R.id.tv_confirm:
                            dialog.dismiss();
                            break;
                        default:
                            break;
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 12 is handled, and it releases the ScanLauncher.
        if (requestCode == 12) {
            waveController.release();
        }
    }
}
