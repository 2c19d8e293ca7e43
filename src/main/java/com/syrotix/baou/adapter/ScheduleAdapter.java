/*
 * Shows a doctor's visiting schedule, one row per weekday. Each row gives the weekday name and its
 * visit times.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.model.response.DoctorExtResponse;

import java.util.List;

public class ScheduleAdapter extends BaseRvAdapter<DoctorExtResponse.VisitTimeList> {

    public ScheduleAdapter(Context mContext, List<DoctorExtResponse.VisitTimeList> mDataList, int mLayoutResId) {
        super(mContext, mDataList, mLayoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, DoctorExtResponse.VisitTimeList data, int position, int viewType) {
        if (data != null) {
            StringBuilder sb = new StringBuilder();

            // A null visit time shows "-".
            if (data.getVisitTime() != null) {
                // The visit-time string is split on "~" and the pieces are joined with a
                // full-width comma, so "08:00~12:00" shows as "08:00，12:00". A string of only "~"
                // splits into an empty array, and an empty string gives one empty piece. Both of
                // those cases show "-".
                String[] times = data.getVisitTime().split("~");
                if (times.length != 0) {
                    if (!TextUtils.isEmpty(times[0])) {
                        for (int i = 0; i < times.length; i++) {
                            sb.append(times[i]);
                            if (i < times.length - 1) {
                                sb.append("，");
                            }
                        }
                    } else {
                        sb.append("-");
                    }
                } else {
                    sb.append("-");
                }

            } else {
                sb.append("-");
            }

            // The day-of-week number is turned into a display name by DateUtils.weekdayName.
            holder.setText(R.id.item_schedule_weekday, DateUtils.weekdayName(data.getDayOfWeek()))
                    .setText(R.id.item_schedule_time, sb);
        }
    }
}
