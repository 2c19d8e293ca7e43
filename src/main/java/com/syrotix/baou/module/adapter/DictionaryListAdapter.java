/*
 * Shows each dictionary entry's name, with a check mark visible only when the entry is selected.
 */
package com.syrotix.baou.module.adapter;

import android.content.Context;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseRvAdapter;
import com.syrotix.baou.core.base.BaseViewHolder;
import com.syrotix.baou.core.resp.DictionaryListResponse;

import java.util.List;

/**
 * 字典适配器
 */
public class DictionaryListAdapter extends BaseRvAdapter<DictionaryListResponse.DictionaryBean> {
    public DictionaryListAdapter(Context mContext, List<DictionaryListResponse.DictionaryBean> mData, int mLayoutId) {
        super(mContext, mData, mLayoutId);
    }


    @Override
    public void convert(BaseViewHolder holder, DictionaryListResponse.DictionaryBean item, int position, int isScrolling) {
        // INVISIBLE rather than GONE keeps the check mark's space, so names stay aligned whether
        // or not an entry is selected.
        holder.setText(R.id.tv_dictionary_text, item.getName())
                .setVisibility(R.id.iv_check, item.isSelected() ? View.VISIBLE : View.INVISIBLE);
    }
}
