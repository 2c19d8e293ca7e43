/*
 * Lists bookable days for a home test, each row showing a weekday label with its date and the
 * number of free slots left. Rows with free slots are coloured by their selected flag and report
 * taps to the item-click listener. Rows with no free slots are greyed out and left without a new
 * listener.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.widget.dialog.DoorTestTimeDialog;

import java.util.List;

//选择时间
public class AddDoorTestTimeAdapter extends BaseRvAdapter<DoorTestTimeDialog.DoorTestTimeItem> {
    public AddDoorTestTimeAdapter(Context context, List<DoorTestTimeDialog.DoorTestTimeItem>  mData, int layoutId) {
        super(context, mData, layoutId);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, DoorTestTimeDialog.DoorTestTimeItem dataListsBean, int position, int layoutId) {

        LinearLayout flContainer = holder.getView(R.id.fl_container);

        // A null item leaves the recycled row showing whatever it was last bound to.
        if (dataListsBean != null) {
            // Free slots are the capacity minus the reservations, for example 10 minus 7 gives 3,
            // and 10 minus 10 gives 0.
            int count = dataListsBean.getDate().getMaxCount() - dataListsBean.getDate().getReservedNumber();
            String detectionDay  = dataListsBean.getDate().getDetectionDay();
            // Keeps only the first ten characters of detectionDay after the weekday name, so a
            // value shorter than ten characters throws StringIndexOutOfBoundsException.
            String dayLabel = DateUtils.weekdayName(dataListsBean.getDate().getDayOfWeek())+" "+detectionDay.substring(0,10);

            // Any non-zero count, a negative one included, takes the selectable branch.
            if(count != 0){
                holder.setTextColor(R.id.tv_door_date, dataListsBean.isSelected() ? AppResources.getColor(R.color.color_selected_color) : AppResources.getColor(R.color.colorGray333))
                        .setText(R.id.tv_door_date,  dayLabel )
                        .setTextColor(R.id.tv_door_count, dataListsBean.isSelected() ? AppResources.getColor(R.color.color_selected_color) : AppResources.getColor(R.color.colorGray333))
                        .setText(R.id.tv_door_count,"可预约："+count);
                flContainer.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(holder, position, dataListsBean);
                    }
                });
            }else{
                // A row with no free slots gets the ddd colour for both texts, whatever its
                // selected flag.
                holder.setTextColor(R.id.tv_door_date, AppResources.getColor(R.color.ddd))
                        .setText(R.id.tv_door_date,  dayLabel )
                        .setTextColor(R.id.tv_door_count, AppResources.getColor(R.color.ddd))
                        .setText(R.id.tv_door_count,"可预约："+count);
                // The container is made non-clickable here instead of being given a listener.
                flContainer.setClickable(false);
            }
        }
    }
}
