/*
 * Draws a comparison of two prescriptions' attack statistics as a list of chart rows. Each row's
 * view type is its position, so rows 0 to 2 use the first chart layout and show attack count,
 * total attack time and longest single attack. Row 3 uses the second layout for high-frequency
 * time slots. Nothing is drawn until setCompareData supplies both statistics objects, and that
 * call refreshes every row. Row 0 also carries a switch that flips the shared perDayMode flag and
 * redraws row 0 with counts divided by each prescription's day span.
 */
package com.syrotix.baou.module.adapter;

import android.content.Context;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseRvAdapter;
import com.syrotix.baou.core.base.BaseViewHolder;
import com.syrotix.baou.core.base.MultiTypeSupport;
import com.syrotix.baou.core.entity.Prescription;
import com.syrotix.baou.core.entity.StatisticListBean;
import com.syrotix.baou.widget.SwitchButton;
import com.syrotix.baou.widget.efficacycompare.EfficacyCompareChartView0;
import com.syrotix.baou.widget.efficacycompare.EfficacyCompareChartView1;

import java.util.List;

import neu.common.wrapper.utils.JodaTime;

import org.joda.time.LocalDate;

public class EfficacyCompareChartAdapter extends BaseRvAdapter<String> {

    private Prescription firstPrescription;
    private Prescription secondPrescription;
    private StatisticListBean firstStatistics;
    private StatisticListBean secondStatistics;
    /**
     * Shared by the whole adapter; only row 0 divides by days, but rows 0 to 2 all pick their
     * status label from this flag.
     */
    private boolean perDayMode;

    public EfficacyCompareChartAdapter(Context context, List<String> datas, MultiTypeSupport<String> typeProvider) {
        super(context, datas, typeProvider);
    }

    /**
     * Stores both sides together. The prescriptions are only read in per-day mode, but both
     * statistics must be non-null or every row binds as empty.
     */
    public void setCompareData(Prescription firstPrescription, Prescription secondPrescription, StatisticListBean firstStatistics, StatisticListBean secondStatistics) {
        this.firstPrescription = firstPrescription;
        this.secondPrescription = secondPrescription;
        this.firstStatistics = firstStatistics;
        this.secondStatistics = secondStatistics;

        notifyDataSetChanged();
    }

    @Override
    public void bindItem(BaseViewHolder holder, String item, int position, int viewType) {
        // Until setCompareData has supplied both statistics objects, rows keep whatever the
        // inflated or recycled view already shows.
        if (firstStatistics == null || secondStatistics == null) {
            return;
        }
        switch (viewType) {
            case 0:
            case 1:
            case 2: {
                // Only row 0 shows the operate area holding the switch; INVISIBLE rather than GONE
                // keeps that area's space in the other rows.
                holder.setVisibility(R.id.rl_operate, viewType == 0 ? View.VISIBLE : View.INVISIBLE);
                holder.setText(R.id.tv_status, perDayMode ? context.getString(R.string.times_day) : context.getString(R.string.times));

                final SwitchButton switchButton = holder.getView(R.id.sb);
                switchButton.setChecked(perDayMode);
                final EfficacyCompareChartView0 chartView0 = holder.getView(R.id.chart_view);

                float firstCount = 0;
                float secondCount = 0;

                if (viewType == 0) {
                    // One is added to the JodaTime.separate result to get the day span; an open
                    // prescription with no end date is measured up to today.
                    if (perDayMode) {
                        Integer firstDays;
                        if (firstPrescription.getEndDate() != null) {
                            firstDays = JodaTime.separate(new LocalDate(firstPrescription.getBeginDate()), new LocalDate(firstPrescription.getEndDate())) + 1;
                        } else {
                            firstDays = JodaTime.separate(new LocalDate(firstPrescription.getBeginDate()), new LocalDate()) + 1;
                        }
                        Integer secondDays;
                        if (secondPrescription.getEndDate() != null) {
                            secondDays = JodaTime.separate(new LocalDate(secondPrescription.getBeginDate()), new LocalDate(secondPrescription.getEndDate())) + 1;
                        } else {
                            secondDays = JodaTime.separate(new LocalDate(secondPrescription.getBeginDate()), new LocalDate()) + 1;
                        }
                        // Multiplying by 1.0f forces float division: if separate returns 9, days
                        // is 10 and 25 attacks give 2.5 per day rather than 2.
                        firstCount = 1.0f * firstStatistics.getAttackCount() / firstDays;
                        secondCount = 1.0f * secondStatistics.getAttackCount() / secondDays;
                    } else {
                        firstCount = firstStatistics.getAttackCount();
                        secondCount = secondStatistics.getAttackCount();
                    }
                } else if (viewType == 1) {
                    firstCount = firstStatistics.getAttackTotalTime();
                    secondCount = secondStatistics.getAttackTotalTime();
                } else {
                    firstCount = firstStatistics.getMaxAttackContinueTime();
                    secondCount = secondStatistics.getMaxAttackContinueTime();
                }
                chartView0.setData(firstCount, secondCount, viewType);
                // A new listener is attached on every bind. Toggling stores the mode for the whole
                // adapter and rebinds only row 0, which recomputes its values from the stored
                // data.
                switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    perDayMode = isChecked;
                    notifyItemChanged(0);
                });

                break;
            } case 3: {
                // Row 3 passes both prescriptions' time-slot lists straight to the second chart
                // view; the per-day switch has no effect here.
                List<Integer> firstDatas1 = firstStatistics.getHighFrequencyTimeSlots();
                List<Integer> firstDatas2 = secondStatistics.getHighFrequencyTimeSlots();

                EfficacyCompareChartView1 chartView1 = holder.getView(R.id.chart_view);
                chartView1.setData(firstDatas1, firstDatas2);

                break;
            } default:
                break;
        }
    }

    @Override
    protected MultiTypeSupport<String> createTypeProvider() {
        return new MultiTypeSupport<String>() {
            @Override
            public int getLayoutRes(int viewType) {
                // Only view type 3 gets the time-slot layout; types 0 to 2 and any higher type
                // fall to the first layout.
                switch (viewType) {
                    case 3:
                        return R.layout.item_efficacy_compare_chart_1;
                    case 0:
                    case 1:
                    case 2:
                    default:
                        return R.layout.item_efficacy_compare_chart_0;
                }
            }

            @Override
            public int getItemViewType(int position, String item) {
                // View type equals position, which ties each row's meaning to its index in the
                // data list; bindItem never reads the strings themselves.
                return position;
            }
        };
    }
}
