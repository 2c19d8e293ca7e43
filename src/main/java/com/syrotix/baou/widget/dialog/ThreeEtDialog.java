/*
 * Shows three inputs for morning, afternoon and evening, each limited to decimal numbers. The base
 * setup runs first, and only then are the fields looked up and configured.
 */
package com.syrotix.baou.widget.dialog;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syrotix.baou.R;
import com.syrotix.baou.widget.dialog.base.PDialog;

public class ThreeEtDialog extends PDialog {

    private EditText morningInput;
    private EditText afternoonInput;
    private EditText eveningInput;

    @Override
    protected void setupViews(View root) {
        super.setupViews(root);
        morningInput = getViewHelper().getView(R.id.et_morning);
        afternoonInput = getViewHelper().getView(R.id.et_afternoon);
        eveningInput = getViewHelper().getView(R.id.et_evening);
        // Moves the cursor to the end of any text already in the morning field, so typing appends
        // to it; an empty field is skipped.
        Editable editable = morningInput.getText();
        if (!TextUtils.isEmpty(editable)) {
            morningInput.setSelection(editable.length());
        }
        // The number class with the decimal flag accepts digits and a decimal point.
        morningInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        afternoonInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        eveningInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_three_et_dialog;
    }
}
