/*
 * Lists attack log entries with their date, time of day, duration and a colour bar marking manual
 * or automatic records. A checkbox appears only while the adapter is selectable, and it is ticked
 * from each entry's selected flag.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.view.View;

import com.mixiaoxiao.smoothcompoundbutton.SmoothCheckBox;
import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseSelectAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.bean.MorbidityLog;
import com.syrotix.baou.bean.MorbidityLogDTO;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.StringUtils;

import java.util.List;

public class AutoMonitorCenterAdapter extends BaseSelectAdapter<MorbidityLogDTO, BaseViewHolder> {
    public AutoMonitorCenterAdapter(Context context, List<MorbidityLogDTO> mData, int layoutId) {
        super(context, mData, layoutId);
    }

    @Override
    public void bindItem(BaseViewHolder holder, MorbidityLogDTO morbidityLogDTO, int position, int layoutId) {
        MorbidityLog morbidityLog = morbidityLogDTO.getMorbidityLog();

        // A DTO without a log leaves the recycled row showing its previous content.
        if (morbidityLog != null) {
            SmoothCheckBox checkBox = holder.getView(R.id.cb);
            // The checkbox is always ticked from the item's flag, even while hidden, so it is
            // correct as soon as selection mode shows it.
            holder.setVisibility(R.id.cb, isSelectable() ? View.VISIBLE : View.GONE);

            checkBox.setChecked(morbidityLogDTO.isSelected());

            // One parsed timestamp feeds both the date and the time-of-day text below.
            long morbidityTime = DateUtils.parseMillis(morbidityLog.getMorbidityTime(), "yyyy-MM-dd HH:mm:ss");
            // A missing type counts as 2, which picks manual_color; every other value picks
            // auto_color.
            Integer type = morbidityLog.getType() == null ? 2 : morbidityLog.getType();

            // The duration text comes from StringUtils.formatDuration, which is given the raw
            // continueSecond and may be null.
            holder.setText(R.id.tv_item_0, DateUtils.formatMillis(morbidityTime, "MM-dd"))
                    .setBackgroundColor(R.id.view_type, AppResources.getColor(type == 2 ? R.color.manual_color : R.color.auto_color))
                    .setText(R.id.tv_item_1, DateUtils.formatMillis(morbidityTime, "HH:mm"))
                    .setText(R.id.tv_item_2, StringUtils.formatDuration(morbidityLog.getContinueSecond()));
        }
    }
}
