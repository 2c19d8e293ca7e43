/*
 * Fills each item_equip_plan row from a MonitorPlan: creation time, monitoring cycle, video flag,
 * duration, frequency, suggested start window and remark. It also sets a remind control and a
 * completion button whose look depends on status. Only status 1 makes those two controls clickable
 * and forwards their taps, with the row position and plan, to onItemChildClickListener. Status 2
 * reads as completed, and any other status as not completed.
 */
package com.syrotix.baou.module.device.equipplan;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.model.response.EquipPlanResponse;
import com.syrotix.baou.helper.utils.ResUtils;

import java.util.List;

import neu.common.wrapper.utils.JodaTime;

public class EquipPlanAdapter extends BaseRvAdapter<EquipPlanResponse.MonitorPlan> {

    public EquipPlanAdapter(Context context, List<EquipPlanResponse.MonitorPlan> data, int layoutResId) {
        super(context, data, layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, EquipPlanResponse.MonitorPlan plan, int position, int itemType) {
        // A null plan leaves the row's views untouched.
        if (plan == null) return;
        if (null != plan.getCreateTime()) {
            String dateStr = plan.getCreateTime();
            // Times from today show a "today" prefix with a 24-hour clock; other times show the
            // full date and time.
            if (JodaTime.isToday(dateStr)) {
                holder.setText(R.id.tv_time, "今天 " +
                        JodaTime.format(dateStr, JodaTime.Pattern.HH_MM_24HOUR));
            } else {
                holder.setText(R.id.tv_time, JodaTime.format(dateStr, JodaTime.Pattern.YYYY_MM_DD_HH_MM_24HOUR_CH));
            }
        }

        // 监测时间
        String start = JodaTime.dateString(plan.getMonitorStartTime(), JodaTime.Pattern.MM_DD_CH);
        String end = JodaTime.dateString(plan.getMonitorEndTime(), JodaTime.Pattern.MM_DD_CH);
        holder
                .setText(R.id.item_equip_plan_cycle, String.format("%1$s-%2$s", start, end))
                .setText(R.id.item_equip_plan_is_video, plan.getIsVideo() == 0 ? "否" : "是")
                .setText(R.id.item_equip_plan_duration, plan.getDuration())
                .setText(R.id.item_equip_plan_frequency, plan.getFrequency())
                .setText(R.id.item_equip_plan_time, plan.getStartTime().substring(0, 5)
                        + '-' + plan.getEndTime().substring(0, 5) + "开始为宜")
                .setText(R.id.item_equip_plan_remark, plan.getRemark())
                .setTextColor(R.id.item_equip_plan_tv_remind,
                        ResUtils.getColor(plan.getStatus() == 1 ? R.color.color_selected_color : R.color.shadow_color))
                .setImageResource(R.id.item_equip_plan_ic_remind, plan.getStatus() == 1 ? R.drawable.btn_tixing_normal :
                        R.drawable.btn_tixing_disabled);

        // Status 1 gets the action label and a highlighted background; 2 and any other value get
        // gray with a done or not-done label.
        holder.setText(R.id.item_equip_plan_complete,
                plan.getStatus() == 1 ? "完成" : (
                        plan.getStatus() == 2 ? "已完成" : "未完成"))
                .setBackgroundResource(R.id.item_equip_plan_complete,
                        plan.getStatus() == 1 ?
                                R.drawable.shape_text_btn_c36 :
                                R.drawable.shape_text_btn_gray_c36);
        final TextView tvComplete = (TextView) holder.getView(R.id.item_equip_plan_complete);
        final LinearLayout linearComplete = (LinearLayout) holder.getView(R.id.item_equip_plan_remind);
        // Clickability is reset on every bind because a recycled row keeps listeners from an
        // earlier status-1 plan; false blocks them for other statuses.
        tvComplete.setClickable(plan.getStatus() == 1);
        linearComplete.setClickable(plan.getStatus() == 1);
        if (plan.getStatus()==1){
            // The listeners capture this bind's position and plan.
            holder.getView(R.id.item_equip_plan_remind).setOnClickListener(v -> {
                if (onItemChildClickListener != null) {
                    onItemChildClickListener.onItemChildClick(v, holder, position, plan);
                }
            });
            holder.getView(R.id.item_equip_plan_complete).setOnClickListener(v -> {
                if (onItemChildClickListener != null) {
                    onItemChildClickListener.onItemChildClick(v, holder, position, plan);
                }
            });
        }
    }
}
