/*
 * Shows a headband recording page with two layouts: a start card with a two-image step pager, and
 * a collecting card with a running clock, pulsing dots and the battery level. HeadbandManager
 * holds the collection state, so the page can be reopened mid-collection and rebuild its clock
 * from the manager's elapsed seconds. The page registers as a HeadbandListener in initListener and
 * unregisters in onDestroy; only the disconnect and battery callbacks act. A stop tap, a reported
 * disconnect, or confirming the low-battery dialog each stop collecting, reset the view and pop
 * the page.
 */
package com.syrotix.baou.module.home.device.handband;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.service.HeadbandService;
import com.syrotix.baou.helper.HeadbandManager;
import com.syrotix.baou.helper.StatusBarUtil;
import com.syrotix.baou.helper.util.StringUtils;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.helper.utils.CommonUtils;
import com.syrotix.baou.helper.utils.LogUtils;
import com.syrotix.baou.module.device.headband.MineEegDataFragment;
import com.syrotix.baou.module.device.handband.WaveActivity;
import com.syrotix.baou.widget.dialog.TitleDialog;
import com.syrotix.baou.widget.recyclerviewpager.RecyclerViewPager;
import com.qindachang.bluetoothle.exception.ConnBleException;
import com.scwang.smartrefresh.layout.footer.ballpulse.BallPulseView;

import java.util.ArrayList;
import java.util.List;

public class HeadbandCollectFragment extends SupportFragment implements HeadbandService.HeadbandListener {


  @BindView(R.id.ll_top)
  LinearLayout mLlTop;
  @BindView(R.id.tv_battery_level)
  TextView mTvBatteryLevel;
  @BindView(R.id.rootStartable)
  CardView mRootStartAble;
  @BindView(R.id.iv_start_collect)
  AppCompatImageView mStartBtn;
  @BindView(R.id.rootCollecting)
  CardView mRootCollecting;
  @BindView(R.id.tv_time)
  Chronometer mTvTime;
  @BindView(R.id.ball_view)
  BallPulseView mBallView;
  @BindView(R.id.rv_step)
  RecyclerViewPager mRvStep;
  @BindView(R.id.btn_wave)
  TextView lookWaveView;

  /**
   * Pending-disconnect gate: if the disconnect arrives while the page is hidden, it stays true
   * until the next onSupportInvisible call runs handleDisconnect.
   */
  private boolean mHasBeenVisible;

  /**
   * Limits the low-battery dialog to one showing per fragment instance; nothing resets it.
   */
  private boolean mLowBatteryDialogShown;


  public static HeadbandCollectFragment newInstance() {
    return new HeadbandCollectFragment();
  }


  @Override
  protected int getLayoutId() {
    return R.layout.fragment_headband_collect;
  }


  protected boolean isSwipeEnabled() {
    return false;
  }


  @Override
  protected void initLazyViews() {
    StatusBarUtil.setLightMode(activity, false);
  }


  @Override
  protected void initView() {

    // 一开始不能进行文件查看， 在链接设备并获取电量后才能查看
    lookWaveView.setEnabled(false);
    mBallView.setAnimatingColor(Color.WHITE);
    mBallView.setIndicatorColor(Color.WHITE);
    mBallView.setNormalColor(Color.WHITE);

    // The pager holds exactly two step images, so positions run from 0 to 1; nextStep's upper
    // bound of 1 depends on this list size.
    List<Integer> pics = new ArrayList<>();
    pics.add(R.drawable.ic_step_4);
    pics.add(R.drawable.ic_step_5);

    mRvStep.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    mRvStep.setAdapter(new BaseRvAdapter<Integer>(context, pics, R.layout.layout_img) {
      @Override
      protected void convert(BaseViewHolder holder, Integer item, int position, int viewType) {
        holder.setImageResource(R.id.iv_img, item);
      }
    });

    // Always starts in the idle layout; initData2 switches to the collecting layout afterwards if
    // a collection is already running.
    showIdleState();
  }


  @Override
  protected void initData2() {
    // A new instance opened during a running collection resumes the clock from the manager's
    // seconds instead of from zero.
    if (HeadbandManager.isCollecting()) {
      showElapsedTime();
      showCollectingState();
    }
  }


