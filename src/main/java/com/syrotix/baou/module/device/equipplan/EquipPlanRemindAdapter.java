/*
 * Turns each EquipPlanRemind into one row of a reminder list. A row shows the creation time (a
 * short "today" form when it falls on the current day), the start time, a readable repeat rule, an
 * optional remark, an optional advance-notice line and an alarm switch. Repeat text is built from
 * the stored iCalendar-style rule string, and the delay text from the advance minutes. User
 * actions are not handled here: the edit and delete swipe buttons and the alarm switch pass the
 * row's bean to listeners that the owning screen sets through the two setters.
 */
package com.syrotix.baou.module.device.equipplan;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.widget.SwipeItemLayout;
import com.syrotix.baou.widget.SwitchButton;

import java.util.List;

import neu.common.wrapper.utils.JodaTime;

public class EquipPlanRemindAdapter extends BaseRvAdapter<EquipPlanRemind> {

    /**
     * Set through setOnSwipeMenuItemClickListener. Each click checks it for null, so it can be set
     * or replaced after rows are bound, and while it is unset a click does nothing.
     */
    private SwipeItemLayout.SwipeMenuItemClickListener<EquipPlanRemind> swipeMenuItemClickListener;
    private AlarmSwitchListener alarmSwitchListener;

    /**
     * Gets the switch state after a user toggle, together with the bean of that row. The checked
     * state set during binding does not reach it, because convert detaches the listener first.
     */
    public interface AlarmSwitchListener {
        void onAlarmSwitchChanged(boolean isChecked, EquipPlanRemind equipPlanRemind);
    }

    public EquipPlanRemindAdapter(Context context, List<EquipPlanRemind> data, int layoutResId) {
        super(context, data, layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, final EquipPlanRemind bean, int pos, int viewType) {

        // A null entry returns before any view is touched, so a recycled row keeps whatever the
        // previous bean put there.
        if (bean == null) {
            return;
        }
        // A reminder created today shows as the "today" prefix plus HH:mm only; any other day uses
        // the full date pattern with year, month, day, hour and minute.
        if (JodaTime.isToday(bean.getCreateTime())) {
            holder.setText(R.id.tv_remind_createTime, "今天 " + JodaTime.format(bean.getCreateTime(), JodaTime.Pattern.HH_MM_24HOUR));
        } else {
            holder.setText(R.id.tv_remind_createTime, JodaTime.format(bean.getCreateTime(), JodaTime.Pattern.YYYY_MM_DD_HH_MM_24HOUR_CH));
        }

        SwitchButton switchButton = (SwitchButton) holder.getView(R.id.item_equip_plan_switch);

        // The remark row is hidden when the remark is null or empty, but the remark text is still
        // set, so a hidden row holds an empty value.
        holder.setText(R.id.item_equip_remind_time, JodaTime.format(bean.getStartTime(), JodaTime.Pattern.YYYY_MM_DD_HH_MM_24HOUR))
                .setText(R.id.item_equip_plan_cycle, getRepeatText(bean))
                .setVisibility(R.id.ll_remark, TextUtils.isEmpty(bean.getRemark()) ? View.GONE : View.VISIBLE)
                .setText(R.id.item_equip_remind_remark, bean.getRemark());

        // A null advance value hides the whole delay row. A value of 0 still shows the row, with
        // the "remind at start" text from getDelayText.
        if (bean.getAdvanceMinutes() == null) {
            holder.setVisibility(R.id.ll_equip_plan_delay, View.GONE);
        } else {
            holder.setVisibility(R.id.ll_equip_plan_delay, View.VISIBLE)
                    .setText(R.id.item_equip_plan_delay, getDelayText(bean));
        }

        // The old listener must be removed before setChecked. A recycled view still carries the
        // lambda of its previous bean, and without this step binding would report a change for the
        // wrong reminder.
        switchButton.setOnCheckedChangeListener(null);
        // Only an alarm state of exactly 1 shows as on; any other value, 0 included, shows as off.
        switchButton.setChecked(bean.getAlarmState() == 1);

        holder.getView(R.id.btnDelete).setOnClickListener(v -> {
            if (swipeMenuItemClickListener != null) {
                swipeMenuItemClickListener.onMenuItemClick(R.id.btnDelete, bean);
            }
        });

        holder.getView(R.id.btnEdit).setOnClickListener(v -> {
            if (swipeMenuItemClickListener != null) {
                swipeMenuItemClickListener.onMenuItemClick(R.id.btnEdit, bean);
            }
        });

        // The listener is attached after the checked state is set, so it fires only on later
        // changes. It passes switchButton.isChecked(), which is the state after the toggle.
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (alarmSwitchListener != null) {
                alarmSwitchListener.onAlarmSwitchChanged(switchButton.isChecked(), bean);
            }
        });
    }

    public void setOnSwipeMenuItemClickListener(SwipeItemLayout.SwipeMenuItemClickListener<EquipPlanRemind> listener) {
        this.swipeMenuItemClickListener = listener;
    }

    public void setOnAlarmSwitchListener(AlarmSwitchListener alarmSwitchListener) {
        this.alarmSwitchListener = alarmSwitchListener;
    }

    /**
     * 获取重复规则文字
     */
    private String getRepeatText(EquipPlanRemind bean) {
        // The result depends on the rule. An empty or null rule gives the "only once" text. A rule
        // containing BYDAY gives a list of weekday names. Any other non-empty rule gives the
        // "every day" text.
        StringBuilder repeatText = new StringBuilder();
        if (!TextUtils.isEmpty(bean.getRepeatRule())) {

            if (bean.getRepeatRule().contains("BYDAY")) {
                // The weekly rule written by the fragment starts with
                // "FREQ=WEEKLY;WKST=SU;BYDAY=", which is 26 characters, so the cut leaves only the
                // day list. For example, "…BYDAY=MO,WE,;" leaves "MO,WE,;", and the split yields
                // MO, WE and ";". The ";" matches no day, so the text is "周一  周三  ".
                for (String dayCode : bean.getRepeatRule().substring(26).split(",")) {

                    if ("MO".equals(dayCode)) {
                        repeatText.append("周一");
                        repeatText.append("  ");
                    }

                    if ("TU".equals(dayCode)) {
                        repeatText.append("周二");
                        repeatText.append("  ");
                    }

                    if ("WE".equals(dayCode)) {
                        repeatText.append("周三");
                        repeatText.append("  ");
                    }

                    if ("TH".equals(dayCode)) {
                        repeatText.append("周四");
                        repeatText.append("  ");
                    }

                    if ("FR".equals(dayCode)) {
                        repeatText.append("周五");
                        repeatText.append("  ");
                    }

                    if ("SA".equals(dayCode)) {
                        repeatText.append("周六");
                        repeatText.append("  ");
                    }

                    // Sunday is the last code in each chain and is appended without the two
                    // trailing spaces that follow the other six days.
                    if ("SU".equals(dayCode)) {
                        repeatText.append("周日");
                    }
                }
            } else {
                repeatText.append("每天");
            }
        } else {
            repeatText.append("仅一次");
        }

        return repeatText.toString();
    }

    private String getDelayText(EquipPlanRemind bean) {
        // Called only when getAdvanceMinutes() is non-null, since the comparison unboxes it. For
        // example, 15 gives "提前15分钟提醒", and 0 gives the start-time text.
        if (bean.getAdvanceMinutes() == 0) {
            return "在活动开始时提醒";
        } else {
            return "提前" + bean.getAdvanceMinutes() + "分钟提醒";
        }
    }

}
