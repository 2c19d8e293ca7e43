package com.syrotix.baou.widget.dialog.base;

import android.support.annotation.IdRes;
import android.view.View;

/**
 * What a dialog's callbacks get to reach its views.
 */
public interface DialogCallback {

    <V extends View> V findView(@IdRes int id);

    <V extends View> V getView(@IdRes int id);
}
