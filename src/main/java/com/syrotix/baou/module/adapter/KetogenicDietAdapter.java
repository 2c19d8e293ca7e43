/*
 * Binds rows of a ketogenic diet list without showing the item text; a tap on the card is
 * forwarded to the item-child click listener with the row's position and string, and is ignored
 * while no listener is set.
 */
package com.syrotix.baou.module.adapter;

import android.content.Context;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;

import java.util.List;

public class KetogenicDietAdapter extends BaseRvAdapter<String> {

    public KetogenicDietAdapter(Context context, List<String> datas, int layoutID) {
        super(context, datas, layoutID);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, String item, int position, int viewType) {
        holder.getView(R.id.cv_ketogenic_diet).setOnClickListener(v -> {
            if (onItemChildClickListener != null) {
                onItemChildClickListener.onItemChildClick(v, holder, position, item);
            }
        });
    }
}
