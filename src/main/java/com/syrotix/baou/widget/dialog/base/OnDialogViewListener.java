package com.syrotix.baou.widget.dialog.base;

/**
 * Another name of DialogViewInitializer.
 */
public interface OnDialogViewListener extends DialogViewInitializer {
}
