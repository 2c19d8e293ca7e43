/*
 * Attaches PrescriptionsFragment2's annotated fields to views in the inflated layout and forwards
 * clicks on the add row to onViewClicked; unbind reverses every step. The required lookups throw
 * when an id is absent or the view has the wrong type.
 */
package com.syrotix.baou.module.home.prescriptions;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PrescriptionsFragment2_ViewBinding extends BaseFragment_ViewBinding {
  private PrescriptionsFragment2 target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View addDrugListView;

  @UiThread
  public PrescriptionsFragment2_ViewBinding(final PrescriptionsFragment2 target, View source) {
    super(target, source);

    this.target = target;

    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mLlCab = Utils.findRequiredViewAsType(source, R.id.ll_cab, "field 'mLlCab'", LinearLayout.class);
    View view = Utils.findRequiredView(source, R.id.ll_add_drugList, "field 'llAddDrugList' and method 'onViewClicked'");
    target.llAddDrugList = Utils.castView(view,
        R.id.ll_add_drugList, "field 'llAddDrugList'", LinearLayout.class);
    addDrugListView = view;
    // The debouncing listener drops further clicks until the current one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PrescriptionsFragment2 target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvList = null;
    target.mRefreshLayout = null;
    target.mLlCab = null;
    target.llAddDrugList = null;

    // The listener is removed before the reference is dropped so that the view no longer calls
    // into the fragment.
    addDrugListView.setOnClickListener(null);
    addDrugListView = null;

    super.unbind();
  }
}
