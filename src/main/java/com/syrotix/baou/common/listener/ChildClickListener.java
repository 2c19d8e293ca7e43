/*
 * Callback for clicks inside a list row. The default onItemClick forwards to onChildClick with the
 * same arguments, so implementers need only the latter.
 */
package com.syrotix.baou.common.listener;

import com.syrotix.baou.adapter.base.BaseViewHolder;

public interface ChildClickListener<T> {

    void onChildClick(final BaseViewHolder holder, int position, T bean);

    default void onItemClick(BaseViewHolder holder, int position, T bean) { onChildClick(holder, position, bean); }
}
