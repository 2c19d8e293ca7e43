/*
 * Binds medication reminders to item_medication_remind rows: creation time, drug name, dose with
 * mg or ml, start-to-end date range, dosing times and remark. Each row's switch reflects the
 * reminder's ring flag. When the switch is toggled, it reports the checked state to the alarm
 * listener and the row position to the child listener. The swipe menu's delete and edit buttons
 * report the tapped reminder and its current adapter position, then close the row. All three
 * listeners are optional and are checked when each event fires.
 */
package com.syrotix.baou.module.adapter;

import android.content.Context;
import android.view.View;

import com.jalveto.baou.libs.common.ext.SimpleRecyclerAdapter;
import com.syrotix.baou.R;
import com.syrotix.baou.core.entity.DrugRemindBean;
import com.syrotix.baou.widget.SwipeItemLayout;
import com.syrotix.baou.widget.SwitchButton;

import java.util.List;

import neu.common.wrapper.utils.JodaTime;

import org.joda.time.LocalDate;

public class DrugRemindAdapter extends SimpleRecyclerAdapter<DrugRemindBean> {

    private AlarmSwitchListener alarmSwitchListener;

    private ItemChildClickListener itemChildClickListener;

    private SwipeItemLayout.SwipeMenuItemPositionClickListener<DrugRemindBean> swipeItemClickListener;

    public DrugRemindAdapter(Context context, List<DrugRemindBean> data) {
        super(context, data);
    }

    /**
     * Replaces the reminder at position and refreshes that row. A failing set, such as one with an
     * index outside the list, is caught and printed, and notifyItemChanged still runs with that
     * position.
     */
    public void updateItem(int position, DrugRemindBean data) {
        try {
            mData.set(position, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        notifyItemChanged(position);
    }

    public void setOnSwipeItemClickListener(SwipeItemLayout.SwipeMenuItemPositionClickListener<DrugRemindBean> swipeItemClickListener) {
        this.swipeItemClickListener = swipeItemClickListener;
    }

    public void setOnAlarmSwitchListener(AlarmSwitchListener listener) {
        this.alarmSwitchListener = listener;
    }

    @Override
    public int getLayoutId(int position) {
        // Every position uses the same row layout.
        return R.layout.item_medication_remind;
    }

    @Override
    public void bindItem(BaseRecyclerViewHolder holder, int position, DrugRemindBean item) {
        holder.setText(R.id.tv_remind_createTime, item.getCreateTime());
        holder.setText(R.id.item_medication_remind_drugName, item.getDrugName());
        holder.setText(R.id.item_medication_remind_drugDose, String.format(mContext.getString(R.string.string_dosage),
                item.getDrugDose(), (1 == item.getUnit()) ? "mg" : "ml"));
        // Start and end timestamps become dates in the Chinese year-month-day pattern, joined by a
        // hyphen.
        holder.setText(R.id.item_medication_remind_drugCycle,
                String.format("%1$s-%2$s", new LocalDate(item.getStartTime()).toString(JodaTime.Pattern.YYYY_MM_DD_CH.value()),
                        new LocalDate(item.getEndTime()).toString(JodaTime.Pattern.YYYY_MM_DD_CH.value())));
        // Times are stored separated by semicolons, and each semicolon becomes a space, e.g.
        // 08:00;20:00 shows as 08:00 20:00.
        holder.setText(R.id.item_medication_remind_times, String.format("服药时间：%s", item.getTimes().replaceAll(";", " ")));
        holder.setText(R.id.item_medication_remind_remark, String.format("备注：%s", item.getRemark()));

        SwitchButton switchButton = holder.getView(R.id.item_remind_switch);
        // Detaching the listener before setChecked stops the rebind from firing the previous
        // item's callback with the recycled view's new state.
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setChecked(item.isRing());
        switchButton.setOnCheckedChangeListener((v, isChecked) -> {
            if (null != alarmSwitchListener) {
                // The alarm listener gets the switch's own checked state. The child listener gets
                // the row's adapter position at toggle time rather than the bound position.
                alarmSwitchListener.onAlarmSwitchChanged(switchButton.isChecked(), item);
            }
            if (null != itemChildClickListener) {
                itemChildClickListener.onItemChildChanged(v, holder.getAdapterPosition(), item);
            }
        });

        holder.getView(R.id.btnDelete).setOnClickListener(v -> {
            if (null != swipeItemClickListener) {
                // The position is read at tap time so it matches the list after earlier changes.
                // The row is closed only when a listener exists, and itemView must be a
                // SwipeItemLayout for the cast to hold.
                swipeItemClickListener.onMenuItemClick(R.id.btnDelete, item, holder.getAdapterPosition());
                ((SwipeItemLayout) holder.itemView).close();
            }
        });

        holder.getView(R.id.btnEdit).setOnClickListener(v -> {
            if (null != swipeItemClickListener) {
                swipeItemClickListener.onMenuItemClick(R.id.btnEdit, item, holder.getAdapterPosition());
                ((SwipeItemLayout) holder.itemView).close();
            }
        });
    }

    public void setOnItemChildClickListener(ItemChildClickListener listener) {
        this.itemChildClickListener = listener;
    }

    /**
     * Called on each toggle with the switch's checked state and the reminder.
     */
    public interface AlarmSwitchListener {
        void onAlarmSwitchChanged(boolean checked, DrugRemindBean data);
    }

    /**
     * Called on each toggle with the switch view, the row's adapter position at that moment and
     * the reminder.
     */
    public interface ItemChildClickListener {
        void onItemChildChanged(View view, int bindingAdapterPosition, DrugRemindBean data);
    }
}
