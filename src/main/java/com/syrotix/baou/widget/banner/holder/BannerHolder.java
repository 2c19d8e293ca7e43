package com.syrotix.baou.widget.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * Makes the view of one banner page and fills it with the page's data. The banner calls
 * updateUI; a holder overrides it or one of its other names, updateView, display and bindView.
 */
public interface BannerHolder<T> {

    View createView(Context context);

    default void updateUI(Context context, int position, T data) {
        updateView(context, position, data);
    }

    default void updateView(Context context, int position, T data) {
        display(context, position, data);
    }

    default void display(Context context, int position, T data) {
        bindView(context, position, data);
    }

    default void bindView(Context context, int position, T data) {
    }
}
