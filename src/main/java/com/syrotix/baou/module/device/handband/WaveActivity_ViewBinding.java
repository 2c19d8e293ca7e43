/*
 * Fills WaveActivity's annotated view fields. The constructor looks up each id under source and
 * stores the view, cast to the field's type; unbind nulls every field and drops the activity. A
 * second unbind throws.
 */
package com.syrotix.baou.module.device.handband;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Chronometer;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalveto.baou.libs.common.widget.WaveAxisView;
import com.syrotix.baou.R;
import com.syrotix.baou.widget.WavePathView;

public class WaveActivity_ViewBinding implements Unbinder {
  private WaveActivity target;

  @UiThread
  public WaveActivity_ViewBinding(WaveActivity target, View source) {
    this.target = target;

    // The field name in the string is used in the error raised when the view is absent.
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTimeTv'", Chronometer.class);
    target.mWavePathView = Utils.findRequiredViewAsType(source, R.id.wavePathView, "field 'mWavePathView'", WavePathView.class);
    target.mAxisView = Utils.findRequiredViewAsType(source, R.id.axisView, "field 'mAxisView'", WaveAxisView.class);
    // Plain View field, so no type is given.
    target.mBottomView = Utils.findRequiredView(source, R.id.bottomLayout, "field 'mBottomView'");
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.sensityTv = Utils.findRequiredViewAsType(source, R.id.tv_sensitivity, "field 'sensityTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WaveActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields so a repeat call fails the check above.
    this.target = null;

    target.mTimeTv = null;
    target.mWavePathView = null;
    target.mAxisView = null;
    target.mBottomView = null;
    target.seekBar = null;
    target.sensityTv = null;
  }
}
