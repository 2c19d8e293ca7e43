/*
 * Runs an electrode impedance test for one device from a single button, whose click action depends
 * on the integer testState. Device status and channel count arrive as EventBus events on the main
 * thread. These events set testState, the header title and the DetectView layout. Starting sends a
 * begin command, then runs a countdown and a result poll as two RxJava interval subscriptions held
 * in fields, and draws each non-null poll result into DetectView. Stopping disposes both
 * intervals, sends an end command and lists the electrodes to reset; destroying the view disposes
 * both intervals too.
 */
package com.syrotix.baou.module.device.conv.detect;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.OnClick;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.ext.event.TaskEvent;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.module.device.conv.DeviceService;
import com.syrotix.baou.widget.DetectView;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import neu.common.wrapper.http.ApiClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetectFragment extends SupportFragment {

    @BindView(R.id.fl_header)
    ViewGroup mFlHeader;
    @BindView(R.id.btn_start_detect)
    Button mStartDetectBtn;
    @BindView(R.id.tvInfo)
    TextView mInfoTv;
    @BindView(R.id.ll_result)
    ViewGroup mResultViewGroup;

    @BindView(R.id.detectView)
    DetectView mDetectView;

    /**
     * Read from the "SerialNumber" argument; when it is empty or absent, initData2 puts the
     * fragment in state 0.
     */
    private String serialNumber;

    private int testState = 1;//-1代表未连接，0代表未绑定设备, 1代表检测初始状态, 2代表正在检测, 3代表获取检测结果中, 4代表已获取检测结果, 80代表设备正在采集中;

    /**
     * Interval that fetches results; its isDisposed flag also tells late responses whether polling
     * was stopped.
     */
    private Disposable resultPollSubscription;
    /**
     * One-second tick that shows elapsed seconds on the button and ends the test on timeout.
     */
    private Disposable countdownSubscription;
    /**
     * Channel count from the last status event; it is 0 until then, and applyResult draws only for
     * 24 or 8.
     */
    private int channelCount = 0;
    /**
     * Starts outside every reported status, so the first event always counts as a change.
     */
    private int  lastDeviceStatus = Integer.MIN_VALUE;

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_detect;
    }

    @Override
    protected boolean useLightStatusBar() {
        return false;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setBackButton(false);
    }

    @Override
    protected void initLazyViews() {
        super.initLazyViews();
        // The loading indicator stays up until initData2 finds no device or onEvent receives a
        // code 102 event.
        showLoading();

        if (getTitleBar() != null) {
            // Posted so it runs after layout, when the title bar has a real height; the header is
            // then padded down by that height.
            getTitleBar().post(() -> {
                mFlHeader.setPadding(0, getTitleBar().getHeight(), 0, 0);
            });
        }
    }

	@Override
    protected void initData2() {
        super.initData2();
        System.out.println("DetectFragment lazyInitData 1234567890-=");
        if (getArguments() != null) {
            serialNumber = getArguments().getString("SerialNumber");
        }
        System.out.println("DetectFragment lazyInitData " + serialNumber);
        if (TextUtils.isEmpty(serialNumber)) {
            //未有设备
            testState = 0;
            mStartDetectBtn.setBackgroundResource(R.drawable.shape_round_rect_button_gray);
            hideLoading();
        }
    }

    /**
     * States 0, 80 and -1 only show an error, 1 and 4 start a test, and 2 and 3 stop it, so the
     * same button toggles between start and stop; any other value does nothing.
     */
    @OnClick(R.id.btn_start_detect)
    void doDetect() {
        if (testState == 0) {
            ToastUtils.showError("无可用设备");
        } else if (testState == 80) {
            ToastUtils.showError("设备正在采集中，请先停止采集");
        } else if (testState == -1) {
            ToastUtils.showError("设备处于离线状态");
        } else {
            if (testState == 1) {
                startImpedanceTest();
            } else if (testState == 2) {
                stopImpedanceTest();
            } else if (testState == 3) {
                stopImpedanceTest();
            } else if (testState == 4) {
                startImpedanceTest();
            }
        }
    }


    /**
     * Pairs reading i with channel name i of the table that matches channelCount and gives
     * DetectView the level from getLevel. For example, with 8 channels a reading of 90 at index 2
     * sets C3 to level 1. Any other channel count, including the initial 0, draws nothing.
     */
    public void applyResult(DetectResult  detectResult){
        if(detectResult != null){
            List<Integer> resultList = detectResult.getResult();
            if(channelCount == 24){
                for(int i = 0; i < detectResult.getResult().size(); i ++){
                    int  impedance = detectResult.getResult().get(i);
                    int level = ElectrodeMap.getInstance().getLevel(impedance);
                    mDetectView.updateImpedance(ElectrodeMap.allChannelNames[i],level);
                }
            } else if(channelCount == 8){
                for(int i = 0; i < detectResult.getResult().size(); i ++){
                    int  impedance = detectResult.getResult().get(i);
                    int level = ElectrodeMap.getInstance().getLevel(impedance);
                    mDetectView.updateImpedance(ElectrodeMap.eightChannelNames[i],level);
                }
            }
        }
    }
    
    /**
     * Resets both labels to their prefix text; showTestResult then appends names to them, so
     * calling this first keeps names from an earlier run from piling up.
     */
    private void showResetHints() {
        TextView suggestReset = (TextView) mResultViewGroup.findViewById(R.id.tv_sug_reset_dot);
        TextView mustReset = (TextView) mResultViewGroup.findViewById(R.id.tv_must_reset_dot);
        suggestReset.setText("建议重载电极点：");
        mustReset.setText("务必重载电极点：");
    }

    /**
     * Cancels any earlier poll, then fires one second in and every two seconds after. Each tick
     * issues a new result request on the io scheduler and handles it on the main thread.
     */
    private void startResultPolling() {
        disposeAll(resultPollSubscription);
        resultPollSubscription = Observable.interval(1, 2, TimeUnit.SECONDS)
                .subscribe(aLong -> {
                    ApiClient.getInstance(context).create(DeviceService.class)
                            .getImpedanceResult(serialNumber)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(Object o) {
                                    handleResponse((ApiResponse<DetectResult>)o);
                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onComplete() {

                                }

                                public void handleResponse(ApiResponse<DetectResult> apiResponse) {
                                    DetectResult detectResult = apiResponse.getData();
                                    // The inner request is not owned by resultPollSubscription, so
                                    // a response can land after a stop or timeout, and the
                                    // isDisposed check drops it then. A null data field is ignored
                                    // and the next tick asks again.
                                    if(detectResult != null && !resultPollSubscription.isDisposed()) {
                                        applyResult(detectResult);//应用检测结果
                                        // Once a result is drawn, the countdown stops and the
                                        // button turns primary, so the next click (state 2) goes
                                        // to stopImpedanceTest; the poll itself keeps running
                                        // until it is disposed.
                                        disposeAll(countdownSubscription);
                                        countdownSubscription = null;
                                        mStartDetectBtn.setText("获取检测结果");
                                        mStartDetectBtn.setBackgroundResource(R.drawable.shape_round_rect_button_primary);
                                        testState = 2;
                                    }
                                }

                            });
                });
    }

    /**
     * Clears earlier readings and shows the info text before the begin command is sent.
     */
    private void startImpedanceTest() {//1.开始；4.重新开始
        mDetectView.clearImpedanceValues();//清除检测结果
        mInfoTv.setVisibility(View.VISIBLE);
        mResultViewGroup.setVisibility(View.GONE);
        testState = 1;

        ApiClient.getInstance(context)
                .create(DeviceService.class)
                .sendCommandAsync(serialNumber, "ImpedanceTestBegin")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Runs on subscription, before the command is answered, so state 2 and the
                        // countdown begin at once.
                        testState = 2;
                        startCountdown();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((ApiResponse) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Also reached from handleResponse for any code other than 200; it stops
                        // the countdown and returns to state 1 with the restart label.
                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                        disposeAll(countdownSubscription);
                        mStartDetectBtn.setText("重新开始");
                        mStartDetectBtn.setBackgroundResource(R.drawable.shape_round_rect_button_primary);
                        testState = 1;
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResponse(ApiResponse apiResponse) {
                        if (apiResponse.getCode() == 200) {//开始成功
                            // Only code 200 starts polling.
                            startResultPolling();
                        } else {
                            onError(new Exception("开始检测失败"));
                        }
                    }

                });
    }

    /**
     * Emits 0, 1, 2, ... one second apart, starting one second after subscription; ticks that
     * arrive outside state 2 change nothing.
     */
    private void startCountdown() {

        disposeAll(countdownSubscription);
        countdownSubscription = Observable.interval(1, TimeUnit.SECONDS)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(num -> {
            if (testState == 2) {
                // The first tick above 60 is 61, about 62 seconds in; it resets to state 1 and
                // cancels both the countdown and the poll.
                if (num > 60) {
                    mStartDetectBtn.setText("重新开始");
                    mStartDetectBtn.setBackgroundResource(R.drawable.shape_round_rect_button_primary);
                    testState = 1;
                    disposeAll(countdownSubscription, resultPollSubscription);
                } else {
                    mStartDetectBtn.setBackgroundResource(R.drawable.shape_round_rect_button_gray);
                    mStartDetectBtn.setText(String.format(Locale.getDefault(), "检测中（%ds）", num));
                }
            }
        });
    }

    private void stopImpedanceTest() {//2.停止
        // clear observers and timers
        disposeAll(resultPollSubscription, countdownSubscription);

        ApiClient.getInstance(context)
                .create(DeviceService.class)
                .sendCommandAsync(serialNumber, "ImpedanceTestEnd")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((ApiResponse) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only a toast appears; testState and the button stay as they
                        // were.
                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Runs on any response whatever its code, moving to state 4 so the next click
                    // restarts, then fills in the reset lists.
                    public void handleResponse(ApiResponse apiResponse) {
                        mStartDetectBtn.setText("重新检测");

                        testState = 4;

                        // 将建议重置、务必重置的结果显示上来
                        showResetHints();
                        // 将测试结果显示上来
                        showTestResult();
                    }

                });

    }

    /**
     * DetectView supplies two name lists, index 0 for suggested and index 1 for required resets.
     * Each name is appended followed by a comma, e.g. FP1 and O2 become "FP1，O2，".
     */
    private void showTestResult() {
        mInfoTv.setVisibility(View.GONE);
        mResultViewGroup.setVisibility(View.VISIBLE);

        mDetectView.resetImpedanceViews();
        TextView tvSugResetDot = (TextView) mResultViewGroup.findViewById(R.id.tv_sug_reset_dot);
        TextView tvMustResetDot = (TextView) mResultViewGroup.findViewById(R.id.tv_must_reset_dot);

        List<List<String>> sugMustOverLoad = mDetectView.getSugMustOverLoad();
        List<String> sugOverLoad = sugMustOverLoad.get(0);
        List<String> mustOverLoad = sugMustOverLoad.get(1);
        for (int i = 0; i < sugOverLoad.size(); i++) {
            tvSugResetDot.append(sugOverLoad.get(i));
            tvSugResetDot.append("，");
        }
        for (int i = 0; i < mustOverLoad.size(); i++) {
            tvMustResetDot.append(mustOverLoad.get(i));
            tvMustResetDot.append("，");
        }
    }

    @Override
    public void onDestroyView() {
        // Disposed before super so neither interval fires again once the view is destroyed.
        disposeAll(countdownSubscription, resultPollSubscription);
        super.onDestroyView();
    }

    /**
     * Null entries are skipped, so fields never assigned can be passed, and RxJava disposables
     * ignore a second dispose.
     */
    private void disposeAll(Disposable ... disposables) {
        for (Disposable disposable : disposables) {
            if (disposable != null) disposable.dispose();
        }
    }

    @Override
    public boolean onBackPressed11() {
        // While a test is running, back is consumed with a toast by returning true; otherwise the
        // base handling decides.
        if (testState == 2) {
            Toast.makeText(activity, "请先结束检测", Toast.LENGTH_SHORT).show();;
            return true;
        }
        return super.onBackPressed11();
    }

    /**
     * Only code 102 is handled, with position carrying the device status and offset the channel
     * count. The status branch runs only when the value changes, while the channel check runs on
     * every such event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskEvent taskEvent) {
        if (taskEvent.getCode() == 102) {
            hideLoading();
            if (lastDeviceStatus != taskEvent.getPosition()) {
                lastDeviceStatus = taskEvent.getPosition();
                // A change to 10, 11, 12 or 30 sets state 1 even mid-test, after which countdown
                // ticks no longer update the button.
                if (lastDeviceStatus == 10 || lastDeviceStatus == 11 || lastDeviceStatus == 12 || lastDeviceStatus == 30) {
                    testState = 1;
                    mStartDetectBtn.setBackgroundResource(R.drawable.shape_round_rect_button_primary);
                } else if (lastDeviceStatus == 80 || lastDeviceStatus == 81 || lastDeviceStatus == 82) {
                    testState = 80;
                    mStartDetectBtn.setBackgroundResource(R.drawable.shape_round_rect_button_gray);
                } else if (lastDeviceStatus == 0 || lastDeviceStatus == -1) {
                    testState = -1;
                    mStartDetectBtn.setBackgroundResource(R.drawable.shape_round_rect_button_gray);
                } else if (lastDeviceStatus == 90 || lastDeviceStatus == 91) {

                    mStartDetectBtn.setBackgroundResource(R.drawable.shape_round_rect_button_gray);
                }
            }

            final int channelCount = taskEvent.getOffset();
            // The layout and title are rebuilt only when the count changes, e.g. from 0 to 24 on
            // the first event.
            if (channelCount != this.channelCount) {
                mDetectView.showLayout(channelCount);
                TextView tvTitle = (TextView) mFlHeader.findViewById(R.id.tvTitle);
                tvTitle.setText(channelCount + "导设备阻抗检测");
                this.channelCount = channelCount;
            }

        }
    }
}
