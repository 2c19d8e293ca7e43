/*
 * A dialog with one text field for a medication blood inspection result. Once the base dialog has
 * created the view, ButterKnife binds the field, and a click on the root view closes the soft
 * keyboard for it. The nested builder gives the base builder a new instance of this dialog through
 * createDialog.
 */
package com.syrotix.baou.module.home.prescriptions.chroma;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrotix.baou.R;
import com.syrotix.baou.widget.dialog.base.PDialog;

import neu.common.wrapper.utils.KeyboardUtils;

public class AddMedicationBloodDialog extends PDialog {

    @BindView(R.id.blood_dialog_inspectionResult)
    EditText mDrugDoseEt;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Taps on the dialog body outside the field hide the keyboard; binding must run first
        // because hideKeyboard reads mDrugDoseEt.
        view.setOnClickListener(v -> hideKeyboard(v));
    }

    private void hideKeyboard(View view) {
        KeyboardUtils.Companion.hideKeyboard(view.getContext(), mDrugDoseEt);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_add_medication_blood_dialog;
    }

    public static class AddMedicationBloodDialogBuilder extends PDialog.PDialogBuilder {

        public AddMedicationBloodDialogBuilder(FragmentManager manager) {
            super(manager);
        }

        @Override
        protected PDialog createDialog() {
            return newDialog();
        }

        protected AddMedicationBloodDialog newDialog() {
            return new AddMedicationBloodDialog();
        }
    }
}
