/*
 * Plain dialog showing the title layout. Factory makes the base builder create it, and Builder and
 * TitleDialogBuilder are alternative names for Factory that add nothing.
 */
package com.syrotix.baou.widget.dialog;

import android.support.v4.app.FragmentManager;

import com.syrotix.baou.R;
import com.syrotix.baou.widget.dialog.base.PDialog;

public class TitleDialog extends PDialog{
    @Override
    protected int getLayoutRes() {
        return R.layout.layout_title_dialog;
    }

    public static class Factory extends PDialog.PDialogBuilder {

        public Factory(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        protected PDialog newDialog() {
            return createDialog();
        }

        /**
         * Returns the concrete type; newDialog passes it on to the base builder.
         */
        protected TitleDialog createDialog() {
            return new TitleDialog();
        }
    }

    public static class Builder extends Factory {
        public Builder(FragmentManager fragmentManager) { super(fragmentManager); }
    }

    public static class TitleDialogBuilder extends Factory {
        public TitleDialogBuilder(FragmentManager fragmentManager) { super(fragmentManager); }
    }
}
