package com.syrotix.baou.widget.dialog.base;

import android.support.annotation.IdRes;
import android.util.SparseArray;
import android.view.View;

/**
 * Finds and keeps the views of a dialog's layout by id. Handed to the initializer and click
 * listeners of a PDialog.
 */
public class DialogViewHelper implements DialogViewHolder {

    private final View rootView;
    private final SparseArray<View> views = new SparseArray<>();

    public DialogViewHelper(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int id) {
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return (V) view;
    }

    @Override
    public <V extends View> V findView(@IdRes int id) {
        return getView(id);
    }

    public <V extends View> V findViewById(@IdRes int id) {
        return getView(id);
    }
}
