package com.syrotix.baou.widget.dialog.base;

/**
 * Looks up the views of a shown dialog by id (another name of DialogCallback).
 */
public interface DialogViewHolder extends DialogCallback {
}
