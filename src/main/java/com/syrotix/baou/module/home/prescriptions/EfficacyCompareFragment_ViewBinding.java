/*
 * Wires EfficacyCompareFragment to its layout. The constructor looks up nine views by id, assigns
 * them to the fragment's fields, and attaches a click listener on the prescription-selector row
 * that calls selectPrescriptionsNumber. unbind reverses each step and then delegates to the base
 * binding, just as the constructor lets the base binding run first.
 */
package com.syrotix.baou.module.home.prescriptions;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.recyclerviewpager.RecyclerViewPager;

public class EfficacyCompareFragment_ViewBinding extends BaseFragment_ViewBinding {
  private EfficacyCompareFragment target;

  /**
   * Kept so unbind can remove the listener from the same view it was set on.
   */
  private View selectPrescriptionsView;

  @UiThread
  public EfficacyCompareFragment_ViewBinding(final EfficacyCompareFragment target, View source) {
    super(target, source);
    this.target = target;

    target.mTvCurrentTakingTime = Utils.findRequiredViewAsType(source, R.id.tv_current_taking_time, "field 'mTvCurrentTakingTime'", TextView.class);
    target.mTvCompareTakingTime = Utils.findRequiredViewAsType(source, R.id.tv_compare_taking_time, "field 'mTvCompareTakingTime'", TextView.class);
    target.mTvCurrentPrescriptions = Utils.findRequiredViewAsType(source, R.id.tv_current_prescriptions, "field 'mTvCurrentPrescriptions'", TextView.class);
    target.mTvComparePrescriptions = Utils.findRequiredViewAsType(source, R.id.tv_compare_prescriptions, "field 'mTvComparePrescriptions'", TextView.class);
    target.mTvCurrentPrescriptionsCycle = Utils.findRequiredViewAsType(source, R.id.tv_current_prescriptions_cycle, "field 'mTvCurrentPrescriptionsCycle'", TextView.class);
    target.mTvComparePrescriptionsCycle = Utils.findRequiredViewAsType(source, R.id.tv_compare_prescriptions_cycle, "field 'mTvComparePrescriptionsCycle'", TextView.class);
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    target.mTablayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTablayout'", TabLayout.class);
    target.mRvChart = Utils.findRequiredViewAsType(source, R.id.rv_chart, "field 'mRvChart'", RecyclerViewPager.class);
    // Looked up as a plain View because only its click is needed. This throws if
    // ll_select_prescriptions_number is missing from the layout.
    View view = Utils.findRequiredView(source, R.id.ll_select_prescriptions_number, "method 'selectPrescriptionsNumber'");
    selectPrescriptionsView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a quick
    // double tap opens the selector only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPrescriptionsNumber();
      }
    });
  }

  @Override
  public void unbind() {
    EfficacyCompareFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind throws IllegalStateException instead of
    // running twice.
    this.target = null;

    target.mTvCurrentTakingTime = null;
    target.mTvCompareTakingTime = null;
    target.mTvCurrentPrescriptions = null;
    target.mTvComparePrescriptions = null;
    target.mTvCurrentPrescriptionsCycle = null;
    target.mTvComparePrescriptionsCycle = null;
    target.mRvList = null;
    target.mTablayout = null;
    target.mRvChart = null;

    // Removing the listener drops its reference to the fragment.
    selectPrescriptionsView.setOnClickListener(null);
    selectPrescriptionsView = null;

    super.unbind();
  }
}
