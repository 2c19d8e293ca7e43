/*
 * Connects BluetoothWearFragment's annotated fields and click handlers to views in the inflated
 * layout, and undoes that in unbind. Each required lookup reports the given field or method text
 * if the id cannot be found. Clicks go through DebouncingOnClickListener instances that forward to
 * bleDeviceOperate, cancel and openBluetooth. The clickable views are kept so unbind can detach
 * their listeners; a second unbind throws.
 */
package com.syrotix.baou.module.home.device;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.SettingItemWidget;
import com.syrotix.baou.widget.SwitchButton;

public class BluetoothWearFragment_ViewBinding extends BaseFragment_ViewBinding {
  private BluetoothWearFragment target;

  /**
   * Kept only so unbind can remove the click listeners.
   */
  private View rlConnectedDeviceView;
  private View cancelView;
  private View openView;

  @UiThread
  public BluetoothWearFragment_ViewBinding(final BluetoothWearFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    target.mBluetoothSwitch = Utils.findRequiredViewAsType(source, R.id.sb, "field 'mBluetoothSwitch'", SwitchButton.class);
    target.mLlConnectedDevice = Utils.findRequiredViewAsType(source, R.id.ll_connected_device, "field 'mLlConnectedDevice'", LinearLayout.class);
    // One lookup serves both the field and the click handler, so the view is found once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.rl_connected_device, "field 'mRlConnectedDevice' and method 'bleDeviceOperate'");
    target.mRlConnectedDevice = Utils.castView(view, R.id.rl_connected_device, "field 'mRlConnectedDevice'", SettingItemWidget.class);
    rlConnectedDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bleDeviceOperate();
      }
    });
    target.mFlContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mFlContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_open, "method 'openBluetooth'");
    openView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openBluetooth();
      }
    });
  }

  @Override
  public void unbind() {
    // The target reference is cleared before the fields, so a repeated call throws instead of
    // touching a released fragment.
    BluetoothWearFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvList = null;
    target.mBluetoothSwitch = null;
    target.mLlConnectedDevice = null;
    target.mRlConnectedDevice = null;
    target.mFlContainer = null;

    rlConnectedDeviceView.setOnClickListener(null);
    rlConnectedDeviceView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    openView.setOnClickListener(null);
    openView = null;

    // The base class releases its own bindings after this class's.
    super.unbind();
  }
}
