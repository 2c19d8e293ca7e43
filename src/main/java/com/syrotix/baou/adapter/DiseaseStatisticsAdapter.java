package com.syrotix.baou.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.bean.StatisticListBean;
import com.syrotix.baou.helper.util.StringUtils;

import java.util.List;

/**
 * 发作事件周统计 RecyclerView 适配器。
 *
 * 用于展示每周发作的统计信息，包括：
 * - 第几周
 * - 每周发作次数
 * - 每周累计时
 * - 单次发作最大持续时间
 * - 发作高频时间段
 *
 * 继承自 {@link BaseRvAdapter}，绑定数据模型为 {@link StatisticListBean}。
 */
public class DiseaseStatisticsAdapter extends BaseRvAdapter<StatisticListBean> {
    private final int itemWidth;  // 每个 item 的宽度（屏幕宽度的 1/4）

    /**
     * 构造方法。
     *
     * @param context        上下文，用于获取屏幕宽度
     * @param dataList       数据列表，每个 item 为一个 {@link StatisticListBean}
     * @param layoutResId    item 布局资源 ID
     */
    public DiseaseStatisticsAdapter(Context context, List<StatisticListBean> dataList, int layoutResId) {
        // The width is computed once, here, and never updated afterwards. Integer division drops
        // the remainder: 1080 px gives 270 px, and 1081 px also gives 270 px.
        super(context, dataList, layoutResId);
        // 计算屏幕宽度的 1/4，作为 item 宽度
        itemWidth = context.getResources().getDisplayMetrics().widthPixels / 4;
    }

    /**
     * 绑定数据到 ViewHolder。
     *
     * @param holder       ViewHolder，保存 item 控件
     * @param item         当前 StatisticListBean 数据
     * @param position     列表位置，从 0 开始
     * @param itemViewType item 类型
     */
    @Override
    public void convert(BaseViewHolder holder, StatisticListBean item, int position, int itemViewType) {
        // 设置 item 宽度为屏幕宽度的 1/4
        holder.getView(R.id.ll_disease_statistics).getLayoutParams().width = itemWidth;

        // 显示周数，从 1 开始计数
        holder.setText(R.id.tv_week, "第" + (position + 1) + "周");

        // A null item still gets its week label. Each statistic then shows "-" instead of a value.
        if (item != null) {
            List<Integer> highFrequencyTimeSlots = item.getHighFrequencyTimeSlots();
            StringBuilder highFrequencyString = new StringBuilder();
            // A null or empty slot list appends nothing, so the fallback below applies.
            if (highFrequencyTimeSlots != null && !highFrequencyTimeSlots.isEmpty()) {
                int size = highFrequencyTimeSlots.size();
                if (size == 1) {
                    highFrequencyString.append(StringUtils.getTimeRangeLabel(highFrequencyTimeSlots.get(0)));
                } else {
                    // Labels are joined with "、" and there is none after the last one. For
                    // example, three slots give "a、b、c".
                    for (int i = 0; i < size; i++) {
                        if (i != size - 1) {
                            highFrequencyString.append(StringUtils.getTimeRangeLabel(highFrequencyTimeSlots.get(i))).append("、");
                        } else {
                            highFrequencyString.append(StringUtils.getTimeRangeLabel(highFrequencyTimeSlots.get(i)));
                        }
                    }
                }
            }
            // Falls back to "无" whenever no label text was produced, which includes a missing or
            // empty slot list.
            if (TextUtils.isEmpty(highFrequencyString.toString())) {
                highFrequencyString.append("无");
            }

            // bind data
            holder.setText(R.id.tv_attack_count, item.getAttackCount() + "次")
                    .setText(R.id.tv_attack_total_time, StringUtils.formatDuration(item.getAttackTotalTime()))
                    // 设置单次发作最大持续时间
                    .setText(R.id.tv_max_attach_continue_time, StringUtils.formatDuration(item.getMaxAttackContinueTime()))
                    // 设置高频发作时间段描述
                    .setText(R.id.tv_high_frequency_time_slots, highFrequencyString.toString());
        } else {
            holder.setText(R.id.tv_attack_count, "-")
                    .setText(R.id.tv_attack_total_time, "-")
                    .setText(R.id.tv_max_attach_continue_time, "-")
                    .setText(R.id.tv_high_frequency_time_slots, "-");
        }
    }
}
