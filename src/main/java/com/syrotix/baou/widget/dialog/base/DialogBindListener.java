package com.syrotix.baou.widget.dialog.base;

/**
 * Another name of DialogViewInitializer.
 */
public interface DialogBindListener extends DialogViewInitializer {
}
