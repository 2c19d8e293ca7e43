/*
 * PDialog showing the plan-completion layout. EquipPlanFragment builds it through this Builder,
 * setting its size, filling tv_equip_plan_time and handling tv_cancel and tv_confirm; build()
 * returns a new instance from create().
 */
package com.syrotix.baou.module.device.equipplan;

import android.support.v4.app.FragmentManager;

import com.syrotix.baou.R;
import com.syrotix.baou.widget.dialog.base.PDialog;

public class EquipPlanCompleteDialog extends PDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_equip_plan_complete;
    }

    public static class Builder extends PDialog.PDialogBuilder {

        public Builder(FragmentManager fm) {
            super(fm);
        }

        protected EquipPlanCompleteDialog create() {
            return new EquipPlanCompleteDialog();
        }

        @Override
        protected PDialog build() {
            return create();
        }
    }
}
