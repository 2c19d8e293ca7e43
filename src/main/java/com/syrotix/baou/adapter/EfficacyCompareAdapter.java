/*
 * Binds each ThreeItemsBean row to a title and two item texts, one beside the other.
 */
package com.syrotix.baou.adapter;

import android.content.Context;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.bean.ThreeItemsBean;

import java.util.List;

public class EfficacyCompareAdapter extends BaseRvAdapter<ThreeItemsBean> {

    public EfficacyCompareAdapter(Context context, List<ThreeItemsBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(BaseViewHolder holder, ThreeItemsBean item, int position, int viewType) {
        // A null item leaves the row as it was bound before.
        if (item != null) {
            holder.setText(R.id.tv_title, item.getTitle())
                    .setText(R.id.tv_item_0, item.getItem0())
                    .setText(R.id.tv_item_1, item.getItem1());
        }
    }
}
