/*
 * A PDialog that only supplies its layout resource, with a builder whose createDialog returns a
 * new instance through the overridable newDialog.
 */
package com.syrotix.baou.widget.dialog;

import android.support.v4.app.FragmentManager;

import com.syrotix.baou.R;
import com.syrotix.baou.widget.dialog.base.PDialog;

public class ConfigDialog extends PDialog {

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_device_collect_warning;
    }

    public static class ConfigDialogBuilder extends PDialog.PDialogBuilder {

        public ConfigDialogBuilder(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        protected PDialog createDialog() {
            return newDialog();
        }

        protected ConfigDialog newDialog() {
            return new ConfigDialog();
        }
    }

    /**
     * Another name for ConfigDialogBuilder that adds nothing; it exists so pages can build the
     * dialog under that name.
     */
    public static class Builder extends ConfigDialogBuilder {
        public Builder(FragmentManager fragmentManager) { super(fragmentManager); }
    }
}
