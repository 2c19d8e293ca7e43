/*
 * Finds every view field of PrescriptionsRemindFragment in its layout and sends clicks on the
 * empty-state add button to onClick through a debouncing listener. unbind reverses this: it
 * refuses a second call, nulls all ten view fields, takes the click listener off the saved button
 * view and then lets the parent binding release its own state.
 */
package com.syrotix.baou.module.ketone;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class PrescriptionsRemindFragment_ViewBinding extends BaseFragment_ViewBinding {
  private PrescriptionsRemindFragment target;

  /**
   * Holds the add button on its own, so unbind can still remove its listener after
   * target.tvEmptyAdd is cleared.
   */
  private View viewEmptyAdd;

  @UiThread
  public PrescriptionsRemindFragment_ViewBinding(final PrescriptionsRemindFragment target,
      View source) {
    // The parent binding runs first, before any field of this class is assigned.
    super(target, source);

    this.target = target;

    View view;
    // Each typed lookup throws if its id is missing from source or the view has a different class,
    // so the layout must provide all of them.
    target.tvPrescriptionNumber = Utils.findRequiredViewAsType(source, R.id.tv_prescription_number, "field 'tvPrescriptionNumber'", TextView.class);
    target.tvPrescriptionCycle = Utils.findRequiredViewAsType(source, R.id.tv_prescription_cycle, "field 'tvPrescriptionCycle'", TextView.class);
    target.tvInsistDay = Utils.findRequiredViewAsType(source, R.id.tv_prescription_insist_now, "field 'tvInsistDay'", TextView.class);
    target.tvInsistTotalDay = Utils.findRequiredViewAsType(source, R.id.tv_prescription_insist_total, "field 'tvInsistTotalDay'", TextView.class);
    target.tvDoneTimes = Utils.findRequiredViewAsType(source, R.id.tv_done_times, "field 'tvDoneTimes'", TextView.class);
    target.rvPrescriptionTaking = Utils.findRequiredViewAsType(source, R.id.rv_prescription_taking, "field 'rvPrescriptionTaking'", RecyclerView.class);
    target.llPrescriptionsRemindEmpty = Utils.findRequiredViewAsType(source, R.id.ll_prescriptions_remind_empty, "field 'llPrescriptionsRemindEmpty'", LinearLayout.class);
    target.listEmptyTitle = Utils.findRequiredViewAsType(source, R.id.list_empty_title, "field 'listEmptyTitle'", TextView.class);
    target.listEmptyTip = Utils.findRequiredViewAsType(source, R.id.list_empty_tip, "field 'listEmptyTip'", TextView.class);
    // The add view is looked up untyped first because it serves both a field and a click method;
    // castView then checks that it is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_empty_add, "field 'tvEmptyAdd' and method 'onClick'");
    target.tvEmptyAdd = Utils.castView(view, R.id.tv_empty_add, "field 'tvEmptyAdd'", TextView.class);
    viewEmptyAdd = view;
    // The debouncing listener drops a click that comes too soon after one already handled, so a
    // fast double tap does not start two PrescriptionsFragments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local lets its fields be cleared after the instance field is nulled.
    PrescriptionsRemindFragment target = this.target;
    // Unbinding twice throws here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPrescriptionNumber = null;
    target.tvPrescriptionCycle = null;
    target.tvInsistDay = null;
    target.tvInsistTotalDay = null;
    target.tvDoneTimes = null;
    target.rvPrescriptionTaking = null;
    target.llPrescriptionsRemindEmpty = null;
    target.listEmptyTitle = null;
    target.listEmptyTip = null;
    target.tvEmptyAdd = null;

    // Removing the listener stops later clicks from reaching a fragment whose views have been
    // released.
    viewEmptyAdd.setOnClickListener(null);
    viewEmptyAdd = null;

    // The parent unbind runs last, the reverse of the constructor, where the parent ran first.
    super.unbind();
  }
}
