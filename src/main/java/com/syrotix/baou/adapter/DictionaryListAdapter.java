/*
 * Shows each dictionary entry's name with a check mark that is visible only when the bean reports
 * itself selected. Selection state lives in the beans, so a change shows only after the adapter
 * rebinds.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.model.response.DictionaryListResponse;

import java.util.List;

public class DictionaryListAdapter extends BaseRvAdapter<DictionaryListResponse.DictionaryBean> {
    public DictionaryListAdapter(Context context, List<DictionaryListResponse.DictionaryBean> dataList, int layoutResId) {
        super(context, dataList, layoutResId);
    }

    @Override
    public void convert(BaseViewHolder holder, DictionaryListResponse.DictionaryBean item, int position, int itemViewType) {
        // INVISIBLE rather than GONE keeps the check mark's space, so the text does not shift
        // between selected and unselected rows.
        holder.setText(R.id.tv_dictionary_text, item.getName())
                .setVisibility(R.id.iv_check,item.isSelected()?View.VISIBLE : View.INVISIBLE);
    }
}
