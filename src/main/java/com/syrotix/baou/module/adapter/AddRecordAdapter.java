/*
 * Select-list adapter for dictionary entries. Each row shows the entry name. The selected row gets
 * the view_stub marker, the panel background and a primary-colored title, while the others get the
 * default background and gray text.
 */
package com.syrotix.baou.module.adapter;

import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseSelectAdapter;
import com.syrotix.baou.core.base.BaseViewHolder;
import com.syrotix.baou.core.resp.DictionaryListResponse;
import com.syrotix.baou.helper.utils.ResUtils;

public class AddRecordAdapter extends BaseSelectAdapter<DictionaryListResponse.DictionaryBean, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder holder, DictionaryListResponse.DictionaryBean data, int position, int type) {
        holder.setVisibility(R.id.view_stub, data.isSelected() ? View.VISIBLE : View.GONE)
                .setBackgroundColor(R.id.fl_container, data.isSelected() ? ResUtils.getColor(R.color.backgroundPanel) : ResUtils.getColor(R.color.backgroundColor))
                .setTextColor(R.id.tv_title, data.isSelected() ? ResUtils.getColor(R.color.colorPrimary) : ResUtils.getColor(R.color.colorGray333))
                .setText(R.id.tv_title, data.getName());
    }

    /**
     * The constructor is protected, so only subclasses and this package can create the adapter. It
     * passes a null context, a null list and layout 0 to the base.
     */
    protected AddRecordAdapter() {
        super(null, null, 0);
    }
}
