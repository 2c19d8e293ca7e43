/*
 * Lists a doctor's visiting schedule with one row per entry: the weekday name from
 * JodaTime.weekDay, and the visit periods joined for display. The raw visit time separates periods
 * with "~", which convert replaces with full-width commas, falling back to "-" when there is
 * nothing to show.
 */
package com.syrotix.baou.module.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseRvAdapter;
import com.syrotix.baou.core.base.BaseViewHolder;
import com.syrotix.baou.core.resp.DoctorExtResponse;

import java.util.List;

import neu.common.wrapper.utils.JodaTime;

/**
 * Module: 医生出诊列表的适配器
 */

public class ScheduleAdapter extends BaseRvAdapter<DoctorExtResponse.VisitTimeList> {
    public ScheduleAdapter(Context context, List<DoctorExtResponse.VisitTimeList> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
    }

    @Override
    protected void convert(BaseViewHolder holder, DoctorExtResponse.VisitTimeList visitTimeList, int position, int viewType) {
            if(visitTimeList != null) {

                StringBuilder visitTimeStr = new StringBuilder();
                if(visitTimeList.getVisitTime() != null) {

                    String visitTime = visitTimeList.getVisitTime();
                    // For example, "a~b" becomes "a，b". Java's split drops trailing empty strings,
                    // so "~" alone yields an empty array and takes the "-" branch. An empty string
                    // yields one empty element, and a leading "~" makes the first element empty;
                    // both are caught by the isEmpty check on split[0].
                    String[] split = visitTime.split("~");
                    if(split.length != 0) {
                        if (!TextUtils.isEmpty(split[0])) {
                            for (int i = 0; i < split.length; i++) {
                                visitTimeStr.append(split[i]);
                                if (i < split.length - 1) {
                                    visitTimeStr.append("，");
                                }
                            }
                        } else {
                            visitTimeStr.append("-");
                        }
                    }else {
                        visitTimeStr.append("-");
                    }
                }
                else {
                    visitTimeStr.append("-");
                }

                holder
                        .setText(R.id.item_schedule_weekday, JodaTime.weekDay(visitTimeList.getDayOfWeek()))
                        .setText(R.id.item_schedule_time, visitTimeStr);
            }
    }

}
