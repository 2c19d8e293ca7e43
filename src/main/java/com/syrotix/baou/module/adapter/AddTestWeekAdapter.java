/*
 * Adapter for selectable test days. Each row shows the weekday name from JodaTime.weekDay followed
 * by the first ten characters of the detection day. The selected row is marked by the view_stub,
 * the panel background and the selected text color. A row tap goes to the item click listener with
 * its holder, position and item.
 */
package com.syrotix.baou.module.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseRvAdapter;
import com.syrotix.baou.core.base.BaseViewHolder;
import com.syrotix.baou.helper.utils.ResUtils;
import com.syrotix.baou.widget.dialog.HospitalTestTimeDialog;

import java.util.ArrayList;

import neu.common.wrapper.utils.JodaTime;

/**
 * 检测日（星期日期）数据
 */
public class AddTestWeekAdapter extends BaseRvAdapter<HospitalTestTimeDialog.TestWeekItem> {
    public AddTestWeekAdapter(Context context, ArrayList<HospitalTestTimeDialog.TestWeekItem> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void convert(BaseViewHolder holder, HospitalTestTimeDialog.TestWeekItem data, int position, int type) {
        String week = JodaTime.weekDay(data.getData().getDayOfWeek());
        // The weekday lookup and the date cut both run on every bind, so a detection day shorter
        // than ten characters throws here.
        holder.setVisibility(R.id.view_stub, data.isSelected() ? View.VISIBLE : View.GONE)
                .setBackgroundColor(R.id.fl_container, data.isSelected() ? ResUtils.getColor(R.color.backgroundPanel) : ResUtils.getColor(R.color.backgroundColor))
                .setTextColor(R.id.tv_title, data.isSelected() ? ResUtils.getColor(R.color.color_selected_color) : ResUtils.getColor(R.color.colorGray333))
                .setText(R.id.tv_title, week + " " + data.getData().getDetectionDay().substring(0, 10));

        FrameLayout container = holder.getView(R.id.fl_container);
        container.setOnClickListener(v -> {
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(holder, position, data);
        });
    }
}
