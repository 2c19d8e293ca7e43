/*
 * Binds each OrganizeDataList item to a row that shows its hospital name, coloured by the item's
 * selected flag, and passes taps on the row container to the adapter's item-click listener with
 * the holder, position and bean.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.bean.OrganizeDataList;
import com.syrotix.baou.helper.util.AppResources;

import java.util.List;

public class AddDataAdapter extends BaseRvAdapter<OrganizeDataList> {

    public AddDataAdapter(Context context, List<OrganizeDataList> mData, int layoutId) {
        super(context, mData, layoutId);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, OrganizeDataList dataListsBean, int position, int layoutId) {

        LinearLayout flContainer = holder.getView(R.id.fl_container);

        // The background is the panel colour whatever the selection; only the title colour follows
        // isSelected, so a selection change shows only after the row is bound again.
        holder.setBackgroundColor(R.id.tv_title, AppResources.getColor(R.color.backgroundPanel))
                .setTextColor(R.id.tv_title, dataListsBean.isSelected() ? AppResources.getColor(R.color.color_selected_color) : AppResources.getColor(R.color.colorGray333))
                .setText(R.id.tv_title, dataListsBean.getHospital().getHospitalName());

        // The listener is looked up when the click happens, so one set after binding still
        // receives it.
        flContainer.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder, position, dataListsBean);
            }
        });
    }
}
