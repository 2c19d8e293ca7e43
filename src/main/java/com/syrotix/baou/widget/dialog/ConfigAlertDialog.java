/*
 * A PDialog that only supplies its layout resource; its builder creates instances through
 * newDialog, which subclasses can override to return another type.
 */
package com.syrotix.baou.widget.dialog;

import android.support.v4.app.FragmentManager;

import com.syrotix.baou.R;
import com.syrotix.baou.widget.dialog.base.PDialog;

public class ConfigAlertDialog extends PDialog {

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_device_collect_warning_single;
    }

    public static class ConfigAlertDialogBuilder extends PDialog.PDialogBuilder {

        public ConfigAlertDialogBuilder(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        protected PDialog createDialog() {
            return newDialog();
        }

        /**
         * Declared with the concrete return type so that callers and subclasses get a
         * ConfigAlertDialog.
         */
        protected ConfigAlertDialog newDialog() {
            return new ConfigAlertDialog();
        }
    }
}
