/*
 * Declares a dialog whose only own behavior is to give PDialog the
 * layout_add_medical_record_dialog layout. Factory creates it, and Builder only passes its
 * FragmentManager on to Factory.
 */
package com.syrotix.baou.widget.dialog;

import android.support.v4.app.FragmentManager;

import com.syrotix.baou.R;
import com.syrotix.baou.widget.dialog.base.PDialog;

public class AddMedicalRecordDialog extends PDialog {


    @Override
    protected int getLayoutRes() {
        return R.layout.layout_add_medical_record_dialog;
    }

    public static class Factory extends PDialog.PDialogBuilder {

        public Factory(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        protected PDialog createDialog() {
            return newDialog();
        }

        /**
         * The narrowed return type lets a Factory subclass swap in another dialog while
         * createDialog stays unchanged.
         */
        protected AddMedicalRecordDialog newDialog() {
            return new AddMedicalRecordDialog();
        }

    }

    public static class Builder extends Factory {
        public Builder(FragmentManager fragmentManager) { super(fragmentManager); }
    }
}
