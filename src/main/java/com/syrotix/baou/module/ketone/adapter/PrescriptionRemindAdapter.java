/*
 * Binds each reminder row's two taking buttons to the item-child listener, passing the tapped
 * view, holder, position and item. Both buttons send the same arguments, so the listener tells
 * them apart by the view. Taps are dropped while no listener is set.
 */
package com.syrotix.baou.module.ketone.adapter;

import android.content.Context;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;

import java.util.List;

public class PrescriptionRemindAdapter extends BaseRvAdapter<String> {
    public PrescriptionRemindAdapter(Context context, List<String> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item, int pos, int type) {
        holder.getView(R.id.tv_normal_taking).setOnClickListener(view -> {
            if (onItemChildClickListener != null) {
                onItemChildClickListener.onItemChildClick(view, holder, pos, item);
            }
        });
        holder.getView(R.id.tv_abnormal_taking).setOnClickListener(view -> {
            if (onItemChildClickListener != null) {
                onItemChildClickListener.onItemChildClick(view, holder, pos, item);
            }
        });
    }
}
