/*
 * Binds HeadbandFragment's list, switch and container views by id and attaches debounced click
 * listeners to the cancel and open-Bluetooth buttons. unbind reverses this once: it nulls the
 * fragment's view fields, detaches both listeners and then releases the base bindings; a second
 * call throws IllegalStateException.
 */
package com.syrotix.baou.module.home.device.handband;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.SwitchButton;

public class HeadbandFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set to null by unbind, which makes a second call throw.
   */
  private HeadbandFragment target;

  /**
   * Kept only so unbind can remove their listeners.
   */
  private View cancelView;
  private View openBluetoothView;

  @UiThread
  public HeadbandFragment_ViewBinding(final HeadbandFragment target, View source) {
    super(target, source);
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has the wrong type.
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    target.mBluetoothSwitch =
        Utils.findRequiredViewAsType(source, R.id.sb, "field 'mBluetoothSwitch'", SwitchButton.class);
    target.mFlContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mFlContainer'", FrameLayout.class);

    cancelView = Utils.findRequiredView(source, R.id.tv_cancel, "method 'cancel'");
    // Debounced, so extra taps arriving before the first click is dispatched are dropped.
    cancelView.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });

    openBluetoothView = Utils.findRequiredView(source, R.id.tv_open, "method 'openBluetooth'");
    openBluetoothView.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.openBluetooth();
      }
    });
  }


  @Override
  public void unbind() {
    HeadbandFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvList = null;
    target.mBluetoothSwitch = null;
    target.mFlContainer = null;

    // Listeners are removed before the views are dropped, so a late tap cannot reach the unbound
    // fragment.
    cancelView.setOnClickListener(null);
    cancelView = null;
    openBluetoothView.setOnClickListener(null);
    openBluetoothView = null;

    super.unbind();
  }
}
