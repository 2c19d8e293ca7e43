/*
 * Defines the detail dialog that content rows open. getLayoutId supplies its layout, and the
 * builder's build returns newDialog, so a subclass can override newDialog to change which dialog
 * is made. The adapter fills its views through a bind listener set on the builder.
 */
package com.syrotix.baou.module.home.prescriptions.unusual;

import android.support.v4.app.FragmentManager;

import com.syrotix.baou.R;
import com.syrotix.baou.widget.dialog.base.PDialog;

public class MedicAbnormalDetailDialog extends PDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.layout_medic_abnormal_detail_dialog;
    }

    public static class DetailDialogBuilder extends PDialog.PDialogBuilder {

        @Override
        protected PDialog build() {
            return newDialog();
        }

        public DetailDialogBuilder(FragmentManager fragmentManager) {
            super(fragmentManager);

        }

        protected MedicAbnormalDetailDialog newDialog() {
            return new MedicAbnormalDetailDialog();
        }
    }

}
