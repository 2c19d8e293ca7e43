/*
 * Draws four charts comparing a current prescription period with a compared one. The string list
 * only sets the item count: the view type is the position, so rows 0 to 2 share chart layout 0
 * with different statistics and row 3 uses layout 1. Nothing is drawn until setData has supplied
 * both statistics objects, because convert returns early before that. The perDay flag, switched
 * from row 0, changes row 0 between the total attack count and attacks per day.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.adapter.base.ViewTypeResolver;
import com.syrotix.baou.bean.Prescription;
import com.syrotix.baou.bean.StatisticListBean;
import com.syrotix.baou.widget.SwitchButton;
import com.syrotix.baou.widget.efficacycompare.EfficacyCompareChartView0;
import com.syrotix.baou.widget.efficacycompare.EfficacyCompareChartView1;

import java.util.Date;
import java.util.List;

public class EfficacyCompareChartAdapter extends BaseRvAdapter<String> {

    /**
     * The two prescriptions give the day counts for the per-day values; the two statistics objects
     * give every charted value.
     */
    private Prescription currentPrescription;
    private Prescription comparePrescription;
    private StatisticListBean currentStats;
    private StatisticListBean compareStats;

    public EfficacyCompareChartAdapter(Context context, List<String> data, ViewTypeResolver<String> typeResolver) {
        super(context, data, typeResolver);
    }


    /**
     * Shared by all rows: each of rows 0 to 2 shows it in the switch and in the unit text, but
     * only row 0 uses it in its values.
     */
    private boolean perDay;

    /**
     * Replaces all four inputs together and rebinds every row.
     */
    public void setData(Prescription currentPrescription, Prescription comparePrescription, StatisticListBean currentStats, StatisticListBean compareStats) {
        this.currentPrescription = currentPrescription;
        this.comparePrescription = comparePrescription;
        this.currentStats = currentStats;
        this.compareStats = compareStats;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder holder, String item, int position, int viewType) {
        if (currentStats == null || compareStats == null) {
            return;
        }
        switch (viewType) {
            case 0:
            case 1:
            case 2:
                // Only row 0 shows the operate area; INVISIBLE rather than GONE keeps rows 1 and 2
                // the same height.
                holder.setVisibility(R.id.rl_operate, viewType == 0 ? View.VISIBLE : View.INVISIBLE)
                        .setText(R.id.tv_status, perDay ? "次/天" : "次");
                SwitchButton switchButton = holder.getView(R.id.sb);
                switchButton.setChecked(perDay);
                EfficacyCompareChartView0 chartView0 = holder.getView(R.id.chart_view);
                float currentValue;
                float compareValue;
                if (viewType == 0) {
                    // Days run from the begin date to the end date, or to the current time while
                    // the prescription has no end date.
                    if (perDay) {
                        Integer currentDays;
                        if (currentPrescription.getEndDate() != null) {
                            currentDays = Prescription.compareToDate(currentPrescription.getBeginDate(), currentPrescription.getEndDate());
                        } else {
                            currentDays = Prescription.compareToDate(currentPrescription.getBeginDate(), new Date(System.currentTimeMillis()));
                        }
                        Integer compareDays;
                        if (comparePrescription.getEndDate() != null) {
                            compareDays = Prescription.compareToDate(comparePrescription.getBeginDate(), comparePrescription.getEndDate());
                        } else {
                            compareDays = Prescription.compareToDate(comparePrescription.getBeginDate(), new Date(System.currentTimeMillis()));
                        }
                        // Multiplying by 1.0f makes this a float division, so 5 attacks over 2
                        // days gives 2.5 instead of 2.
                        currentValue = 1.0f * currentStats.getAttackCount() / currentDays;
                        compareValue = 1.0f * compareStats.getAttackCount() / compareDays;
                    } else {
                        currentValue = currentStats.getAttackCount();
                        compareValue = compareStats.getAttackCount();
                    }
                } else if (viewType == 1) {
                    currentValue = currentStats.getAttackTotalTime();
                    compareValue = compareStats.getAttackTotalTime();
                } else {
                    currentValue = currentStats.getMaxAttackContinueTime();
                    compareValue = compareStats.getMaxAttackContinueTime();
                }
                // The view type tells the chart which of the three statistics it is drawing.
                chartView0.setData(currentValue, compareValue, viewType);
                // Set on every bind; a toggle stores the choice and rebinds only row 0, the one
                // row whose values depend on it.
                switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    perDay = isChecked;
                    notifyItemChanged(0);
                });
                break;
            case 3:
                // Both periods' high-frequency time slot lists go to the second chart as labels.
                List<Integer> currentHourList = currentStats.getHighFrequencyTimeSlots();
                List<Integer> compareHourList = compareStats.getHighFrequencyTimeSlots();
                EfficacyCompareChartView1 chartView1 = holder.getView(R.id.chart_view);
                chartView1.setLabels(currentHourList, compareHourList);
                break;
        }
    }

    @Override
    protected ViewTypeResolver<String> createDefaultTypeResolver() {
        // getViewType(position) maps position 3 to the second chart layout and all others to the
        // first, while getViewType(position, item) returns the position itself, which matches
        // cases 0 to 3 in convert.
        return new ViewTypeResolver<String>() {

            @Override
            public int getViewType(int position) {
                switch (position) {
                    case 3:
                        return R.layout.item_efficacy_compare_chart_1;
                    default:
                        return R.layout.item_efficacy_compare_chart_0;
                }
            }

            @Override
            public int getViewType(int position, String item) {
                return position;
            }
        };
    }
}
