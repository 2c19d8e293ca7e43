package com.syrotix.baou.widget.dialog.base;

/**
 * Another name of DialogClickListener.
 */
public interface OnDialogButtonListener extends DialogClickListener {
}
