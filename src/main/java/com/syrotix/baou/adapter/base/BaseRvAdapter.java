/*
 * Fixes BaseAdapter's holder type to BaseViewHolder, leaving only the item type open; both
 * constructors pass straight through.
 */
package com.syrotix.baou.adapter.base;

import android.content.Context;

import java.util.List;

public abstract class BaseRvAdapter<T> extends BaseAdapter<T, BaseViewHolder> {

    public BaseRvAdapter(Context context, List<T> data, int layoutId) {
        super(context, data, layoutId);
    }

    public BaseRvAdapter(Context context, List<T> data, ViewTypeResolver<T> resolver) {
        super(context, data, resolver);
    }



}
