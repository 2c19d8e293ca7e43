/*
 * Links DrugRemindDialog to its layout. The constructor finds seven views by id, stores them in
 * the dialog's fields and sends clicks on the drug-name text to choiceDrugName. unbind sets those
 * fields to null and removes the click listener.
 */
package com.syrotix.baou.module.home.prescriptions.remind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.widget.MyRadioButton;
import com.nex3z.flowlayout.FlowLayout;

public class DrugRemindDialog_ViewBinding implements Unbinder {

  private DrugRemindDialog target;

  private View remindDrugNameView;

  @UiThread
  public DrugRemindDialog_ViewBinding(final DrugRemindDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing. The cast is done in a separate step because
    // this one view serves both a field and a click handler.
    view = Utils.findRequiredView(source, R.id.tv_remind_drugName, "field 'mRemindDrugNameTv' and method 'choiceDrugName'");
    target.mRemindDrugNameTv = Utils.castView(view, R.id.tv_remind_drugName, "field 'mRemindDrugNameTv'", TextView.class);
    // The view is kept so unbind can still remove its click listener after the dialog's field has
    // been cleared.
    remindDrugNameView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap opens the drug chooser only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choiceDrugName(p0);
      }
    });
    target.mAddRemindTagLayout = Utils.findRequiredViewAsType(source, R.id.add_remind_tag_layout,
        "field 'mAddRemindTagLayout'", FlowLayout.class);
    target.mRemindEachDoseEt = Utils.findRequiredViewAsType(source, R.id.remind_dialog_eachDose,
        "field 'mRemindEachDoseEt'", EditText.class);
    target.mRemindUnitTv = Utils.findRequiredViewAsType(source, R.id.remind_unit,
        "field 'mRemindUnitTv'", TextView.class);
    target.mRemindPeriodRb1 = Utils.findRequiredViewAsType(source, R.id.remind_period_rb1,
        "field 'mRemindPeriodRb1'", MyRadioButton.class);
    target.mRemindPeriodRb2 = Utils.findRequiredViewAsType(source, R.id.remind_period_rb2,
        "field 'mRemindPeriodRb2'", MyRadioButton.class);
    target.mRemindRemarkEt = Utils.findRequiredViewAsType(source, R.id.remind_dialog_remark,
        "field 'mRemindRemarkEt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrugRemindDialog target = this.target;
    // Calling unbind twice throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRemindDrugNameTv = null;
    target.mAddRemindTagLayout = null;
    target.mRemindEachDoseEt = null;
    target.mRemindUnitTv = null;
    target.mRemindPeriodRb1 = null;
    target.mRemindPeriodRb2 = null;
    target.mRemindRemarkEt = null;

    // Removing the listener drops the reference that the anonymous listener holds to the dialog.
    remindDrugNameView.setOnClickListener(null);
    remindDrugNameView = null;
  }
}
