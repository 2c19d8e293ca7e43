/*
 * Wires BluetoothWearTestFragment's view fields to the layout and routes scan-button clicks to
 * scanDevice, then undoes both on unbind. The constructor looks up each id with Butterknife's
 * required lookups, which throw if a view is missing or has the wrong type, so the layout must
 * contain all eight ids. unbind nulls every field, which is why the fragment's delayed scan
 * callback checks mPbScan before use.
 */
package com.syrotix.baou.module.home.device;

import android.support.annotation.UiThread;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.SwitchButton;

public class BluetoothWearTestFragment_ViewBinding extends BaseFragment_ViewBinding {
  private BluetoothWearTestFragment target;

  private View viewBtnScan;

  @UiThread
  public BluetoothWearTestFragment_ViewBinding(final BluetoothWearTestFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mSb = Utils.findRequiredViewAsType(source, R.id.sb, "field 'mSb'", SwitchButton.class);
    target.mLlBleDevice = Utils.findRequiredViewAsType(source, R.id.ll_ble_device, "field 'mLlBleDevice'", LinearLayout.class);
    target.mTvConnectedDevice = Utils.findRequiredViewAsType(source, R.id.tv_connected_device, "field 'mTvConnectedDevice'", TextView.class);
    target.mTvConnectStatus = Utils.findRequiredViewAsType(source, R.id.tv_connect_status, "field 'mTvConnectStatus'", TextView.class);
    target.mPb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'mPb'", ContentLoadingProgressBar.class);
    target.mPbScan = Utils.findRequiredViewAsType(source, R.id.pb_scan, "field 'mPbScan'", ContentLoadingProgressBar.class);
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    // The scan button is looked up once and serves as both the mBtnScan field and the click
    // source; keeping it in viewBtnScan lets unbind detach the listener.
    view = Utils.findRequiredView(source, R.id.btn_scan, "field 'mBtnScan' and method 'scanDevice'");
    target.mBtnScan = Utils.castView(view, R.id.btn_scan, "field 'mBtnScan'", Button.class);
    viewBtnScan = view;
    // Butterknife's debouncing listener ignores clicks arriving in quick succession before passing
    // one on to scanDevice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scanDevice();
      }
    });
  }

  @Override
  public void unbind() {
    BluetoothWearTestFragment target = this.target;
    // A second unbind fails fast instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSb = null;
    target.mLlBleDevice = null;
    target.mTvConnectedDevice = null;
    target.mTvConnectStatus = null;
    target.mPb = null;
    target.mPbScan = null;
    target.mRvList = null;
    target.mBtnScan = null;

    viewBtnScan.setOnClickListener(null);
    viewBtnScan = null;

    super.unbind();
  }
}
