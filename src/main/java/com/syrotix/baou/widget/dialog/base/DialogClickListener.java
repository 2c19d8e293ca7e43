package com.syrotix.baou.widget.dialog.base;

import android.view.View;

/**
 * Gets the clicks on the views whose ids were given to the dialog's builder.
 */
public interface DialogClickListener {

    void onViewClick(DialogViewHelper helper, View view, PDialog dialog);
}
