/*
 * Declares an adapter for apply-list rows. Its only constructor passes no context, data or layout,
 * and its convert binds nothing.
 */
package com.syrotix.baou.adapter;

import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.model.response.ApplyListResponse;

public class OrderListAdapter extends BaseRvAdapter<ApplyListResponse.RowsBean> {

    protected OrderListAdapter() {
        super(null, null, 0);
    }

    @Override
    public void convert(BaseViewHolder holder, ApplyListResponse.RowsBean data, int position, final int viewType) {
    }
}
