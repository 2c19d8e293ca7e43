/*
 * Connects HeadbandCollectFragment to its layout: the constructor looks up each required view by
 * id, casts it into the fragment's fields, and attaches debounced click listeners that call the
 * fragment's handlers. Click views are kept in fields so unbind can detach their listeners; it
 * then nulls the fragment's view fields and lets the base class release its own bindings. The
 * constructor runs on the UI thread with the inflated layout, and unbind may be called only once.
 */
package com.syrotix.baou.module.home.device.handband;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.recyclerviewpager.RecyclerViewPager;
import com.scwang.smartrefresh.layout.footer.ballpulse.BallPulseView;

public class HeadbandCollectFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set to null by unbind, which makes a second unbind throw.
   */
  private HeadbandCollectFragment target;

  /**
   * Each click view is held only so unbind can remove its listener.
   */
  private View startClickView;
  private View waveClickView;
  private View eegFileView;
  private View preStepView;
  private View nextStepView;
  private View stopView;

  @UiThread
  public HeadbandCollectFragment_ViewBinding(final HeadbandCollectFragment target, View source) {
    // The base binding receives the same target and layout before this class fills the subclass
    // fields.
    super(target, source);
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the description string names the field in that error.
    target.mLlTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'mLlTop'", LinearLayout.class);
    target.mTvBatteryLevel =
        Utils.findRequiredViewAsType(source, R.id.tv_battery_level, "field 'mTvBatteryLevel'", TextView.class);
    target.mRootStartAble =
        Utils.findRequiredViewAsType(source, R.id.rootStartable, "field 'mRootStartAble'", CardView.class);
    // The start button is both a field and a click target, so it is found once, cast into the
    // field, and the same view gets the listener.
    View startView =
        Utils.findRequiredView(source, R.id.iv_start_collect, "field 'mStartBtn' and method 'onClick'");
    target.mStartBtn =
        Utils.castView(startView, R.id.iv_start_collect, "field 'mStartBtn'",
            AppCompatImageView.class);
    startClickView = startView;
    // The debounced listener ignores extra taps that arrive before the previous click has finished
    // dispatching.
    startView.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });

    target.mRootCollecting =
        Utils.findRequiredViewAsType(source, R.id.rootCollecting, "field 'mRootCollecting'", CardView.class);
    target.mTvTime =
        Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", Chronometer.class);
    target.mBallView =
        Utils.findRequiredViewAsType(source, R.id.ball_view, "field 'mBallView'", BallPulseView.class);
    target.mRvStep =
        Utils.findRequiredViewAsType(source, R.id.rv_step, "field 'mRvStep'", RecyclerViewPager.class);

    View lookWaveClickView =
        Utils.findRequiredView(source, R.id.btn_wave, "field 'lookWaveView' and method 'showWave'");
    target.lookWaveView =
        Utils.castView(lookWaveClickView, R.id.btn_wave, "field 'lookWaveView'", TextView.class);
    waveClickView = lookWaveClickView;
    waveClickView.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.showWave();
      }
    });

    // The views from here on are click targets only and have no matching field.
    eegFileView =
        Utils.findRequiredView(source, R.id.rl_eeg_file, "method 'toEegDataPage'");
    eegFileView.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.toEegDataPage();
      }
    });

    preStepView =
        Utils.findRequiredView(source, R.id.iv_pre, "method 'preStep'");
    preStepView.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.preStep();
      }
    });

    nextStepView =
        Utils.findRequiredView(source, R.id.iv_next, "method 'nextStep'");
    nextStepView.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.nextStep();
      }
    });

    stopView =
        Utils.findRequiredView(source, R.id.btn_stop, "method 'stop'");
    stopView.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.stop();
      }
    });
  }


  @Override
  public void unbind() {
    HeadbandCollectFragment target = this.target;
    // Guards against a second unbind, when the stored target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the view fields so the fragment stops holding views of the destroyed layout.
    target.mLlTop = null;
    target.mTvBatteryLevel = null;
    target.mRootStartAble = null;
    target.mStartBtn = null;
    target.mRootCollecting = null;
    target.mTvTime = null;
    target.mBallView = null;
    target.mRvStep = null;
    target.lookWaveView = null;

    // Listeners are removed before the views are dropped, so late clicks cannot call into the
    // unbound fragment.
    startClickView.setOnClickListener(null);
    startClickView = null;
    waveClickView.setOnClickListener(null);
    waveClickView = null;
    eegFileView.setOnClickListener(null);
    eegFileView = null;
    preStepView.setOnClickListener(null);
    preStepView = null;
    nextStepView.setOnClickListener(null);
    nextStepView = null;
    stopView.setOnClickListener(null);
    stopView = null;

    // The base bindings are released last.
    super.unbind();
  }
}
