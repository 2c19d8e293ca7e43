/*
 * Dialog that only supplies its own layout to the base dialog and leaves all view handling to the
 * base class; its Builder returns a fresh instance on every build.
 */
package com.syrotix.baou.widget.dialog;

import android.support.v4.app.FragmentManager;

import com.syrotix.baou.R;
import com.syrotix.baou.widget.dialog.base.PDialog;

public class MyRemindDialog extends PDialog {
    @Override
    protected int getLayoutId() {
        return R.layout.layout_my_remind_dialog;
    }

    public static class Builder extends PDialog.PDialogBuilder {

        @Override
        protected PDialog build() {
            return create();
        }

        public Builder(FragmentManager m) {
            super(m);
        }

        protected MyRemindDialog create() {
            return new MyRemindDialog();
        }

    }
}
