/*
 * Looks up rv_list and refresh_layout in the fragment's view as required views of the stated
 * types, stores them in mRvList and mRefreshLayout, and clears both again on unbind before the
 * base binding's own unbind runs.
 */
package com.syrotix.baou.module.home.prescriptions.unusual;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MedicationDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
  private MedicationDetailFragment target;

  @UiThread
  public MedicationDetailFragment_ViewBinding(MedicationDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MedicationDetailFragment target = this.target;
    // Nulling target on the first unbind makes any second call fail with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvList = null;
    target.mRefreshLayout = null;

    super.unbind();
  }
}
