/*
 * Adapter for door test days. Each row shows the weekday, the date and the number of open
 * appointments, and a row takes taps only while that number is nonzero.
 */
package com.syrotix.baou.module.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseRvAdapter;
import com.syrotix.baou.core.base.BaseViewHolder;
import com.syrotix.baou.helper.utils.ResUtils;
import com.syrotix.baou.widget.dialog.DoorTestTimeDialog;

import java.util.List;

import neu.common.wrapper.utils.JodaTime;

public class AddDoorTestTimeAdapter extends BaseRvAdapter<DoorTestTimeDialog.DoorTestTimeItem> {

    public AddDoorTestTimeAdapter(Context context, List<DoorTestTimeDialog.DoorTestTimeItem> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void convert(BaseViewHolder holder, DoorTestTimeDialog.DoorTestTimeItem data, int position, int type) {
        LinearLayout container = holder.getView(R.id.fl_container);
        // A null item leaves the row views untouched.
        if (data != null) {
            // Open places are the max count minus the reserved number: 10 max and 7 reserved gives
            // 3, which is shown after the can_appointment string. Any nonzero result, negative
            // included, takes the available branch.
            Integer count = data.getData().getMaxCount() - data.getData().getReservedNumber();
            // The date part is the first ten characters of the detection day, so a shorter string
            // throws StringIndexOutOfBoundsException.
            String dayWithDate = JodaTime.weekDay(data.getData().getDayOfWeek()) + " " + data.getData().getDetectionDay().substring(0, 10);
            if (count != 0) {
                holder.setTextColor(R.id.tv_door_date, data.isSelected() ? ResUtils.getColor(R.color.color_selected_color) : ResUtils.getColor(R.color.colorGray333))
                        .setText(R.id.tv_door_date, dayWithDate)
                        .setTextColor(R.id.tv_door_count, data.isSelected() ? ResUtils.getColor(R.color.color_selected_color) : ResUtils.getColor(R.color.colorGray333))
                        .setText(R.id.tv_door_count, mContext.getString(R.string.can_appointment) + count);
                container.setOnClickListener(v -> {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(holder, position, data);
                });
            } else {
                // A full day is drawn in the ddd color whatever its selection, and it still shows
                // its count of 0.
                holder.setTextColor(R.id.tv_door_date, ResUtils.getColor(R.color.ddd))
                        .setText(R.id.tv_door_date, dayWithDate)
                        .setTextColor(R.id.tv_door_count, ResUtils.getColor(R.color.ddd))
                        .setText(R.id.tv_door_count, mContext.getString(R.string.can_appointment) + count);
                container.setClickable(false);
            }
        }
    }
}
