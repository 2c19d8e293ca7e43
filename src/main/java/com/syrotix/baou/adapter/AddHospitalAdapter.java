/*
 * Shows hospitals as a selectable list. The selected flag on each item switches on a marker view,
 * a panel background and the highlight text colour, and taps on the container go to the item-click
 * listener.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.bean.HospitalDataList;
import com.syrotix.baou.helper.util.AppResources;

import java.util.List;

//选择医院
public class AddHospitalAdapter extends BaseRvAdapter<HospitalDataList> {
    public AddHospitalAdapter(Context context, List<HospitalDataList> mData, int layoutId) {
        super(context, mData, layoutId);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, HospitalDataList bean, int position, int layoutId) {
        // All three visual states are read from the same isSelected flag, so marker, background
        // and title colour always change together when the row is rebound.
        holder.setVisibility(R.id.view_stub, bean.isSelected() ? View.VISIBLE : View.GONE)
                .setBackgroundColor(R.id.fl_container, AppResources.getColor(bean.isSelected() ? R.color.backgroundPanel : R.color.backgroundColor))
                .setTextColor(R.id.tv_title, AppResources.getColor(bean.isSelected() ? R.color.color_selected_color : R.color.colorGray333))
                .setText(R.id.tv_title, bean.getHospital().getHospitalName());

        ((FrameLayout)holder.getView(R.id.fl_container)).setOnClickListener(v -> {
            // Passes the holder, the position captured at bind time and the bean, so the receiver
            // can change that bean's selection and refresh the list.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder,position,bean);
            }
        });
    }
}
