/*
 * Connects an EquipRemindFragment to its inflated views. The constructor looks up four required
 * views in the source by ID, stores them in the fragment's fields and wires the submit view's
 * click to addEquipRemind. unbind reverses all of this. The base binding is set up before this
 * class's work and torn down after it.
 */
package com.syrotix.baou.module.device.equipplan;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalveto.baou.libs.common.widget.SuperTextView;
import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class EquipRemindFragment_ViewBinding extends BaseFragment_ViewBinding {
  private EquipRemindFragment target;

  /**
   * Kept only so that unbind can remove the click listener from the submit view.
   */
  private View viewSubmitPrescriptions;

  @UiThread
  public EquipRemindFragment_ViewBinding(final EquipRemindFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the ID is absent from the layout. The message names both the
    // field and the click method that depend on this view.
    view = Utils.findRequiredView(source, R.id.tv_submit_prescriptions, "field 'tvSubmitPrescriptions' and method 'addEquipRemind'");
    target.tvSubmitPrescriptions = Utils.castView(view, R.id.tv_submit_prescriptions, "field 'tvSubmitPrescriptions'", SuperTextView.class);
    viewSubmitPrescriptions = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a quick double tap calls addEquipRemind once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addEquipRemind();
      }
    });
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.rvEmpty = Utils.findRequiredViewAsType(source, R.id.rv_empty, "field 'rvEmpty'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    EquipRemindFragment target = this.target;
    // A second call to unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSubmitPrescriptions = null;
    target.mRvList = null;
    target.mRefreshLayout = null;
    target.rvEmpty = null;

    viewSubmitPrescriptions.setOnClickListener(null);
    viewSubmitPrescriptions = null;

    super.unbind();
  }
}
