package com.syrotix.baou.widget.dialog.base;

import android.support.annotation.IdRes;
import android.view.View;

/**
 * Looks up the views of a shown dialog by id.
 */
public interface DialogViewHolder extends DialogCallback {

    <V extends View> V getView(@IdRes int id);
}
