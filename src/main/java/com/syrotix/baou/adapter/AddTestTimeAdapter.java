/*
 * Shows time slots for a hospital test as radio buttons in a row container. Reserved slots are
 * disabled and left unclickable. Open slots are coloured by their selected flag and report taps
 * through the item-click listener.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.widget.dialog.HospitalTestTimeDialog;

import java.util.ArrayList;

//选择时间
public class AddTestTimeAdapter extends BaseRvAdapter<HospitalTestTimeDialog.TimeItem> {
    public AddTestTimeAdapter(Context context, ArrayList<HospitalTestTimeDialog.TimeItem> mData, int layoutId) {
        super(context, mData, layoutId);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, HospitalTestTimeDialog.TimeItem dataListsBean, int position, int layoutId) {

        FrameLayout flContainer = holder.getView(R.id.fl_container);

        // Shows the first five characters of the time, so "09:30:00" becomes "09:30"; a shorter
        // string throws StringIndexOutOfBoundsException. The checked state follows the selected
        // flag in either branch.
        holder.setText(R.id.rbt_time, dataListsBean.getTimeBean().getTime().substring(0,5))
                .setChecked(R.id.rbt_time, dataListsBean.isSelected());

        RadioButton rbTime = holder.getView(R.id.rbt_time);

        // Only isReserved equal to 1 disables the slot; any other value counts as open.
        if (dataListsBean.getTimeBean().getIsReserved() == 1) {

            holder.setTextColor(R.id.rbt_time, AppResources.getColor(R.color.colorGray333));

            // The container and the radio button are both disabled, so neither a container tap nor
            // a direct radio tap can pick a reserved slot.
            flContainer.setClickable(false);
            rbTime.setEnabled(false);

        } else {
            holder.setTextColor(R.id.rbt_time, dataListsBean.isSelected() ? AppResources.getColor(R.color.color_selected_color) : AppResources.getColor(R.color.colorGray333));

            // A recycled view may have been disabled by a reserved row before, so open rows switch
            // both views back on each time.
            flContainer.setClickable(true);
            rbTime.setEnabled(true);

            flContainer.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder, position, dataListsBean);
                }
            });
        }
    }
}
