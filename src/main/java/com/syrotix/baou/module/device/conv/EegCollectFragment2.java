/*
 * Runs the portable EEG device screen from first setup to recording. A Wi-Fi receiver detects when
 * the phone joins the device's hotspot, the user picks a network that is passed to a bound
 * PortableSearcherService, and the first device found is handed to DeviceConfigurator. Progress
 * returns as TaskEvent codes handled on the main thread in onEvent, which updates the name label,
 * the action button, the background image and two ViewStub panels. The field state decides what
 * the action button does, while collectStatus and collectMode stop repeated polling events from
 * re-inflating panels or restarting the elapsed-time Chronometer. The click and event handlers use
 * the configurator, socket client and Wi-Fi helper that initData2 creates.
 */
package com.syrotix.baou.module.device.conv;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.ext.event.TaskEvent;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.module.device.conv.config.DeviceConfigurator;
import com.syrotix.baou.module.device.conv.config.PortableSearcherService;
import com.syrotix.baou.module.device.conv.detect.DetectFragment;
import com.syrotix.baou.module.device.conv.socket.EegSocketClient;
import com.syrotix.baou.module.device.conv.wlan.WlanHelper;
import com.syrotix.baou.widget.dialog.ConfigAlertDialog;
import com.syrotix.baou.widget.dialog.ConfigDialog;
import com.syrotix.baou.widget.recyclerviewpager.RecyclerViewPager;
import com.teldadex.libs.neuroguide.GuideFactory;
import com.teldadex.libs.neuroguide.core.GuideBuilder;
import com.teldadex.libs.neuroguide.core.GuideNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EegCollectFragment2 extends SupportFragment implements PortableSearcherService.SearchListener {

    @BindView(R.id.rv_step)
    RecyclerViewPager mStepRv;
    @BindView(R.id.iv_next)
    AppCompatImageView mStepNextIv;
    @BindView(R.id.iv_pre)
    AppCompatImageView mStepPreIv;
    @BindView(R.id.tv_eeg_name)
    TextView mEegNameTv;
    @BindView(R.id.tv_eeg_reselect)
    TextView mEegReselectTv;
    @BindView(R.id.doConfig)
    TextView mDoConfigBtn;
    @BindView(R.id.loading)
    ProgressBar mEegNameLoading;
    @BindView(R.id.viewStubCollectAvailable)
    ViewStub mViewStubCollectAvailable;
    @BindView(R.id.ivUnable)
    AppCompatImageView mUnableIv;
    @BindView(R.id.viewStubInCollect)
    ViewStub mViewStubInCollect;
    @BindView(R.id.rl_guide)
    LinearLayout guideRl;
    @BindView(R.id.rl_zukang)
    LinearLayout zukangRl;

    /**
     * Screen phase that doConfig branches on: 257 at start and after every reset, 258 once a
     * device hotspot SSID is seen, 259 after network credentials go to the search service, 260
     * after the app-connect failure event, 261 once the device reports it is online or collecting.
     */
    private int state;
    private PortableSearcherService searcherService;
    private GuideNavigator guideHelper;
    private EegSocketClient waveHelper;
    private WlanHelper.WiFiStateChangeReceiver wifiReceiver;
    private String serialNumber;
    private DeviceConfigurator configurator;
    private WlanHelper wlanHelper;
    private View inCollectView;
    /**
     * Counts consecutive progress events whose index is 0 or -1. Any other index resets it to 0,
     * and the 20th empty event in a row triggers the connect-failure path in handleCollectEvent.
     */
    private int emptyStatusCount = 0;
    /**
     * Panel guard for polling: 513 means the ready-to-record panel is already shown, 515 means
     * recording is starting, and 514 means data is transmitting. Each value makes later identical
     * events return early.
     */
    private int collectStatus = 0;
    /**
     * 0 means recording was started from this screen, so the timer counts from now. 1 means the
     * device was bound and polled, so the timer counts from the device's start time. startTimer
     * adds 2, and no later progress event then matches either branch, so the timer starts only
     * once per session.
     */
    private int collectMode;
    /**
     * Holds the return value of bindService so onDestroyView unbinds only when a bind actually
     * took effect.
     */
    private boolean serviceBound = false;
    /**
     * Receives the search service once the bind from doConfig completes and starts a search whose
     * results come back through onDevicesFound, onError and onFinish.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            searcherService = ((PortableSearcherService.SearcherBinder) iBinder).getService();
            searcherService.search(EegCollectFragment2.this); // 回调
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_eeg_collect2;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setBackButton(false);
    }

    @Override
    protected void initLazyViews() {
        // The "no device" image is the starting background, and resetCollectState restores the
        // same image.
        loadBackgroundImage(R.drawable.img_device_none);

        // The step pager shows five setup images, one per page, and the arrow buttons in
        // initListener2 move through them.
        List<Integer> dataList = new ArrayList<>();
        dataList.add(R.drawable.img_equipment_pickup_b1);
        dataList.add(R.drawable.img_equipment_pickup_b2);
        dataList.add(R.drawable.img_equipment_pickup_b3);
        dataList.add(R.drawable.img_equipment_pickup_b4);
        dataList.add(R.drawable.img_equipment_pickup_b5);
        mStepRv.setLayoutManager(new LinearLayoutManager(context, OrientationHelper.HORIZONTAL, false));
        mStepRv.setAdapter(new BaseRvAdapter<Integer>(context, dataList, R.layout.layout_img) {
            @Override
            protected void convert(BaseViewHolder holder, Integer item, int position, int itemType) {
                // Each item is a drawable resource id, so Glide loads it directly into the page's
                // image view.
                Glide.with(context).load(item).into((ImageView) holder.getView(R.id.iv_img));
            }
        });
    }

    private void showConfigPage1Guide() {
        // Guide for a user who has not set up a device and is not on any Wi-Fi: only the action
        // button is highlighted.
        GuideBuilder guideBuilder = new GuideBuilder()
                .addCircleHighlight(mDoConfigBtn, 5, true)
                .setLayoutRes(R.layout.view_guide_device_config_page1)
                .setFirstViewId(R.id.iv_guide_next);
        // Kept in guideHelper so onBackPressed11 can pass the back key to the visible guide.
        guideHelper = GuideFactory.INSTANCE
                .create(this, "config1")
                .setCancelable(false)
                .setGuideBuilder(guideBuilder)
                .show();
    }

    private void showConfigPage2Guide() {
        // Guide shown after a device hotspot is joined: it highlights both the action button and
        // the reselect text, since both open the Wi-Fi sheet while state is 258.
        GuideBuilder guideBuilder = new GuideBuilder()
                .addCircleHighlight(mDoConfigBtn, 5, true)
                .addCircleHighlight(mEegReselectTv, 20, true)
                .setLayoutRes(R.layout.view_guide_device_config_page2)
                .setFirstViewId(R.id.iv_guide_next);
        guideHelper = GuideFactory.INSTANCE
                .create(this, "config2")
                .setCancelable(false)
                .setGuideBuilder(guideBuilder)
                .show();
    }

    @Override
    public boolean onBackPressed11() {
        // Consumes back only while a guide exists and that guide handles the key itself; otherwise
        // it returns false and normal back handling runs.
        return guideHelper != null && guideHelper.onBackPressed();
    }

    @Override
    protected void initListener2() {
        guideRl.setOnClickListener(view -> {
            replaceFragment(new GuideFragment());
        });
        mStepPreIv.setOnClickListener(view -> {
            // Moves one page back and does nothing on the first page.
            int current = mStepRv.getCurrentPosition();
            if (current > 0) {
                mStepRv.smoothScrollToPosition(current - 1);
            }
        });
        zukangRl.setOnClickListener(v -> {
            // Opens the impedance page for the current device. serialNumber is null until a
            // hotspot SSID or a bind event supplies it.
            DetectFragment fragment = new DetectFragment();
            Bundle bundle = new Bundle();
            bundle.putString("SerialNumber", serialNumber);
            fragment.setArguments(bundle);
            replaceFragment(fragment);
        });
        mStepNextIv.setOnClickListener(view -> {
            int current = mStepRv.getCurrentPosition();
            if (current < 3) {
                mStepRv.smoothScrollToPosition(current + 1);
            }
        });
    }

    @Override
    protected void initData2() {
        // state is set before the receiver is registered because the receiver's callback branches
        // on state.
        state = 257;
        registerWifiReceiver();

        // The configurator is scoped to the logged-in user; checkBindStatus starts the bind check
        // whose results arrive later as TaskEvents.
        configurator = new DeviceConfigurator(context, user.getUserId());
        configurator.checkBindStatus();
        // The socket client opens activities through this fragment, so their results return to
        // onActivityResult.
        waveHelper = new EegSocketClient(context, this::startActivityForResult);

        wlanHelper = new WlanHelper(context);
        collectMode = 0;
    }

    @Override
    public void onDestroyView() {
        // Releases everything opened in initData2 and doConfig: the Wi-Fi receiver, the
        // configurator connection, the service bind (only when serviceBound is true) and the wave
        // socket.
        super.onDestroyView();
        unregisterWifiReceiver();
        if (configurator != null) {
            configurator.disconnect();
        }
        if (serviceBound) {
            context.unbindService(serviceConnection);
        }
        if (waveHelper != null) {
            waveHelper.disconnect();
        }
    }

    @OnClick(R.id.doConfig)
    public void doConfig() {
        // The action button has a different job in each phase. In 257 it opens the device Wi-Fi
        // sheet, in 258 it asks which network the device should join, and in 260 or 261 it offers
        // to unbind.
        if (state == 257) {
            connectWifi();
        }
        if (state == 258) {
            // Once the user picks an SSID and password, they travel as intent extras to the search
            // service, and the service then looks for the device.
            wlanHelper.setConfigWlanSelectListener((ssid, password) -> {
                Intent intent = new Intent(context, PortableSearcherService.class);
                intent.putExtra("ssid", ssid);
                intent.putExtra("pwd", password);
                serviceBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

                // On the first press searcherService is still null, so the search starts in
                // onServiceConnected. On a later press the service is already connected, so the
                // search is started here.
                if (searcherService != null) {
                    searcherService.search(this);
                }
                // Setting 259 makes the Wi-Fi receiver ignore the network changes that happen
                // while the device is being configured.
                state = 259;
                mEegReselectTv.setVisibility(View.GONE);
            });
            wlanHelper.showConfigDialog(getActivity());
        }
        if (state == 260 || state == 261) { // 取消配置
            showUnbindDialog();
        }
    }

    private void connectWifi() {
        // The callback only reports the outcome as a toast; state changes come from the Wi-Fi
        // receiver when the phone's SSID changes.
        wlanHelper.showDeviceWifiSheet(getActivity(), (ssid, isConnect) -> {
            if (isConnect) {
                Toast.makeText(getContext(), "连接成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDevicesFound(ArrayList<PortableSearcherService.SearchResult> list) {
        // Only the first result is configured and any others are dropped. A null or empty list
        // shows a "device not ready" toast and leaves state unchanged.
        if (list != null && list.size() > 0) {
            PortableSearcherService.SearchResult target = list.get(0); // 默认取第0条
            configurator.startConfig(target);// 开始配置
        } else { // 未发现设备，提示用户设备未就绪
            ToastUtils.showDefault("设备未就绪");
        }
    }

    private void resetCollectState() {
        // Returns to the starting phase: both guard counters are cleared, the label shows the
        // generic device name, the button offers a device search, and the spinner and background
        // are reset.
        collectStatus = 0;
        emptyStatusCount = 0;
        state = 257;

        mEegNameTv.setText("便携式脑电图仪");
        showActionText("搜索设备");

        mEegNameLoading.setVisibility(View.GONE);
        loadBackgroundImage(R.drawable.img_device_none);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskEvent event) {
        // Codes come from the configurator, the search service and this fragment's own TaskEvent
        // posts; any code not listed is ignored.
        int code = event.getCode();
        switch (code) {
            case 257: // 等待网络恢复
                ToastUtils.showDefault("等待网络恢复");
                System.out.println("---- 等待网络恢复");
                // Retries binding the user to the current serialNumber once the network is back.
                configurator.bindDevice(user.getUserId(), serialNumber);
                break;
            // Both codes are treated as a failed connection: the label shows offline, the spinner
            // stops and the retry dialog opens.
            case 258:
            case 259:
                showStatusText("离线");
                mEegNameLoading.setVisibility(View.GONE);
                showRetryDialog();
                break;
            // After the failure dialog, state 260 makes the action button offer to cancel
            // configuration.
            case -1: // 告知用户 app 无法连接
                showAppConnectFailDialog();
                state = 260;
                mEegNameLoading.setVisibility(View.GONE);
                showActionText("取消配置");
                break;
            // While connecting, the action button is hidden by passing null to showActionText.
            case 16:
                mEegNameLoading.setVisibility(View.VISIBLE);
                showStatusText("连接中");
                showActionText(null);
                loadBackgroundImage(R.drawable.img_device_connecting);
                break;
            case 513: // 连接绑定成功
                System.out.println("---- 连接绑定成功");
                // The bind result carries the device serial in the event name, and it replaces any
                // serial taken from the hotspot SSID.
                serialNumber = event.getName(); // 拿到设备的 serialNumber
                mEegNameLoading.setVisibility(View.VISIBLE);
                showStatusText("连接中");
                showActionText(null);
                loadBackgroundImage(R.drawable.img_device_connecting);
                // Polling produces the code 80 progress events. collectMode 1 tells
                // showCollectState to base the timer on the device's reported start time.
                configurator.pollStatus(serialNumber); // 开始轮询
                collectMode = 1;
                break;
            // The end of recording returns the screen to its starting phase.
            case 1025:
                ToastUtils.showDefault("采集结束");
                resetCollectState();
                break;
            // The device belongs to another account: the contact dialog opens and the screen
            // resets.
            case 515:
                mEegNameLoading.setVisibility(View.GONE);
                showActionText(null);
                showBoundElsewhereDialog();
                resetCollectState();
                break;
            // This user already has another device: the dialog's confirm pops this screen, and the
            // state is reset first.
            case 517:
                showAccountBoundDialog();
                resetCollectState();
                break;
            case 80: // 获取到任务进度
                // An index of 0 or -1 counts as an empty status. For example, 19 empty events
                // followed by a 10 reset the counter to 0.
                if (event.getIndex() == 0 || event.getIndex() == -1) {
                    emptyStatusCount++;
                } else {
                    emptyStatusCount = 0;
                }
                // The event index is the device's status code, the offset is passed on to the
                // code-102 post, and the name is the recording start time.
                handleCollectEvent(event.getIndex(), event.getOffset(), event.getName());
                break;
            case 514:
                mEegNameLoading.setVisibility(View.GONE);
                break;
            case 769: // 解绑完成
                ToastUtils.showDefault("取消配置成功");
                resetCollectState();
                // After unbinding, the serial is cleared so the Wi-Fi receiver treats the next
                // null SSID as a first-time setup and shows guide page 1.
                serialNumber = null;
                try {
                    mViewStubCollectAvailable.setVisibility(View.GONE);
                    // A stub that was never inflated just hides itself; one that was inflated
                    // hides its inflated view.
                    mViewStubInCollect.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 770: // 解绑失败
                ToastUtils.showDefault("取消配置失败");
                break;
            case 516: // 连接超时
                mEegNameLoading.setVisibility(View.GONE);
                showStatusText("连接超时");
                // A timeout ends in the same retry dialog as codes 258 and 259.
                onConnectTimeout();
                break;
        }
    }

    private void handleCollectEvent(int code, int offset, String startTime) {
        // The raw status and offset are re-posted for other listeners before this screen reacts,
        // and any loading indicator started by the record button is hidden.
        TaskEvent.postCode102(code, offset);
        hideLoading();
        // The check is for equality, so only the 20th consecutive empty status triggers the
        // failure post; later empty ones fall through to the switch, and one valid status restarts
        // the count.
        if (emptyStatusCount == 20) { // 连续 20 次未获取到有效状态
            TaskEvent.postCodeNegativeOne();
            return;
        }

        switch (code) {
            // 80, 81 and 82 are recording states and are drawn by showCollectState.
            case 80:
            case 81:
            case 82:
                showCollectState(code, startTime);
                break;
            // Empty or waiting statuses clear collectStatus so that the next ready or recording
            // status redraws its panel, and both panels are hidden while the spinner shows.
            case 0:
            case 20:
            case -1:
                collectStatus = 0;
                showStatusText("连接中");
                mEegNameLoading.setVisibility(View.VISIBLE);
                loadBackgroundImage(R.drawable.img_device_connecting);
                mViewStubCollectAvailable.setVisibility(View.GONE);
                mViewStubInCollect.setVisibility(View.GONE);
                break;
            case 10:
            case 11:
                // The device is ready to record. The guard keeps repeated ready polls from redoing
                // the panel work after the first one.
                if (collectStatus == 513) return;
                state = 261;
                mEegNameLoading.setVisibility(View.GONE);
                showStatusText("在线");
                showActionText("取消配置");
                try {
                    // The start-record listener is attached only on the first inflate. Starting
                    // sets collectMode to 0 so the timer counts from the moment recording begins.
                    View availableView = mViewStubCollectAvailable.inflate();
                    availableView.findViewById(R.id.iv_start_collect).setOnClickListener(v -> {
                        showLoading();
                        collectMode = 0;
                        configurator.startRecording(serialNumber);
                    });
                } catch (Exception e) {
                    // ViewStub.inflate throws once the stub has been inflated and removed from its
                    // parent, so later calls only make the existing panel visible.
                    mViewStubCollectAvailable.setVisibility(View.VISIBLE);
                }
                try {
                    // Setting visibility on an inflated stub applies to its inflated view, which
                    // hides the recording panel.
                    mViewStubInCollect.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                collectStatus = 513;
                break;
        }
    }

    private void showCollectState(int code, String startTime) {
        // Once data transmission (82) has been drawn, further progress events change nothing until
        // another status clears collectStatus.
        if (collectStatus == 514) return;
        state = 261;
        showStatusText("在线");
        showActionText(null);
        mViewStubCollectAvailable.setVisibility(View.GONE);
        mEegNameLoading.setVisibility(View.GONE);
        try {
            // The first call keeps the inflated panel in inCollectView. Later calls hit the
            // exception, and the existing reference is reused.
            inCollectView = mViewStubInCollect.inflate();
        } catch (Exception e) {
            mViewStubInCollect.setVisibility(View.VISIBLE);
        }
        if (inCollectView != null) {
            ImageView iv = (ImageView) inCollectView.findViewById(R.id.iv_start_collect_text);
            Chronometer tv = (Chronometer) inCollectView.findViewById(R.id.tv_time);
            // 设置状态图片
            int res = code == 80 ? R.drawable.img_device_starting_text : R.drawable.img_device_data_transmission_text;
            // Code 80 shows the "starting" label image; 81 and 82 show the "data transmission"
            // image.
            iv.setImageResource(res);
            // 采集时间
            if (collectMode == 0) {
                // Recording started here, so the Chronometer base is the current elapsed-realtime
                // value and it shows 00:00:00.
                long startTimeStamp = SystemClock.elapsedRealtime();
                startTimer(tv, startTimeStamp);
            } else if (collectMode == 1) {
                if (!TextUtils.isEmpty(startTime)) {
                    long startTimeStamp = DateUtils.parseDefault(startTime);
                    long cur = System.currentTimeMillis();
                    // Converts the wall-clock start into the elapsed-realtime clock the
                    // Chronometer uses. For example, if the device started 90000 ms before now,
                    // base is elapsedRealtime minus 90000, and the display shows 00:01:30 at once.
                    long startCaptureInterval = cur - startTimeStamp;
                    long base = SystemClock.elapsedRealtime() - startCaptureInterval;
                    startTimer(tv, base);
                } else {
                    // If no start time is reported, the timer counts from the moment this event
                    // arrives.
                    long startTimeStamp = SystemClock.elapsedRealtime();
                    startTimer(tv, startTimeStamp);
                }
            }
            // While starting (80), the stop button is greyed out and gets no click listener.
            if (code == 80) {
                inCollectView.findViewById(R.id.btn_stop).setBackgroundColor(AppResources.getColor(R.color.colorGray666));
            }
            if (code == 81) {
                inCollectView.findViewById(R.id.btn_stop).setBackgroundColor(AppResources.getColor(R.color.white));
            }
            // Stop and waveform actions are wired only for 81 and 82. The waveform button opens a
            // socket connection to the device each time it is pressed.
            if (code == 81 || code == 82) {
                inCollectView.findViewById(R.id.btn_stop).setBackgroundColor(AppResources.getColor(R.color.white));
                inCollectView.findViewById(R.id.ll_btn_stop).setOnClickListener(view -> showStopCollectDialog());
                inCollectView.findViewById(R.id.btn_wave).setOnClickListener(v -> {
                    waveHelper.init();
                    waveHelper.connect();
                });
            }
        }
        // These values feed the early-return guard at the top of this method and the guard in
        // handleCollectEvent.
        if (code == 80) {
            collectStatus = 515;
        }
        if (code == 82) {
            collectStatus = 514;
        }
    }

    private void startTimer(Chronometer tv, long base) {
        // Chronometer measures from base on the elapsed-realtime clock, so a base in the past
        // shows time already spent recording.
        tv.setBase(base);
        // Each tick writes HH:MM:SS from the elapsed time, so 1 min 30 s shows as 00:01:30.
        tv.setOnChronometerTickListener(chronometer -> {
            // Converts elapsed milliseconds to whole seconds and splits them. For example, 3725 s
            // gives 3725/3600 = 1 hour, 3725/60%60 = 2 minutes and 3725%60 = 5 seconds, shown as
            // 01:02:05.
            long ss = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
            chronometer.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", ss / 3600, ss / 60 % 60, ss % 60));
        });
        tv.start();
        // Moves collectMode out of the 0 and 1 range, so later progress events leave the running
        // timer alone.
        collectMode += 2;
    }

    private void registerWifiReceiver() {
        // The callback receives the phone's current SSID, which may be null or empty, each time
        // the Wi-Fi or network state broadcast arrives.
        wifiReceiver = new WlanHelper.WiFiStateChangeReceiver(ssid -> {
            mEegReselectTv.setVisibility(View.GONE);
            if (serialNumber == null && ssid == null) { // 未配置过且未连接到任何设备，引导页1
                showConfigPage1Guide();
                return;
            }
            if (state == 259) { // 正在配置中的WiFi变化，不理
                return;
            }
            // Losing Wi-Fi resets the screen only before configuration has begun; in 260 or 261
            // the current status is kept.
            if (TextUtils.isEmpty(ssid)) {
                if (state == 257 || state == 258) {
                    resetCollectState();
                }
                return;
            }
            // The device serial is the SSID with every underscore removed, so an SSID of AB_12_C
            // gives AB12C.
            if (ssid.contains("_")) {
                serialNumber = ssid.replace("_", "");
            } else {
                serialNumber = ssid;
            }
            // Any non-empty SSID outside phase 259 is treated as the device hotspot and moves the
            // screen to phase 258, where both the name and the reselect text reopen the Wi-Fi
            // sheet.
            state = 258;
            showStatusText("离线");
            showActionText("连接WiFi");
            loadBackgroundImage(R.drawable.img_device_in_config);
            mEegReselectTv.setVisibility(View.VISIBLE);
            mEegNameTv.setOnClickListener(v -> {
                if (state == 258) {
                    connectWifi();
                }
            });
            mEegReselectTv.setOnClickListener(v -> {
                if (state == 258) {
                    connectWifi();
                }
            });
            showConfigPage2Guide();
        });
        // Both Wi-Fi on/off changes and network connection changes reach the callback above.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(wifiReceiver, filter);
    }

    private void unregisterWifiReceiver() {
        // Clearing the field makes repeated calls harmless, because unregisterReceiver would throw
        // for a receiver that is no longer registered.
        if (wifiReceiver != null) {
            context.unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
    }

    private void showStatusText(String status) {
        // The status appears in full-width parentheses after the serial, for example SERIAL（在线）.
        String text = serialNumber + "（" + status + "）";
        mEegNameTv.setText(text);
    }

    private void showActionText(String text) {
        // A null or empty text hides the action button; any other text shows it with that label.
        mDoConfigBtn.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        mDoConfigBtn.setText(text);
    }

    private void loadBackgroundImage(int res) {
        // The image is set as the background of the unavailable image view rather than as its
        // source, and the device background drawable is used as the placeholder.
        Glide.with(this)
                .load(res)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions().placeholder(R.drawable.img_device_bg))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                        mUnableIv.setBackgroundDrawable(drawable);
                    }
                });
    }

    private void showStopCollectDialog() {
        // Dialog width is the screen width minus the px64 dimension; the other dialogs below use
        // the same sizing.
        new ConfigDialog.ConfigDialogBuilder(getFragmentManager())
                .setSize(getScreenWidth() - (int) AppResources.getDimen(R.dimen.px64), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewInitializer((helper, mRootView, dialogFragment) -> {
                    TextView title = (TextView) helper.findViewById(R.id.dialog_msg_title);
                    TextView tip = (TextView) helper.findViewById(R.id.dialog_msg);
                    title.setText("是否停止采集？");
                    title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_dialog_ask_green, 0, 0, 0);
                    tip.setVisibility(View.GONE);
                })
                .setClickableIds(new int[]{R.id.tv_cancel, R.id.tv_confirm})
                .setClickListener((helper, view, dialogFragment) -> {
                    switch (view.getId()) {
                        case R.id.tv_cancel:
                            dialogFragment.dismiss();
                            break;
                        case R.id.tv_confirm:
                            // Confirming asks the configurator to stop recording and shows a
                            // blocking loading dialog. The code 1025 event then resets the screen.
                            if (configurator != null) {
                                configurator.stopRecording(serialNumber);
                                showLoadingDialog("正在结束采集");
                            }
                            dialogFragment.dismiss();
                            break;
                    }
                }).show3();
    }

    private void showUnbindDialog() {
        // The explanation text is HTML from a string resource, rendered through Html.fromHtml.
        new ConfigDialog.ConfigDialogBuilder(getFragmentManager())
                .setSize(getScreenWidth() - (int) AppResources.getDimen(R.dimen.px64), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewInitializer((helper, mRootView, dialogFragment) -> {
                    TextView title = (TextView) helper.findViewById(R.id.dialog_msg_title);
                    TextView tip = (TextView) helper.findViewById(R.id.dialog_msg);
                    title.setText("是否取消配置？");
                    title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_dialog_ask_green, 0, 0, 0);
                    tip.setText(Html.fromHtml(getString(R.string.confirm_unbind)));
                })
                .setClickableIds(new int[]{R.id.tv_cancel, R.id.tv_confirm})
                .setClickListener((helper, view, dialogFragment) -> {
                    switch (view.getId()) {
                        case R.id.tv_cancel:
                            dialogFragment.dismiss();
                            break;
                        case R.id.tv_confirm:
                            if (configurator != null) {
                                // The outcome arrives as event 769 (success) or 770 (failure).
                                configurator.unbindDevice();
                            }
                            dialogFragment.dismiss();
                            break;
                    }
                }).show3();
    }

    private void showBoundElsewhereDialog() {
        // A single-button dialog: cancel and its divider are hidden, and the customer-service
        // phone line is shown.
        new ConfigDialog.ConfigDialogBuilder(getFragmentManager())
                .setSize(getScreenWidth() - (int) AppResources.getDimen(R.dimen.px64), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewInitializer((helper, mRootView, dialogFragment) -> {
                    TextView title = (TextView) helper.findViewById(R.id.dialog_msg_title);
                    TextView tip = (TextView) helper.findViewById(R.id.dialog_msg);
                    TextView cancel = (TextView) helper.findViewById(R.id.tv_cancel);
                    TextView tel = (TextView) helper.findViewById(R.id.dialog_msg_tel);
                    View heng = helper.findViewById(R.id.view_split);
                    cancel.setVisibility(View.GONE);
                    heng.setVisibility(View.GONE);
                    tel.setVisibility(View.VISIBLE);
                    title.setText("该设备已与其它账户绑定");
                    tip.setText("请联系客服");
                    tip.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_dialog_customer_service, 0, 0, 0);
                })
                .setClickableIds(new int[]{R.id.tv_cancel, R.id.tv_confirm})
                .setClickListener((helper, view, dialogFragment) -> {
                    switch (view.getId()) {
                        case R.id.tv_confirm:
                            dialogFragment.dismiss();
                            break;
                    }
                }).show3();
    }

    private void showAccountBoundDialog() {
        new ConfigDialog.ConfigDialogBuilder(getFragmentManager())
                .setSize(getScreenWidth() - (int) AppResources.getDimen(R.dimen.px64), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewInitializer((helper, mRootView, dialogFragment) -> {
                    TextView title = (TextView) helper.findViewById(R.id.dialog_msg_title);
                    TextView tip = (TextView) helper.findViewById(R.id.dialog_msg);
                    TextView cancel = (TextView) helper.findViewById(R.id.tv_cancel);
                    cancel.setVisibility(View.GONE);
                    title.setText("用户已经绑定其他设备，请先解绑再绑定新设备");
                    title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_dialog_info_red, 0, 0, 0);
                    tip.setVisibility(View.GONE);
                })
                .setClickableIds(new int[]{R.id.tv_confirm})
                .setClickListener((helper, view, dialogFragment) -> {
                    switch (view.getId()) {
                        case R.id.tv_confirm:
                            dialogFragment.dismiss();
                            // After dismissing, the screen pops a child fragment.
                            popChild();
                            break;
                    }
                }).show3();
    }

    private void showRetryDialog() {
        // Cancel is hidden, so confirm is the only way out, and it also stops status polling.
        new ConfigDialog.ConfigDialogBuilder(getFragmentManager())
                .setSize(getScreenWidth() - (int) AppResources.getDimen(R.dimen.px64), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewInitializer((helper, mRootView, dialogFragment) -> {
                    TextView title = (TextView) helper.findViewById(R.id.dialog_msg_title);
                    TextView tip = (TextView) helper.findViewById(R.id.dialog_msg);
                    TextView cancel = (TextView) helper.findViewById(R.id.tv_cancel);
                    View heng = helper.findViewById(R.id.view_split);
                    cancel.setVisibility(View.GONE);
                    heng.setVisibility(View.GONE);
                    title.setText("无法连接，请重试");
                    title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_dialog_error_red, 0, 0, 0);
                    tip.setText("输入的密码有误，请重新输入");
                })
                .setClickableIds(new int[]{R.id.tv_cancel, R.id.tv_confirm})
                .setClickListener((helper, view, dialogFragment) -> {
                    switch (view.getId()) {
                        case R.id.tv_confirm:
                            configurator.stopPolling();
                            dialogFragment.dismiss();
                            break;
                    }
                })
                .show3();
    }

    private void onConnectTimeout() {
        // A timeout is handled with the same retry dialog as codes 258 and 259.
        showRetryDialog();
    }

    @SuppressLint("SetTextI18n")
    private void showAppConnectFailDialog() {
        // Uses the alert dialog variant, whose two text views show HTML explanations for normal
        // and abnormal collection.
        new ConfigAlertDialog.ConfigAlertDialogBuilder(getFragmentManager())
                .setSize(getScreenWidth() - (int) AppResources.getDimen(R.dimen.px64), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewInitializer((helper, mRootView, dialogFragment) -> {
                    TextView title = (TextView) helper.findViewById(R.id.dialog_msg_title);
                    title.setText("APP无法连接，请重试");
                    title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_dialog_info_red, 0, 0, 0);
                    TextView tip1 = (TextView) helper.findViewById(R.id.normal);
                    TextView tip2 = (TextView) helper.findViewById(R.id.unnormal);
                    tip1.setText(Html.fromHtml(getString(R.string.collect_normal)));
                    tip2.setText(Html.fromHtml(getString(R.string.collect_unnormal)));
                })
                .setClickableIds(new int[]{R.id.tv_confirm})
                .setClickListener((helper, view, dialogFragment) -> {
                    switch (view.getId()) {
                        case R.id.tv_confirm:
                            dialogFragment.dismiss();
                            break;
                    }
                }).show3();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 12 is the result of an activity started through the socket client, and its
        // return closes the wave socket.
        if (requestCode == 12) {
            waveHelper.disconnect();
        }
    }

    private int getScreenWidth() {
        // Returns 0 if the window service is unavailable, in which case the dialog width becomes
        // negative minus px64.
        Point outSize = new Point();
        WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display defaultDisplay = wm.getDefaultDisplay();
            defaultDisplay.getSize(outSize);
        }
        return outSize.x;
    }

    /**
     * Search errors from the service are ignored; the timeout and retry events handle the visible
     * failures.
     */
    @Override
    public void onError(String msg) {
        // do nothing
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFinish() {
        // do nothing
    }

    /**
     * False means the views and data are set up as soon as the fragment is created rather than on
     * first becoming visible.
     */
    protected boolean isLazyLoad() {
        return false;
    }
}