  @Override
  protected void initListener() {
    // Registered here and removed in onDestroy; between those calls, battery and disconnect
    // callbacks reach this page.
    HeadbandManager.addListener(this);

    // 顶部内容留出标题栏的高度
    getTitleBar().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

      @Override
      public void onGlobalLayout() {
        // Removed on the first layout pass so the padding is set once, after the title bar has a
        // measured height; before layout the height reads 0.
        getTitleBar().getViewTreeObserver().removeOnGlobalLayoutListener(this);

        int height = getTitleBar().getHeight();

        // For example, a 168 px title bar gives 168 px of top padding, so the top content starts
        // below the bar.
        mLlTop.setPadding(0, height, 0, (int) CommonUtils.getDimension(R.dimen.y24));
      }
    });
  }


  /**
   * Starts the clock from base, an elapsedRealtime value; callers pass now minus the elapsed
   * collection time so the display continues an earlier count. Because the base was just set,
   * elapsedTime computes to 0 and the initial format is "00:%s".
   */
  private void startChronometer(long base) {
    mTvTime.setBase(base);
    int elapsedTime = (int) ((base - mTvTime.getBase()) / 1000 / 60);
    mTvTime.setFormat("0" + String.valueOf(elapsedTime) + ":%s");
    // From one hour on the chronometer prints its own hour field, so the prefix shrinks to match.
    mTvTime.setOnChronometerTickListener(chronometer -> {
      long ms = SystemClock.elapsedRealtime() - chronometer.getBase();
      // Chronometer prints MM:SS below an hour and H:MM:SS from then on; e.g. 90 minutes
      // (5,400,000 ms) picks "0%s" and shows 01:30:00, while 10 minutes picks "00:%s" and shows
      // 00:10:00.
      String format = ms >= 36000000L ? "%s" : (ms >= 3600000L ? "0%s" : "00:%s");
      if (!format.equals(chronometer.getFormat())) {
        chronometer.setFormat(format);
        // Setting the same base again makes the chronometer redraw at once with the new format
        // instead of on the next tick.
        chronometer.setBase(chronometer.getBase());
      }
    });
    mTvTime.start();
  }


  private void resetChronometer() {
    // Null check because this also runs from onDestroy, when the bound views may already have been
    // cleared.
    if (mTvTime != null) {
      mTvTime.stop();
      // Text is set by hand since a stopped chronometer keeps showing its last value.
      mTvTime.setText("00:00:00");
    }
  }


  @OnClick(R.id.rl_eeg_file)
  public void toEegDataPage() {
    start(MineEegDataFragment.newInstance());
  }


  @OnClick(R.id.iv_pre)
  public void preStep() {
    // Moves one step back; does nothing on the first image.
    if (mRvStep.getCurrentPosition() > 0) {
      mRvStep.smoothScrollToPosition(mRvStep.getCurrentPosition() - 1);
    }
  }


  @OnClick(R.id.iv_next)
  public void nextStep() {
    if (mRvStep.getCurrentPosition() < 1) {
      mRvStep.smoothScrollToPosition(mRvStep.getCurrentPosition() + 1);
    }
  }


  @OnClick(R.id.iv_start_collect)
  public void onClick() {
    // The battery text is shown on every tap, even when a collection is already running and
    // nothing else happens.
    mTvBatteryLevel.setVisibility(View.VISIBLE);
    if (!HeadbandManager.isCollecting()) {
      // 开始测量
      HeadbandManager.startCollect(user);

      // The layout switches first; then showElapsedTime reads the new collection's seconds from
      // the manager and starts the clock.
      showCollectingState();
      showElapsedTime();
    }
  }


  @OnClick(R.id.btn_stop)
  public void stop() {
    mTvBatteryLevel.setVisibility(View.GONE);
    // Tapping stop when no collection runs only hides the battery text; the page stays open.
    if (HeadbandManager.isCollecting()) {
      ToastUtils.showSuccess("停止采集");
      HeadbandManager.stopCollect();

      showIdleState();
      resetChronometer();

      pop();
    }
  }


  @OnClick(R.id.btn_wave)
  void showWave() {
    System.out.println("---- 文件名： " + HeadbandManager.getFileName());
    Intent intent = new Intent(context, WaveActivity.class);
    // Passes a four-channel layout to WaveActivity along with one label per channel.
    intent.putExtra("channelCount", 4);
    intent.putExtra("outputPerScreen", 500);
    intent.putExtra("dataSize", 100);
    intent.putExtra("minChannelCount", 1);
    intent.putExtra("label", new String[] { "FP1", "FP2", "FP3", "FP4" });
    int elapsedSeconds = HeadbandManager.getCollectSeconds();
    // startTime is an elapsedRealtime base: 90 collected seconds gives now minus 90,000 ms, the
    // same base this page's own clock uses.
    intent.putExtra("startTime", SystemClock.elapsedRealtime() - elapsedSeconds * 1000);
    startActivity(intent);
  }


  /**
   * Shows the formatted elapsed time at once, then hands the same start point to startChronometer
   * so ticking continues from it.
   */
  private void showElapsedTime() {
    int elapsedSeconds = HeadbandManager.getCollectSeconds();
    String time = StringUtils.formatDuration(elapsedSeconds);
    mTvTime.setText(time);
    startChronometer(SystemClock.elapsedRealtime() - elapsedSeconds * 1000);
  }

  /**
   * This page acts only on the disconnect and battery callbacks; the other HeadbandListener
   * callbacks are left empty.
   */
  @Override
  public void onBluetoothUnavailable() {

  }


  @Override
  public void onBluetoothEnabled() {

  }


  @Override
  public void onDeviceConnected(BluetoothDevice device) {

  }


  @Override
  public void onServicesDiscovered() {

  }


  @Override
  public void onDeviceDisconnected() {
    // This flag is set only here and cleared once handled, so handleDisconnect does nothing until
    // a disconnect has been reported.
    mHasBeenVisible = true;
    LogUtils.log("isSupportVisible : " + isSupportVisible());
    // A hidden page leaves the flag set, so the cleanup waits for the next onSupportInvisible
    // call.
    if (isSupportVisible()) {
      handleDisconnect();
    }
  }


  @Override
  public void onConnectFailed(ConnBleException error) {

  }


  @Override
  public void onStatus(int level) {


    // Posts to the UI thread because the body updates views; getActivity() must be non-null when
    // the status arrives.
    getActivity().runOnUiThread(() -> {
      mTvBatteryLevel.setTextColor(Color.WHITE);
      mTvBatteryLevel.setText("电量：" + level + "%");
      lookWaveView.setEnabled(true);
      // Below 20% the text turns yellow; below 5% it turns red and a dialog is shown. The dialog
      // is built only once per page.
      if (level < 20) {
        mTvBatteryLevel.setTextColor(Color.YELLOW);
        if (level < 5) {
          mTvBatteryLevel.setTextColor(Color.RED);

          if (!mLowBatteryDialogShown) {
            mLowBatteryDialogShown = true;
            // 弹框
            new TitleDialog.Builder(getFragmentManager())
                .setContent("头戴设备电量过低，请充电！")
                .setNegativeText("取消")
                .setPositiveText("确定")
                .setClickIds(new int[] { R.id.btn_right })
                .setOnViewClickListener((holder, view, dialog) -> {
                  // Collection state is read before stop(), because stop() pops only while
                  // collecting; the extra pop closes the page in the other case, so it closes
                  // either way.
                  boolean collecting = HeadbandManager.isCollecting();
                  stop();
                  if (!collecting) {
                    pop();
                  }
                  dialog.dismiss();
                })
                .show();
          }
        }
      }
    });
  }

  // 生命周期方法

  @Override
  public void onSupportInvisible() {
    super.onSupportInvisible();
    // Runs any pending disconnect cleanup when the page leaves view; does nothing unless a
    // disconnect was reported.
    handleDisconnect();
  }


  private void handleDisconnect() {
    // The flag makes repeated calls clean up only once, e.g. a disconnect that pops the page and
    // the onSupportInvisible call that follows.
    if (mHasBeenVisible) {
      mHasBeenVisible = false;
      ToastUtils.showError("设备断开连接");
      // 停止采集
      HeadbandManager.stopCollect();

      showIdleState();
      resetChronometer();

      pop();
    }
  }


  @Override
  public void onDestroy() {
    // Leaving while a collection runs keeps the device connected; otherwise the device is
    // disconnected here.
    if (!HeadbandManager.isCollecting()) {
      HeadbandManager.disconnect();
    }
    HeadbandManager.removeListener(this);
    resetChronometer();
    super.onDestroy();
  }


  /**
   * The idle and collecting layouts are opposites: each shows one card, hides the other and sets
   * the pulse animation to match.
   */
  private void showIdleState() {
    showViews(mRootStartAble, mStartBtn);
    hideViews(mRootCollecting);
    mBallView.stopAnim();
  }


  private void showCollectingState() {
    showViews(mRootCollecting);
    hideViews(mRootStartAble);
    mBallView.startAnim();
  }
}
