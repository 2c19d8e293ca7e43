/*
 * Binds medication reminder rows: drug name, creation time, dosing period, dose with its unit, an
 * optional remark, one text tag per reminder time and an alarm switch. User actions leave through
 * three channels. The switch reports to AlarmSwitchListener and to the inherited item-child click
 * listener. A long press on the card goes to the item-child long-click listener. The delete and
 * edit buttons go to the swipe menu listener along with their view id. Listeners are stored by the
 * setters and read when each event fires.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.bean.DrugRemindBean;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.widget.SwipeItemLayout;
import com.syrotix.baou.widget.SwitchButton;
import com.nex3z.flowlayout.FlowLayout;

import java.util.List;

public class DrugRemindAdapter extends BaseRvAdapter<DrugRemindBean> {

    /**
     * Stays null until setOnAlarmSwitchListener is called. While it is null, switch changes reach
     * only the item-child click listener.
     */
    private AlarmSwitchListener alarmSwitchListener;
    private SwipeItemLayout.SwipeMenuItemClickListener<DrugRemindBean> swipeMenuListener;

    public DrugRemindAdapter(Context context, List<DrugRemindBean> dataList, int layoutResId) {
        super(context, dataList, layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, DrugRemindBean item, int position, int itemViewType) {
        // Returns before any view work when no holder is given.
        if (holder == null) {
            return;
        }

        // Dates are cut at fixed character positions, so a value shaped yyyy-MM-dd… becomes
        // yyyy年MM月dd日. A string shorter than 10 characters throws StringIndexOutOfBoundsException
        // here.
        String startTime = item.getStartTime().substring(0, 4) + "年" + item.getStartTime().substring(5, 7)
                + "月" + item.getStartTime().substring(8, 10) + "日";
        String endTime = item.getEndTime().substring(0, 4) + "年" + item.getEndTime().substring(5, 7)
                + "月" + item.getEndTime().substring(8, 10) + "日";
        // A cycle type of "1" shows a fixed cycle label instead of the date range. Both dates are
        // still parsed above in that case.
        holder.setText(R.id.item_medication_remind_drugName, item.getDrugName())
                .setText(R.id.tv_remind_createTime, item.getCreateTime())
                .setText(R.id.item_medication_remind_drugCycle, "1".equals(item.getCycleType()) ? ("药单周期") : (startTime + "-" + endTime));

        // A unit of "1" shows mg. Any other value, including null, shows ml.
        if ("1".equals(item.getUnit())) {
            holder.setText(R.id.item_medication_remind_drugDose, "服用剂量：" + item.getDrugDose() + "mg");
        } else {
            holder.setText(R.id.item_medication_remind_drugDose, "服用剂量：" + item.getDrugDose() + "ml");
        }

        // Both branches set the remark's visibility, so a recycled row without a remark hides a
        // section that another item showed.
        if (item.getRemark() == null || item.getRemark().equals("")) {
            holder.getView(R.id.ll_remark).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.ll_remark).setVisibility(View.VISIBLE);
            holder.setText(R.id.item_medication_remind_remark, item.getRemark());
        }

        FlowLayout tagLayout = holder.getView(R.id.item_remind_tagLayout);
        // Tags are rebuilt on every bind. Without this clear, a recycled row would keep the
        // previous item's tags.
        tagLayout.removeAllViews();
        // Each semicolon-separated piece becomes one tag, so "08:00;20:00" gives two tags. An
        // empty string still gives one empty tag, because split returns a single element.
        String[] timeArray = item.getTimes().split(";");
        for (String value : timeArray) {
            TextView textView = new TextView(context);
            textView.setText(value);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(AppResources.getColor(R.color.colorGray666));
            // Wrap-content parameters let each tag take the size of its own text inside the flow
            // layout.
            textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tagLayout.addView(textView);
        }
        SwitchButton switchButton = holder.getView(R.id.item_remind_switch);
        // A ring value of "1" means on; anything else, including null, is off. The previous bind's
        // listener is removed first, so this change does not report it for the old item.
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setChecked("1".equals(item.getRing()));

        // Each bind replaces this listener, so the captured item and position match the row as it
        // is now bound.
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (alarmSwitchListener != null) {
                alarmSwitchListener.onAlarmSwitch(switchButton.isChecked(), item);
            }
            if (onItemChildClickListener != null) {
                onItemChildClickListener.onItemChildClick(buttonView, holder, position, item);
            }
        });

        CardView cardView = holder.getView(R.id.item_remind_cardView);
        cardView.setOnLongClickListener(v ->{
            if (onItemChildLongClickListener != null) {
                onItemChildLongClickListener.onItemChildLongClick(v, holder, position, item);
            }
            // Returning false leaves the long press unconsumed, so it can still be handled after
            // this listener.
            return false;
        });
        // The clicked button's id tells the swipe listener which action was chosen; the edit
        // button below passes R.id.btnEdit the same way.
        holder.getView(R.id.btnDelete).setOnClickListener(v -> {
            if (swipeMenuListener != null) {
                swipeMenuListener.onMenuItemClick(R.id.btnDelete, item);
            }
        });

        holder.getView(R.id.btnEdit).setOnClickListener(v -> {
            if (swipeMenuListener != null) {
                swipeMenuListener.onMenuItemClick(R.id.btnEdit, item);
            }
        });
    }

    public void setOnSwipeMenuItemClickListener(SwipeItemLayout.SwipeMenuItemClickListener<DrugRemindBean> swipeMenuListener) {
        this.swipeMenuListener = swipeMenuListener;
    }

    public void setOnAlarmSwitchListener(AlarmSwitchListener alarmSwitchListener) {
        this.alarmSwitchListener = alarmSwitchListener;
    }

    /**
     * Receives the switch's checked state together with the bound item each time the switch
     * changes after binding.
     */
    public interface AlarmSwitchListener {
        void onAlarmSwitch(boolean checked, DrugRemindBean item);
    }


}
