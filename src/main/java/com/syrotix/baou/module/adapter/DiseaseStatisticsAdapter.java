/*
 * Lays out weekly seizure statistics as columns, each a quarter of the screen width, labelled 第N周
 * from the row position. A non-null entry shows its attack count, total and longest attack
 * durations, and its high-frequency time slots joined by 、. A null entry shows a dash in all four
 * fields.
 */
package com.syrotix.baou.module.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseRvAdapter;
import com.syrotix.baou.core.base.BaseViewHolder;
import com.syrotix.baou.core.entity.StatisticListBean;
import com.syrotix.baou.helper.utils.ArrayUtils;

import java.util.List;

public class DiseaseStatisticsAdapter extends BaseRvAdapter<StatisticListBean> {

    /**
     * A quarter of the display width in pixels, computed once in the constructor, e.g. 1080 px
     * gives 270 px per column; integer division drops any remainder.
     */
    private final int itemWidth;

    public DiseaseStatisticsAdapter(Context mContext, List<StatisticListBean> mData, int mLayoutId) {
        super(mContext, mData, mLayoutId);

        int windowWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        itemWidth = windowWidth / 4;
    }

    @Override
    public void convert(BaseViewHolder holder, StatisticListBean item, int position, int isScrolling) {

        View linearLayout = holder.getView(R.id.ll_disease_statistics);
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        // Writes the width straight into the view's current layout params object rather than
        // setting new params.
        layoutParams.width = itemWidth;

        // Week labels count from 1: position 0 shows 第1周.
        holder.setText(R.id.tv_week, "第" + (position + 1) + "周");

        if (null != item) {
            List<Integer> highFrequencyTimeSlots = item.getHighFrequencyTimeSlots();
            StringBuilder highFrequencyTime = new StringBuilder();
            if (highFrequencyTimeSlots != null && !highFrequencyTimeSlots.isEmpty()) {
                int size = highFrequencyTimeSlots.size();
                // Slots are formatted one by one with 、 between them and none after the last, e.g.
                // three slots give A、B、C; a single slot is formatted alone.
                if (size == 1) {
                    highFrequencyTime.append(ArrayUtils.formatTimeSlot(highFrequencyTimeSlots.get(0)));
                } else {
                    for (int i = 0; i < size; i++) {
                        if (i != size - 1) {
                            highFrequencyTime.append(ArrayUtils.formatTimeSlot(highFrequencyTimeSlots.get(i)));
                            highFrequencyTime.append("、");
                        } else {
                            highFrequencyTime.append(ArrayUtils.formatTimeSlot(highFrequencyTimeSlots.get(i)));
                        }
                    }
                }
            }
            // A null or empty slot list leaves the builder empty, so the row shows 无.
            if (TextUtils.isEmpty(highFrequencyTime.toString())) {
                highFrequencyTime.append("无");
            }
            holder.setText(R.id.tv_attack_count, item.getAttackCount() + "次")
                    .setText(R.id.tv_attack_total_time, ArrayUtils.formatDuration(item.getAttackTotalTime()))
                    .setText(R.id.tv_max_attach_continue_time, ArrayUtils.formatDuration(item.getMaxAttackContinueTime()))
                    .setText(R.id.tv_high_frequency_time_slots, highFrequencyTime.toString());
        } else {
            holder.setText(R.id.tv_attack_count, "-")
                    .setText(R.id.tv_attack_total_time, "-")
                    .setText(R.id.tv_max_attach_continue_time, "-")
                    .setText(R.id.tv_high_frequency_time_slots, "-");
        }


    }
}
