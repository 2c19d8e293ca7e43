/*
 * Long-click counterpart of ItemClickListener that returns a boolean result to its caller.
 */
package com.syrotix.baou.common.listener;

import android.view.View;

import com.syrotix.baou.adapter.base.BaseViewHolder;

public interface ItemLongClickListener<T> {

    boolean onItemChildLongClick(View view, final BaseViewHolder holder, int position, T t);
}
