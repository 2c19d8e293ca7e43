package com.syrotix.baou.widget.dialog.base;

import android.view.View;

/**
 * Runs once the dialog's layout is inflated, to fill its views.
 */
public interface DialogViewInitializer {

    void onInitView(DialogViewHelper helper, View view, PDialog dialog);
}
