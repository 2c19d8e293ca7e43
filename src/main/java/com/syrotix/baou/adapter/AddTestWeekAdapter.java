/*
 * Lists test days as a selectable column, each labelled with a weekday name and a date. The
 * selected flag drives the marker, the background and the title colour, and taps on the container
 * go to the item-click listener.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.widget.dialog.HospitalTestTimeDialog;

import java.util.ArrayList;

public class AddTestWeekAdapter extends BaseRvAdapter<HospitalTestTimeDialog.DateItem> {
    public AddTestWeekAdapter(Context context, ArrayList<HospitalTestTimeDialog.DateItem> mData, int layoutId) {
        super(context, mData, layoutId);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, HospitalTestTimeDialog.DateItem dataListsBean, int position, int layoutId) {

            // DateUtils turns the numeric day of the week into its display name.
            String dayOfWeek = DateUtils.weekdayName(dataListsBean.getDate().getDayOfWeek());
            // Keeps the first ten characters of detectionDay; a shorter value throws
            // StringIndexOutOfBoundsException, and a null date or item throws
            // NullPointerException, since nothing here checks for them.
            String detectionDay  = dataListsBean.getDate().getDetectionDay().substring(0,10);

            // The selected day shows its marker view, the panel background and the highlight
            // colour; the others hide the marker and use the plain background and grey text.
            holder.setVisibility(R.id.view_stub, dataListsBean.isSelected() ? View.VISIBLE : View.GONE)
                    .setBackgroundColor(R.id.fl_container, AppResources.getColor(dataListsBean.isSelected() ? R.color.backgroundPanel : R.color.backgroundColor))
                    .setTextColor(R.id.tv_title, AppResources.getColor(dataListsBean.isSelected() ? R.color.color_selected_color : R.color.colorGray333))
                    .setText(R.id.tv_title,dayOfWeek+ " " + detectionDay);

            ((FrameLayout) holder.getView(R.id.fl_container)).setOnClickListener(v -> {
                // The position and bean captured at bind time are passed on, so the receiver can
                // mark this day and load its time slots.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder, position, dataListsBean);
                }
            });
    }
}
