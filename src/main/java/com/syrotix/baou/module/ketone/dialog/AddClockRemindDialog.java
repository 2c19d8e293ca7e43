/*
 * A dialog built on PDialog that shows the add-clock-reminder layout and adds no view logic of its
 * own. The nested builder's build() returns a fresh instance from create(), so subclasses can swap
 * the dialog type by overriding create().
 */
package com.syrotix.baou.module.ketone.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.widget.dialog.base.PDialog;

/**
 * 添加闹钟提醒
 */

public class AddClockRemindDialog extends PDialog {
    @Override
    protected void onInitView(View v) {
        super.onInitView(v);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_add_clock_remind_dialog;
    }

    /**
     * Builder that takes a FragmentManager through PDialogBuilder; build() delegates to create()
     * for the concrete instance.
     */
    public static class ClockRemindDialogBuilder extends PDialogBuilder {

        @Override
        protected PDialog build() {
            return create();
        }

        public ClockRemindDialogBuilder(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        protected AddClockRemindDialog create() {
            return new AddClockRemindDialog();
        }
    }
}
