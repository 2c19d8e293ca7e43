/*
 * Connects MedicationAbnormalOperateDialog to its layout. The constructor looks up each view by
 * id, checks its type and assigns it to the matching dialog field, then routes clicks on the
 * submit button to submit() through a debouncing listener. unbind reverses this: it clears every
 * field and the click listener. A second call to unbind throws, because the first call has already
 * cleared the target.
 */
package com.syrotix.baou.module.home.prescriptions.unusual;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;

public class MedicationAbnormalOperateDialog_ViewBinding implements Unbinder {
  private MedicationAbnormalOperateDialog target;

  private View submitView;

  @UiThread
  public MedicationAbnormalOperateDialog_ViewBinding(MedicationAbnormalOperateDialog target,
      View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the view is missing or has another
    // type, so the dialog's fields are never left null after binding.
    target.mAbnormalLayout = Utils.findRequiredViewAsType(source, R.id.ll_abnormal_influence, "field 'mAbnormalLayout'", ViewGroup.class);
    target.mBeAbnormalRg = Utils.findRequiredViewAsType(source, R.id.rbDrugBeAbnormalRadioGroup, "field 'mBeAbnormalRg'", RadioGroup.class);
    target.mDrugNameTv = Utils.findRequiredViewAsType(source, R.id.add_abnormal_drugName, "field 'mDrugNameTv'", TextView.class);
    target.mDrugTimeTv = Utils.findRequiredViewAsType(source, R.id.add_abnormal_time, "field 'mDrugTimeTv'", TextView.class);
    target.mDrugTimeRg = Utils.findRequiredViewAsType(source, R.id.rbDrugTimeRadioGroup, "field 'mDrugTimeRg'", RadioGroup.class);
    target.mDrugDoseEt = Utils.findRequiredViewAsType(source, R.id.et_add_abnormal_realDose, "field 'mDrugDoseEt'", EditText.class);
    target.mDrugUnitTv = Utils.findRequiredViewAsType(source, R.id.abnormal_unit, "field 'mDrugUnitTv'", TextView.class);
    target.mDrugReasonEt = Utils.findRequiredViewAsType(source, R.id.et_add_abnormal_reason, "field 'mDrugReasonEt'", EditText.class);
    target.mDrugInfluenceEt = Utils.findRequiredViewAsType(source, R.id.et_add_abnormal_influence, "field 'mDrugInfluenceEt'", EditText.class);
    submitView = Utils.findRequiredView(source, R.id.tv_submit, "method 'submit'");
    // The debouncing listener drops rapid repeat clicks, so submit is not run twice for one quick
    // double tap.
    submitView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MedicationAbnormalOperateDialog target = this.target;
    // Clearing the target first is what makes a repeated unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAbnormalLayout = null;
    target.mBeAbnormalRg = null;
    target.mDrugNameTv = null;
    target.mDrugTimeTv = null;
    target.mDrugTimeRg = null;
    target.mDrugDoseEt = null;
    target.mDrugUnitTv = null;
    target.mDrugReasonEt = null;
    target.mDrugInfluenceEt = null;

    // Removing the listener stops it from keeping a reference to the dialog after unbind.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
