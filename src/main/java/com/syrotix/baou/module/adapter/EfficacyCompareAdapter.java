/*
 * Fills each row with a title and two item texts from a three-field bean.
 */
package com.syrotix.baou.module.adapter;

import android.content.Context;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseRvAdapter;
import com.syrotix.baou.core.base.BaseViewHolder;
import com.syrotix.baou.core.entity.ThreeItemsBean;

import java.util.List;

public class EfficacyCompareAdapter extends BaseRvAdapter<ThreeItemsBean> {

    public EfficacyCompareAdapter(Context mContext, List<ThreeItemsBean> mData, int mLayoutId) {
        super(mContext, mData, mLayoutId);
    }

    @Override
    public void convert(BaseViewHolder holder, ThreeItemsBean item, int position, int isScrolling) {
        // A null item binds nothing, so a recycled row keeps whatever texts it showed before.
        if (null != item) {
            holder.setText(R.id.tv_title, item.getTitle())
                    .setText(R.id.tv_item_0, item.getItem0())
                    .setText(R.id.tv_item_1, item.getItem1());
        }

    }
}
