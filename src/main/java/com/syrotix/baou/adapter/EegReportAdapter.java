/*
 * Adapter for EegReportDetailResponse rows whose convert is empty, so each row shows its layout as
 * inflated, with no data bound to it.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import java.util.List;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.model.response.EegReportDetailResponse;

public class EegReportAdapter extends BaseRvAdapter<EegReportDetailResponse> {

    @Override
    public void convert(BaseViewHolder holder, EegReportDetailResponse eegReportDetailResponse, int position, int viewType) {

    }

    /**
     * Passes the given context, data and layout id on to the base adapter.
     */
    public EegReportAdapter(Context context, List<EegReportDetailResponse> data, int layoutId) {
        super(context, data, layoutId);
    }
}
