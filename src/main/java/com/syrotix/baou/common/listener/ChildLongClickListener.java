/*
 * Callback for a long click inside a list row, given the holder, position and bean.
 */
package com.syrotix.baou.common.listener;

import com.syrotix.baou.adapter.base.BaseViewHolder;

public interface ChildLongClickListener<T> {

    void onChildLongClick(final BaseViewHolder holder, int position, T bean);
}
