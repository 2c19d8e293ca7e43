/*
 * Callback for a click on a view in a list row, passing the view, holder, position and item.
 */
package com.syrotix.baou.common.listener;

import android.view.View;

import com.syrotix.baou.adapter.base.BaseViewHolder;

public interface ItemClickListener<T> {

    void onItemChildClick(View view, final BaseViewHolder holder, int position, T t);
}
