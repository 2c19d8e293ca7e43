/*
 * Connects MedicationAbnormalFragment's five view fields to views in its layout and clears them
 * again. The constructor finds each id under source and requires it to exist with the expected
 * type. unbind nulls the stored target first, then each field, and then lets the base class
 * unbind.
 */
package com.syrotix.baou.module.home.prescriptions.unusual;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseFragment_ViewBinding;

public class MedicationAbnormalFragment_ViewBinding extends BaseFragment_ViewBinding {
  private MedicationAbnormalFragment target;

  @UiThread
  public MedicationAbnormalFragment_ViewBinding(MedicationAbnormalFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mFilterGroup = Utils.findRequiredViewAsType(source, R.id.rbFilterGroup, "field 'mFilterGroup'", RadioGroup.class);
    target.mSubmitTv = Utils.findRequiredViewAsType(source, R.id.tv_submit_prescriptions, "field 'mSubmitTv'", TextView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mEmptyLayout'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    MedicationAbnormalFragment target = this.target;
    // A second unbind finds the target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mFilterGroup = null;
    target.mSubmitTv = null;
    target.mEmptyLayout = null;

    // The base class clears its own bindings only after this class has released the fragment's
    // fields.
    super.unbind();
  }
}
