/*
 * Fills each row of the nested observation list. The bound string is not read; each bind only
 * switches the row's split view to a software layer type.
 */
package com.syrotix.baou.module.ketone.adapter;

import android.content.Context;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;

import java.util.List;

public class ObservationAdapter extends BaseRvAdapter<String> {

    public ObservationAdapter(Context context, List<String> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item, int pos, int type) {
        holder.getView(R.id.view_split).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
