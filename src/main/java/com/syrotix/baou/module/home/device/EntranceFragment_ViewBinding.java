/*
 * Connects the three entry images to EntranceFragment's click handlers and removes them again on
 * unbind. Each image is a required view, so a layout lacking one of these ids fails at bind time,
 * and each click goes through Butterknife's debouncing listener. The views are kept in fields so
 * unbind can clear their listeners; a second unbind throws.
 */
package com.syrotix.baou.module.home.device;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class EntranceFragment_ViewBinding extends BaseFragment_ViewBinding {
  private EntranceFragment target;

  private View viewIvHeadband;

  private View viewIvBluetoothWear;

  private View viewIvElectroencephalograph;

  @UiThread
  public EntranceFragment_ViewBinding(final EntranceFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_headband, "method 'headband'");
    viewIvHeadband = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.headband();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bluetooth_wear, "method 'bluetoothWear'");
    viewIvBluetoothWear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bluetoothWear();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_electroencephalograph, "method 'electroencephalograph'");
    viewIvElectroencephalograph = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.electroencephalograph();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind hit the exception above.
    target = null;

    viewIvHeadband.setOnClickListener(null);
    viewIvHeadband = null;
    viewIvBluetoothWear.setOnClickListener(null);
    viewIvBluetoothWear = null;
    viewIvElectroencephalograph.setOnClickListener(null);
    viewIvElectroencephalograph = null;

    super.unbind();
  }
}
