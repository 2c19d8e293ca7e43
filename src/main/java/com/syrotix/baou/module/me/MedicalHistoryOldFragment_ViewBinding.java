/*
 * Binds the medical history fragment's views by id into its fields and routes clicks on the
 * diagnosis date, diagnosis type and medication period views to its onViewClicked. unbind clears
 * those fields and listeners and may run only once.
 */
package com.syrotix.baou.module.me;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.a.a_2;
import butterknife.a.b_2;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.ScrollEditText;
import com.nex3z.flowlayout.FlowLayout;

public class MedicalHistoryOldFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Cleared in unbind; a null value marks the binding as already released.
     */
    private MedicalHistoryOldFragment target;

    /**
     * The three clickable views are kept so unbind can detach their listeners.
     */
    private View firstDiagnosisTimeView;
    private View dosageTypeView;
    private View medicalCycleView;

    @UiThread
    public MedicalHistoryOldFragment_ViewBinding(final MedicalHistoryOldFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.etFirstAttackAge = b_2.b(source, R.id.et_first_attack_age, "field 'etFirstAttackAge'", EditText.class);
        // The view is fetched once, assigned to the typed field, then stored so its listener can
        // be removed later.
        view = b_2.a(source, R.id.tv_first_diagnosis_time, "field 'firstDiagnosisTime' and method 'onViewClicked'");
        target.firstDiagnosisTime = b_2.c(view, R.id.tv_first_diagnosis_time, "field 'firstDiagnosisTime'", TextView.class);
        firstDiagnosisTimeView = view;
        // Each listener forwards to onViewClicked, which switches on the clicked view's id.
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View v) {
                target.onViewClicked(v);
            }
        });
        view = b_2.a(source, R.id.tv_dosage_type, "field 'dosageType' and method 'onViewClicked'");
        target.dosageType = b_2.c(view, R.id.tv_dosage_type, "field 'dosageType'", TextView.class);
        dosageTypeView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View v) {
                target.onViewClicked(v);
            }
        });
        view = b_2.a(source, R.id.tv_medical_cycle, "field 'medicalCycle' and method 'onViewClicked'");
        target.medicalCycle = b_2.c(view, R.id.tv_medical_cycle, "field 'medicalCycle'", TextView.class);
        medicalCycleView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View v) {
                target.onViewClicked(v);
            }
        });
        target.years = b_2.b(source, R.id.tv_years, "field 'years'", TextView.class);
        target.mTagLayout = b_2.b(source, R.id.tag_layout, "field 'mTagLayout'", FlowLayout.class);
        target.mTagLayout2 = b_2.b(source, R.id.tag_layout2, "field 'mTagLayout2'", FlowLayout.class);
        target.mEtAttackStatus = b_2.b(source, R.id.et_attack_status, "field 'mEtAttackStatus'", ScrollEditText.class);
        target.mEtAttackAfter = b_2.b(source, R.id.et_attack_after, "field 'mEtAttackAfter'", ScrollEditText.class);
        target.mEtAllergyHistory = b_2.b(source, R.id.et_allergy_history, "field 'mEtAllergyHistory'", ScrollEditText.class);
        target.mEtUntowardEffect = b_2.b(source, R.id.et_untoward_effect, "field 'mEtUntowardEffect'", ScrollEditText.class);
    }

    @Override
    public void unbind() {
        MedicalHistoryOldFragment target = this.target;
        // A second unbind throws instead of silently running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields are nulled, so a repeated call fails at the
        // check above.
        this.target = null;

        target.etFirstAttackAge = null;
        target.firstDiagnosisTime = null;
        target.dosageType = null;
        target.medicalCycle = null;
        target.years = null;
        target.mTagLayout = null;
        target.mTagLayout2 = null;
        target.mEtAttackStatus = null;
        target.mEtAttackAfter = null;
        target.mEtAllergyHistory = null;
        target.mEtUntowardEffect = null;

        // Detaching the listeners drops the views' references to the fragment, which each
        // anonymous listener holds through target.
        firstDiagnosisTimeView.setOnClickListener(null);
        firstDiagnosisTimeView = null;
        dosageTypeView.setOnClickListener(null);
        dosageTypeView = null;
        medicalCycleView.setOnClickListener(null);
        medicalCycleView = null;

        // The base binding is released last, after this class's own fields and listeners.
        super.unbind();
    }
}
