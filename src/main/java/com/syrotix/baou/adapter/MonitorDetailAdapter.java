/*
 * Binds each logged event row with the event's time as month, day and hour:minute, a colour bar
 * for the entry type, a formatted duration and the type name. Long clicks go to the base adapter's
 * long-click listener, taps on the row go to its item-click listener, and the swipe delete and
 * edit buttons report to a position-aware listener set through setOnSwipeMenuItemClickListener.
 * Listeners are attached even when the row holds no log.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.bean.MorbidityLog;
import com.syrotix.baou.bean.MorbidityLogDTO;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.StringUtils;
import com.syrotix.baou.widget.SwipeItemLayout;

import java.util.List;

public class MonitorDetailAdapter extends BaseRvAdapter<MorbidityLogDTO> {

    public MonitorDetailAdapter(Context context, List<MorbidityLogDTO> mDatas, int layoutId) {
        super(context, mDatas, layoutId);
    }


    /**
     * A position-aware listener type, so the caller receives the adapter position along with the
     * row.
     */
    private SwipeItemLayout.SwipeMenuPositionClickListener<MorbidityLogDTO> swipeMenuItemClickListener;

    @Override
    public void convert(BaseViewHolder holder, MorbidityLogDTO morbidityLogDTO, int position, int layoutId) {
        // morbidityLogDTO itself is used with no null check; only the log inside it may be null.
        MorbidityLog morbidityLog = morbidityLogDTO.getMorbidityLog();
        // A null log skips the text and colour, which then keep the values of the recycled view.
        if (morbidityLog != null) {
            long timeLong = DateUtils.parseMillis(morbidityLog.getMorbidityTime(), "yyyy-MM-dd HH:mm:ss");
            // 无类型时按手动记录(2)显示
            Integer type = morbidityLog.getType() == null ? 2 : morbidityLog.getType();
            // The outer pattern is built at run time: the inner call yields the time's HH:mm text,
            // so for a time of 14:05 the pattern reads "MM-dd 14:05". Type 2 gets the manual
            // colour and every other type the auto colour.
            holder.setText(R.id.tv_item_0, DateUtils.formatMillis(timeLong, "MM-dd " + DateUtils.formatMillis(timeLong, "HH:mm")))
                    .setBackgroundColor(R.id.view_type, AppResources.getColor(type == 2 ? R.color.manual_color : R.color.auto_color))
                    .setText(R.id.tv_item_1, StringUtils.formatDuration(morbidityLog.getContinueSecond()))
                    .setText(R.id.tv_item_2, morbidityLog.getMorbidityTypeName());

        }


        LinearLayout view= holder.getView(R.id.ll_item_monitor);
        // Returns true, consuming the long click, only when a listener exists and it returns true.
        view.setOnLongClickListener(v -> (onItemChildLongClickListener != null && onItemChildLongClickListener.onItemChildLongClick(v, holder, position, morbidityLogDTO)));
        // Uses the item-click listener rather than the child-click listener, so callers register
        // through the base class's item listener.
        view.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder, position, morbidityLogDTO);
            }
        });
        // Both buttons pass the captured position from this bind together with their own id.
        holder.getView(R.id.btnDelete).setOnClickListener(v -> {
           if (swipeMenuItemClickListener != null) {
               swipeMenuItemClickListener.onMenuItemClick(R.id.btnDelete,morbidityLogDTO,position);
           }
        });
        holder.getView(R.id.btnEdit).setOnClickListener(v -> {
           if (swipeMenuItemClickListener != null) {
               swipeMenuItemClickListener.onMenuItemClick(R.id.btnEdit,morbidityLogDTO,position);
           }
        });

    }

    public void setOnSwipeMenuItemClickListener(SwipeItemLayout.SwipeMenuPositionClickListener<MorbidityLogDTO> swipeMenuItemClickListener) {
        this.swipeMenuItemClickListener = swipeMenuItemClickListener;
    }
}
