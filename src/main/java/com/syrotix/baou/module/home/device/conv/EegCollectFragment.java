/*
 * Walks the user through connecting a portable EEG device over Wi-Fi, configuring it, binding it
 * to the user's account and following its collection state. Three cards (unable, start-able,
 * collecting) take turns on screen. initData either shows the bound state saved in
 * DeviceConfigStore or starts a DeviceBinder search. After that, DeviceEvent messages delivered on
 * the main thread drive most card switches, the status text and the loading spinner. While
 * unbound, a Wi-Fi state receiver updates the connect prompt. doConfig binds
 * PortableSearcherService with the chosen SSID and password, and the first device the service
 * reports goes to DeviceBinder for configuration.
 */
package com.syrotix.baou.module.home.device.conv;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrotix.baou.R;
import com.syrotix.baou.model.event.DeviceEvent;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.utils.DateUtils;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.module.home.device.conv.scan.ScanLauncher;
import com.syrotix.baou.module.home.device.conv.config.DeviceBinder;
import com.syrotix.baou.module.home.device.conv.config.DeviceConfigStore;
import com.syrotix.baou.module.home.device.conv.config.PortableSearcherService;
import com.syrotix.baou.module.home.device.conv.wlan.WlanHelper;
import com.syrotix.baou.widget.dialog.TitleDialog;
import com.syrotix.baou.widget.dialog.base.DialogClickListener;
import com.syrotix.baou.widget.recyclerviewpager.RecyclerViewPager;
import com.scwang.smartrefresh.layout.footer.ballpulse.BallPulseView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class EegCollectFragment extends SupportFragment implements PortableSearcherService.SearchListener {

    @BindView(R.id.tv_eeg_name)
    TextView mEegNameTv;
    @BindView(R.id.cv_unable)
    CardView mRootUnable;
    @BindView(R.id.loading)
    ProgressBar mLoadingIv;

    @BindView(R.id.doConfig)
    TextView doConfig;
    @BindView(R.id.layout_collect_start_able)
    CardView mRootStartAble;
    @BindView(R.id.iv_start_collect)
    ImageView mStartBtn;
    @BindView(R.id.loading2)
    ProgressBar mStartProgress;

    @BindView(R.id.layout_collecting)
    CardView mRootCollecting;
    @BindView(R.id.tv_time)
    Chronometer mTvTime;
    @BindView(R.id.tv_info)
    TextView mTvInfo;
    @BindView(R.id.rv_step)
    RecyclerViewPager mRvStep;
    @BindView(R.id.ll_top)
    LinearLayout mLlTop;
    @BindView(R.id.smart_refresh_header)
    BallPulseView mBallView;

    private WlanHelper.WiFiStateChangeReceiver wifiReceiver;
    /**
     * Mirrors the stored bound flag. While it is true, the Wi-Fi receiver ignores network changes.
     */
    private boolean isBound;
    private String deviceName;
    private ScanLauncher scanLauncher;
    private WlanHelper wlanHelper;
    private DeviceBinder deviceBinder;
    /**
     * Last device state taken from a type 80 event. The unbind menu item reads it.
     */
    private int deviceState;
    /**
     * startCollect resets this to 0, so the state 10 warning toast appears at most once per start
     * attempt.
     */
    private int retryCount = 0;
    /**
     * Data string of the latest type 80 event. showCollecting uses it to set the timer's base.
     */
    private String collectStartTime;
    /**
     * Stays null until onServiceConnected assigns the bound service.
     */
    private PortableSearcherService searcherService;
    /**
     * Holds the result of bindService. onDestroyView calls unbindService only when this is true.
     */
    private boolean serviceBound = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_eeg_collect;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        setBackVisible(false);

    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void initView() {
        // Without arguments, the step pager is left empty and the cards keep their layout
        // visibility.
        if (getArguments() == null) return;

        // 加载帮助信息
        List<Integer> models = new ArrayList<>();
        // Help images in pager order. nextStep stops at index 3, the last of these four entries.
        models.add(R.drawable.ic_step_3);
        models.add(R.drawable.ic_step_2);
        models.add(R.drawable.ic_step_0);
        models.add(R.drawable.ic_step_1);

        mRvStep.setLayoutManager(new LinearLayoutManager(mActivity, OrientationHelper.HORIZONTAL, false));
        mRvStep.setAdapter(new BaseRvAdapter<Integer>(mActivity, models, R.layout.layout_img) {
            @Override
            protected void convert(BaseViewHolder holder, Integer model, int position, int layoutId) {
                holder.setImageResource(R.id.iv_img, model);
            }
        });

        // The screen starts on the unable card until a bound state or a device event picks
        // another.
        showViews(new View[]{mRootUnable});
        hideViews(new View[]{mRootCollecting, mRootStartAble});


    }

    @Override
    protected void initListener() {
        // 顶部内容留出工具栏的高度
        getToolbar().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout pass, so the top padding is set
                // once, from the measured toolbar height.
                getToolbar().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mLlTop.setPadding(0, getToolbar().getHeight(), 0, 0);
            }
        });
    }

    @Override
    protected void initData() {

        // wlan
        registerWifiReceiver();

        // 设备
        deviceBinder = new DeviceBinder(mActivity, mUserInfo.getUserId());
        deviceName = DeviceConfigStore.getDeviceName(mActivity);
        isBound = DeviceConfigStore.isBound(mActivity);
        // A stored bound flag is not enough on its own. An empty stored name also leads to a fresh
        // device search.
        if (isBound && !TextUtils.isEmpty(deviceName)) {
            showBoundState();
        } else {
            deviceBinder.search();
        }

        // ScanLauncher starts activities through this fragment's startActivityForResult, so its
        // results come back to onActivityResult below.
        scanLauncher = new ScanLauncher(mActivity, this::startActivityForResult);
        wlanHelper = new WlanHelper(mActivity);
    }


    @OnClick({R.id.tv_eeg_name})
    void seeView() {
        // prepare is called before launch. The launcher is released in onActivityResult and again
        // in onDestroyView.
        scanLauncher.prepare();
        scanLauncher.launch();
    }

    @OnClick(R.id.doConfig)
    public void doConfig() {

        // wlan选中后，配置该脑电帽
        wlanHelper.setConfigWlanSelectListener((ssid, pwd) -> {

            Intent intent = new Intent(mActivity, PortableSearcherService.class);
            intent.putExtra("ssid", ssid);
            intent.putExtra("pwd", pwd);
            serviceBound = mActivity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            // On the first bind searcherService is still null, so the listener is attached in
            // onServiceConnected instead. On later binds the existing instance also gets it here.
            if (searcherService != null) {
                searcherService.setSearchListener(EegCollectFragment.this);
            }
        });
        wlanHelper.showWlanDialog(getActivity());
    }

    @OnClick({R.id.tv_eeg_name})
    void eeg() {
        // Acts only when the label is the connect prompt or contains the connected wording. Status
        // labels such as "名称（在线）" do nothing here.
        String action = mEegNameTv.getText().toString();
        if (TextUtils.isEmpty(action)) return;
        if ("连接设备".equals(action) || action.contains("建立连接")) {
            wlanHelper.connect(getActivity(), (ssid, success) -> {
                if (success) {
                    Toast.makeText(getContext(), "连接成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "连接失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @OnClick(R.id.iv_start_collect)
    public void startCollect() {
        // Resetting retryCount allows the state 10 warning again. The start button turns into a
        // progress bar until a state event chooses the card.
        retryCount = 0;
        showLoading();
        hideViews(new View[]{mStartBtn});
        showViews(new View[]{mStartProgress});

    }

    @OnClick(R.id.layout_collecting)
    public void stopCollect() {
        new TitleDialog.Builder(getFragmentManager())
                .setTitle("确定停止采集")
                .setLeftText("取消")
                .setRightText("确定")
                .setClickIds(new int[]{R.id.btn_right})
                .setOnViewClickListener((DialogClickListener) (data, v, dialog) -> {
                    // Only the label and the chronometer change on confirm. The collecting card
                    // stays until a later state event replaces it.
                    mTvInfo.setText("正在结束采集");
                    DeviceBinder deviceBinder = EegCollectFragment.this.deviceBinder;

                    mTvTime.stop();
                    dialog.dismiss();
                }).show();
    }

    /**
     * 更新几个状态， 是否启用配置按钮，是否启用 开始采集按钮，是否在采集中
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {

        // Event types without a case leave the screen unchanged.
        switch (event.getType()) {
            case 769: { // 清除设备配置并重置界面

                // Clears the stored device, name and bound flag. On the next initData, isBound
                // reads false, so a new search starts instead of the bound view.
                DeviceConfigStore.saveDevice((Context) mActivity, (PortableSearcherService.Device) null);
                DeviceConfigStore.setDeviceName(mActivity, "");
                DeviceConfigStore.setBound(mActivity, false);
                mRootUnable.findViewById(R.id.ivUnable).setBackgroundResource(R.drawable.img_device_none);
                if (mRootUnable.getVisibility() != View.VISIBLE) {
                    showViews(new View[]{mRootUnable});
                    hideViews(mRootStartAble, mRootCollecting, doConfig);
                }
                setActionText("连接设备");
                isBound = false;
                hideViews(new View[]{doConfig});
                getMenu().setGroupEnabled(R.id.group_bind, false);
                doConfig.setEnabled(true);
                break;
            }
            case 257: { // 配置成功
                ToastUtils.showShort("配置成功");
                setStatusText("配置成功");
                // The name is read again from DeviceConfigStore. If it is empty, binding is
                // skipped and the label reports failure.
                String deviceName = DeviceConfigStore.getDeviceName(mActivity);
                if (TextUtils.isEmpty(deviceName)) {
                    setStatusText("绑定失败，设备未知");
                    return;
                }
                showLoading();
                setStatusText("设备绑定中");
                ToastUtils.showShort("正在绑定设备，请等待网络恢复");
                deviceBinder.bind(mUserInfo.getUserId(), deviceName);
                break;
            }
            case 258: { // 配置失败
                ToastUtils.showShort("配置失败");
                setActionText("连接设备");
                hideLoading();
                doConfig.setEnabled(true);
                break;
            }
            case 513: { // 绑定成功

                // Shows the start card with a fetching status. The real state arrives later
                // through type 80 events.
                showBoundState();
                getMenu().setGroupEnabled(R.id.group_bind, true);
                break;
            }
            case 514: { // 绑定失败

                // The dialog only dismisses itself. The screen returns to the connect prompt and
                // the no-device image.
                DeviceConfigStore.setBound(mActivity, false);
                new TitleDialog.Builder(getFragmentManager())
                        .setTitle("绑定失败，" + event.getData())
                        .setLeftText("取消")
                        .setRightText("确定")
                        .setClickIds(new int[]{R.id.btn_right})
                        .setOnViewClickListener((DialogClickListener) (data, v, dialog) -> {
                            dialog.dismiss();
                        }).show();
                hideLoading();
                setActionText("连接设备");
                mRootUnable.findViewById(R.id.ivUnable).setBackgroundResource(R.drawable.img_device_none);
                break;
            }
            case 0: {
                hideLoading();
                break;
            }
            case 6: {
                ToastUtils.showShort("操作失败");
                break;
            }
            case 64: {
                dismissDialog();
                hideLoading();
                break;
            }
            case 7: { // 超时

                ToastUtils.showShort("超时");
                setStatusText("绑定失败，超时");
                doConfig.setEnabled(true);
                hideLoading();
                break;
            }
            case 16: { // 配置中
                showLoading();
                setStatusText("配置中");
                mRootUnable.findViewById(R.id.ivUnable).setBackgroundResource(R.drawable.img_device_confing);
                break;
            }
            case 80: { // 状态变更

                // Kept so the unbind menu item can refuse while collecting.
                deviceState = event.getState();
                // 设备状态
                System.out.println("-- 设备状态改变一次:" + deviceState);

                setStatusText(getStateText(deviceState)); // 状态

                hideLoading();

                // For state events, the data field is read as the collection start time.
                collectStartTime = event.getData();

                // State 0 shows the offline card. States 10, 11, 12 and 30 show the start card
                // with its button. State 20 shows the preparing spinner. States 21 and 22 show the
                // collecting card and timer. Any other value shows the disconnected image.
                switch (deviceState) {
                    case 0: {
                        showOffline();
                        break;
                    }
                    case 10: {
                        showOnline();
                        // The count stays above 0 until startCollect resets it.
                        if (retryCount == 0) { // 只提示一次
                            retryCount++;
                            ToastUtils.showLong("连接数据中心超时，请重新开始采集");
                        }
                        break;
                    }
                    case 11: {
                        showOnline();
                        break;
                    }
                    case 12: {
                        showOnline();
                        break;
                    }
                    case 30: {
                        showOnline();
                        break;
                    }
                    case 21: {
                        showCollecting();
                        break;
                    }
                    case 22: {
                        showCollecting();
                        break;
                    }
                    case 20: {
                        showPreparing();
                        break;
                    }
                    default: {
                        showDisconnected();
                        break;
                    }
                }
                break;
            }
            case 1025: { // 采集成功
                ToastUtils.showShort("采集成功");
                // The chronometer stops and shows 00:00:00 before the data is refreshed.
                resetTimer();
                refreshData();
                break;
            }
        }
    }


    /**
     * When connected, the config button becomes visible and enabled. When disconnected, INVISIBLE
     * keeps the button's space, so the layout does not shift.
     */
    private void updateConnectionStatus(boolean connected, String ssid) {
        if (connected) {
            setActionText(String.format("已与设备%s建立连接", ssid));
            doConfig.setVisibility(View.VISIBLE);
            doConfig.setEnabled(true);
        } else {
            setActionText("连接设备");
            doConfig.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The config button stays disabled during configuration. Events 258, 7 and 769 enable it
     * again.
     */
    private void connectDevice(PortableSearcherService.Device device) {
        showLoading();
        mEegNameTv.setText(device.getName() + "（配置中）");
        doConfig.setEnabled(false);
        deviceBinder.config(device);
    }

    private void showBoundState() {

        isBound = true;
        // The bind menu group is enabled only while bound. The Wi-Fi receiver and event 769
        // disable it again.
        getMenu().setGroupEnabled(R.id.group_bind, true);

        showStatusFetching();
        hideViews(new View[]{doConfig});
    }

    private void showDisconnected() {
        mRootUnable.findViewById(R.id.ivUnable).setBackgroundResource(R.drawable.img_device_disconnect);
        // The visibility check means repeated events do not re-toggle cards that are already
        // showing.
        if (mRootUnable.getVisibility() != View.VISIBLE) {
            showViews(new View[]{mRootUnable});
            hideViews(new View[]{mRootStartAble, mRootCollecting});
        }
    }

    private void showStatusFetching() {
        showLoading();
        setStatusText("状态获取中");

        showViews(new View[]{mRootStartAble});
        // Both the start button and its progress bar are hidden until a type 80 event picks one of
        // them.
        hideViews(mRootUnable, mRootCollecting, mStartBtn, mStartProgress);
    }

    private void showOffline() {
        mRootUnable.findViewById(R.id.ivUnable).setBackgroundResource(R.drawable.img_device_offline);
        setStatusText("连接中");
        if (mRootUnable.getVisibility() != View.VISIBLE) {
            showViews(new View[]{mRootUnable});
            hideViews(new View[]{mRootStartAble, mRootCollecting});
        }
    }

    private void showOnline() {
        // The guard limits the card switch and hideLoading to the first switch into this card. The
        // button and status are refreshed on every event.
        if (mRootStartAble.getVisibility() != View.VISIBLE) {
            showViews(new View[]{mRootStartAble});
            hideViews(new View[]{mRootUnable, mRootCollecting});
            hideLoading();
        }
        showViews(new View[]{mStartBtn});
        hideViews(new View[]{mStartProgress});
        setStatusText("在线");
    }

    private void showPreparing() {
        if (mRootStartAble.getVisibility() != View.VISIBLE) {
            showViews(mRootStartAble, mStartProgress);
            hideViews(mRootUnable, mRootCollecting, mStartBtn);
            hideLoading();
        }
        setStatusText("正在准备采集");
    }

    private void showCollecting() {
        // The timer starts only when entering the collecting card, so repeated 21 or 22 events do
        // not restart it.
        if (mRootCollecting.getVisibility() != View.VISIBLE) {
            showViews(new View[]{mRootCollecting});
            hideViews(new View[]{mRootStartAble, mRootUnable});

            // 开始时间
            if (!TextUtils.isEmpty(collectStartTime)) {
                // The gap between now and the parsed start time is taken off elapsedRealtime. For
                // example, a gap of 90000 ms gives base = elapsedRealtime - 90000, so the display
                // starts at 00:01:30.
                long todayZero = System.currentTimeMillis() - DateUtils.toMillis(collectStartTime);
                long timeBase = SystemClock.elapsedRealtime() - todayZero;
                startTimer(timeBase);
            } else {
                // With no start time, counting starts from zero.
                startTimer(SystemClock.elapsedRealtime());
            }
        }
        hideViews(new View[]{mStartBtn, mStartProgress});
        setStatusText("采集中");
        mBallView.a();
    }


    /**
     * 开始计时
     *
     * @param startTime 计时的基准时间
     */
    private void startTimer(long startTime) {
        mTvTime.setBase(startTime);
        int h = (int) ((startTime - mTvTime.getBase()) / 1000 / 60);
        mTvTime.setFormat("0" + String.valueOf(h) + ":%s");
        // The chronometer adds its own hour field once an hour has passed, so the prefix follows.
        mTvTime.setOnChronometerTickListener(chronometer -> {
            long ms = SystemClock.elapsedRealtime() - chronometer.getBase();
            // The chronometer prints MM:SS under an hour and H:MM:SS after, so the prefix pads it
            // to HH:MM:SS. At 5 minutes "00:%s" gives 00:05:00. At 2 hours "0%s" gives 02:00:00.
            // At 12 hours "%s" gives 12:00:00.
            String format = ms >= 36000000L ? "%s" : (ms >= 3600000L ? "0%s" : "00:%s");
            if (!format.equals(chronometer.getFormat())) {
                chronometer.setFormat(format);
                // Setting the base again makes the chronometer redraw at once with the new format,
                // without changing the elapsed count.
                chronometer.setBase(chronometer.getBase());
            }
        });
        mTvTime.start();
    }

    @SuppressLint("SetTextI18n")
    private void resetTimer() {
        mTvTime.stop();
        mTvTime.setText("00:00:00");
    }


    private void registerWifiReceiver() {
        // An empty SSID is treated as not connected. The receiver is registered in initData and
        // unregistered in onDestroyView.
        wifiReceiver = new WlanHelper.WiFiStateChangeReceiver(ssid -> {
            if (isBound) return;
            getMenu().setGroupEnabled(R.id.group_bind, false);
            updateConnectionStatus(!TextUtils.isEmpty(ssid), ssid);
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mActivity.registerReceiver(wifiReceiver, filter);
    }

    private void unregisterWifiReceiver() {
        // The null check and the reset make a second call do nothing, so unregisterReceiver is not
        // called twice.
        if (wifiReceiver != null) {
            mActivity.unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
    }


    @Override
    public void onError(String errorMsg) {
    }

    @Override
    public void onSearchStart() {

    }

    @Override
    public void onSearchFinish() {

    }

    @Override
    public void onDevicesFound(ArrayList<PortableSearcherService.Device> devices) {
        // Only the first device in the list is configured. A null or empty list shows a toast
        // instead.
        if (devices != null && devices.size() > 0) {
            // 显示选中的设备
            connectDevice(devices.get(0));
        } else {
            ToastUtils.showShort("设备未就绪");
        }
    }

    /**
     * 上一步
     */
    @OnClick(R.id.iv_pre)
    public void preStep() {
        // Position 0 is the first step, so there is no scroll below it.
        if (mRvStep.getCurrentPosition() > 0) {
            mRvStep.smoothScrollToPosition(mRvStep.getCurrentPosition() - 1);
        }
    }

    /**
     * 下一步
     */
    @OnClick(R.id.iv_next)
    public void nextStep() {
        // 3 is the last index of the four step images.
        if (mRvStep.getCurrentPosition() < 3) {
            mRvStep.smoothScrollToPosition(mRvStep.getCurrentPosition() + 1);
        }
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_reconfig;
    }

    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_remark: {
                System.out.println("----- 备注");
                break;
            }
            case R.id.action_unbind: { // 解除绑定

                // States 21 and 22 are collecting states; unbinding is refused there.
                if (deviceState == 21 || deviceState == 22) {
                    ToastUtils.showLong("设备正在采集，请先停止采集");
                } else {
                    new TitleDialog.Builder(getFragmentManager())
                            .setTitle("确定解除绑定")
                            .setLeftText("取消")
                            .setRightText("确定")
                            .setClickIds(new int[]{R.id.btn_right})
                            .setOnViewClickListener((DialogClickListener) (data, v, dialog) -> {
                                // Unbinding runs only on confirm. Cancel just closes the dialog.
                                deviceBinder.unbind();
                                dialog.dismiss();
                            }).show();
                }
                break;
            }
        }


        // Both handled items are still passed to the superclass.
        return super.onMenuItemClick(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes leave the launcher held until onDestroyView.
        if (requestCode == 12) {
            scanLauncher.release();
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        unregisterWifiReceiver();
        if (deviceBinder != null) {
            deviceBinder.release();
        }

        // unbindService on a connection that was never bound throws IllegalArgumentException, so
        // it is called only if bindService succeeded.
        if (serviceBound) {
            mActivity.unbindService(serviceConnection);
        }
        if (scanLauncher != null) {
            scanLauncher.release();
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            searcherService = ((PortableSearcherService.SearcherBinder) service).getService();
            // Registering here covers the case where doConfig ran before the connection was made.
            searcherService.setSearchListener(EegCollectFragment.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private void setStatusText(String statusText) {
        // Status is always prefixed with the stored device name. For example, name "A1" with "在线"
        // gives "A1（在线）".
        String str = DeviceConfigStore.getDeviceName(mActivity) + "（" + statusText + "）";
        mEegNameTv.setText(str);
    }

    private void setActionText(String actionText) {
    }

    private void showLoading() {
        showViews(new View[]{mLoadingIv});
    }

    private void hideLoading() {
        hideViews(new View[]{mLoadingIv});
    }


    /**
     * Maps a state to display text. Values without a case, for example 0, give "设备状态未知".
     */
    private String getStateText(int state) {

        String stateTxt;
        switch (state) {
            case 10: {
                stateTxt = "设备开启";
                break;
            }
            case 20: {
                stateTxt = "设备配置中";
                break;
            }
            case 30: {
                stateTxt = "设备已完成采集";
                break;
            }
            case 40: {
                stateTxt = "采集中";
                break;
            }
            case 50: {
                stateTxt = "采集完成";
                break;
            }
            case 60: {
                stateTxt = "设备关机";
                break;
            }
            default: {
                stateTxt = "设备状态未知";
                break;
            }
        }
        return stateTxt;
    }
}
