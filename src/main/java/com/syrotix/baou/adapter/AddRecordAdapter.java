/*
 * Shows dictionary entries as a single-choice list. Binding reads each bean's selected flag to set
 * the marker, the background and the title colour. selectSingle keeps the base class's
 * selectedPositions and the beans' flags in step, then redraws every row.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseSelectAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.model.response.DictionaryListResponse;

import java.util.List;

public class AddRecordAdapter extends BaseSelectAdapter<DictionaryListResponse.DictionaryBean, BaseViewHolder> {
    public AddRecordAdapter(Context context, List<DictionaryListResponse.DictionaryBean> mData, int layoutId) {
        super(context, mData, layoutId);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, DictionaryListResponse.DictionaryBean bean, int position, int layoutId) {
        // The selected title uses colorPrimary, while the other pickers here use
        // color_selected_color.
        holder.setVisibility(R.id.view_stub, bean.isSelected() ? View.VISIBLE : View.GONE)
                .setBackgroundColor(R.id.fl_container, AppResources.getColor(bean.isSelected() ? R.color.backgroundPanel : R.color.backgroundColor))
                .setTextColor(R.id.tv_title, AppResources.getColor(bean.isSelected() ? R.color.colorPrimary : R.color.colorGray333))
                .setText(R.id.tv_title, bean.getName());
    }

    /**
     * Selects only the given position: it clears selectedPositions, records this position, sets
     * each bean's flag to whether its index matches, then rebinds all rows. An empty list returns
     * before anything changes. An index past the end, such as 5 with three items, is still
     * recorded, and all three beans end up unselected.
     */
    public void selectSingle(int position) {
        if (getDataSize() == 0) {
            return;
        }
        selectedPositions.clear();
        selectedPositions.put(position, true);
        for (int i = 0; i < getDataSize(); i++) {
            getItem(i).setSelected((i == position));
        }

        notifyDataSetChanged();
    }
}
