/*
 * Inflates the edit dialog layout and, after the base setup, moves the cursor of the content field
 * to the end of any text already there.
 */
package com.syrotix.baou.widget.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syrotix.baou.R;
import com.syrotix.baou.widget.dialog.base.PDialog;

public class ModifyEtDialog extends PDialog {

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_modify_et_dialog;
    }

    @Override
    protected void setupViews(View rootView) {
        super.setupViews(rootView);
        EditText et = getViewHelper().getView(R.id.et_content);
        // A missing field or empty text is left alone; otherwise the cursor goes to index length,
        // just after the last character, so typing continues the text.
        if (et != null) {
            Editable editable = et.getText();
            if (!TextUtils.isEmpty(editable)) {
                et.setSelection(editable.length());
            }
        }
    }
}
