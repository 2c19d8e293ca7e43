/*
 * Links AddMedicationBloodDialog to its layout: the constructor finds the inspection-result
 * EditText in the source view and stores it in the dialog's field, and unbind clears that field.
 */
package com.syrotix.baou.module.home.prescriptions.chroma;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrotix.baou.R;

public class AddMedicationBloodDialog_ViewBinding implements Unbinder {

  private AddMedicationBloodDialog target;

  @UiThread
  public AddMedicationBloodDialog_ViewBinding(AddMedicationBloodDialog target, View source) {
    this.target = target;

    target.mDrugDoseEt = Utils.findRequiredViewAsType(source, R.id.blood_dialog_inspectionResult,
        "field 'mDrugDoseEt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddMedicationBloodDialog target = this.target;
    // A second unbind call throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrugDoseEt = null;
  }
}
