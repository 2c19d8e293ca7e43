/*
 * Connects MedicalHistoryFragment to its layout. The constructor finds each of the ten views by id
 * and stores it in the fragment's matching field. The five row views also get a debouncing click
 * listener that passes the click on to onViewClicked, and they are kept in fields here so unbind
 * can detach those listeners. unbind may run only once; it nulls the fragment's fields, removes
 * the listeners and then unbinds the base class.
 */
package com.syrotix.baou.module.me;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.ScrollEditText;
import com.syrotix.baou.widget.TextAndEdit;

public class MedicalHistoryFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Nulled by unbind, which makes a second call throw.
   */
  private MedicalHistoryFragment target;

  private View diagnosisYearView;
  private View diagnosisTypeView;
  private View firstMedicalYearView;
  private View firstMedicalDrugView;
  private View currentDiagnosisTypeView;

  @UiThread
  public MedicalHistoryFragment_ViewBinding(final MedicalHistoryFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The first-age row is bound without a listener, so this class gives it no click handling.
    target.medicalHistoryFirstAge = Utils.findRequiredViewAsType(source, R.id.medical_history_first_age, "field 'medicalHistoryFirstAge'", TextAndEdit.class);
    // The view is found as a plain View first so the same object can be cast into the field and
    // also given the listener. The cast throws an exception naming the field if the layout's view
    // is not a TextAndEdit.
    view = Utils.findRequiredView(source, R.id.medical_history_diagnosis_year, "field 'medicalHistoryDiagnosisYear' and method 'onViewClicked'");
    target.medicalHistoryDiagnosisYear = Utils.castView(view, R.id.medical_history_diagnosis_year, "field 'medicalHistoryDiagnosisYear'", TextAndEdit.class);
    diagnosisYearView = view;
    // The debouncing listener ignores a quick repeat tap, so onViewClicked, and any picker it
    // opens, is not started twice from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.medical_history_diagnosis_type, "field 'medicalHistoryDiagnosisType' and method 'onViewClicked'");
    target.medicalHistoryDiagnosisType = Utils.castView(view, R.id.medical_history_diagnosis_type, "field 'medicalHistoryDiagnosisType'", TextAndEdit.class);
    diagnosisTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.medical_history_first_medical_year, "field 'medicalHistoryFirstMedicalYear' and method 'onViewClicked'");
    target.medicalHistoryFirstMedicalYear = Utils.castView(view, R.id.medical_history_first_medical_year, "field 'medicalHistoryFirstMedicalYear'", TextAndEdit.class);
    firstMedicalYearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.medical_history_first_medical_drug, "field 'medicalHistoryFirstMedicalDrug' and method 'onViewClicked'");
    target.medicalHistoryFirstMedicalDrug = Utils.castView(view, R.id.medical_history_first_medical_drug, "field 'medicalHistoryFirstMedicalDrug'", TextAndEdit.class);
    firstMedicalDrugView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This row is wired to onViewClicked like the other four rows; what the click does is decided
    // there by the view id.
    view = Utils.findRequiredView(source, R.id.medical_history_current_diagnosis_type, "field 'medicalHistoryCurrentDiagnosisType' and method 'onViewClicked'");
    target.medicalHistoryCurrentDiagnosisType = Utils.castView(view, R.id.medical_history_current_diagnosis_type, "field 'medicalHistoryCurrentDiagnosisType'", TextAndEdit.class);
    currentDiagnosisTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The four text boxes are bound as plain fields with no click handling.
    target.etAllergyHistory = Utils.findRequiredViewAsType(source, R.id.et_allergy_history, "field 'etAllergyHistory'", ScrollEditText.class);
    target.etUntowardEffect = Utils.findRequiredViewAsType(source, R.id.et_untoward_effect, "field 'etUntowardEffect'", ScrollEditText.class);
    target.etFamilyHistory = Utils.findRequiredViewAsType(source, R.id.et_family_history, "field 'etFamilyHistory'", ScrollEditText.class);
    target.etBloodHistory = Utils.findRequiredViewAsType(source, R.id.et_blood_history, "field 'etBloodHistory'", ScrollEditText.class);
  }

  @Override
  public void unbind() {
    MedicalHistoryFragment target = this.target;
    // A second unbind finds target null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.medicalHistoryFirstAge = null;
    target.medicalHistoryDiagnosisYear = null;
    target.medicalHistoryDiagnosisType = null;
    target.medicalHistoryFirstMedicalYear = null;
    target.medicalHistoryFirstMedicalDrug = null;
    target.medicalHistoryCurrentDiagnosisType = null;
    target.etAllergyHistory = null;
    target.etUntowardEffect = null;
    target.etFamilyHistory = null;
    target.etBloodHistory = null;

    // Removing the listeners drops the anonymous listeners that capture the fragment, so after
    // unbind the views no longer reference it.
    diagnosisYearView.setOnClickListener(null);
    diagnosisYearView = null;
    diagnosisTypeView.setOnClickListener(null);
    diagnosisTypeView = null;
    firstMedicalYearView.setOnClickListener(null);
    firstMedicalYearView = null;
    firstMedicalDrugView.setOnClickListener(null);
    firstMedicalDrugView = null;
    currentDiagnosisTypeView.setOnClickListener(null);
    currentDiagnosisTypeView = null;

    super.unbind();
  }
}
