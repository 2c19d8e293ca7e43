/*
 * Connects the five view fields of WaveSampleActivity to views found under a source view and
 * clears them again on unbind; the held target reference is what marks the binding as live.
 */
package com.syrotix.baou.module.device.portable;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.widget.TitleBar;

public class WaveSampleActivity_ViewBinding implements Unbinder {
  private WaveSampleActivity target;

  @UiThread
  public WaveSampleActivity_ViewBinding(WaveSampleActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.mStepPreIv = Utils.findRequiredViewAsType(source, R.id.iv_pre, "field 'mStepPreIv'", AppCompatImageView.class);
    target.mStepNextIv = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'mStepNextIv'", AppCompatImageView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tvInfo, "field 'tvInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WaveSampleActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.viewPager = null;
    target.mStepPreIv = null;
    target.mStepNextIv = null;
    target.tvInfo = null;
  }
}
