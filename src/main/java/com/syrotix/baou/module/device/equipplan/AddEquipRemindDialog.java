/*
 * Supplies a PDialog whose content is the add-equip-remind layout; its Builder extends
 * PDialog.PDialogBuilder and answers build() with a fresh instance from create().
 */
package com.syrotix.baou.module.device.equipplan;

import android.support.v4.app.FragmentManager;

import com.syrotix.baou.R;
import com.syrotix.baou.widget.dialog.base.PDialog;

public class AddEquipRemindDialog extends PDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.layout_add_equip_remind_dialog;
    }

    public static class Builder extends PDialog.PDialogBuilder {

        public Builder(FragmentManager fm) {
            super(fm);
        }

        protected AddEquipRemindDialog create() {
            return new AddEquipRemindDialog();
        }

        @Override
        protected PDialog build() {
            return create();
        }
    }
}
