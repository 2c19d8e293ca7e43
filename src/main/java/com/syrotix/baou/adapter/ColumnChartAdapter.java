/*
 * Turns a list of attack logs into one column-chart bar per log and returns the summed duration.
 * loadChart first finds the longest duration so every bar shares one scale, then builds a bar per
 * log with its date label, value and a manual or automatic colour, and replaces the adapter's
 * data. Binding only hands each bar bean to its ColumnChartView.
 */
package com.syrotix.baou.adapter;

import android.content.Context;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.bean.ColumnChartBean;
import com.syrotix.baou.bean.MorbidityLog;
import com.syrotix.baou.bean.MorbidityLogDTO;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.widget.ColumnChartView;

import java.util.ArrayList;
import java.util.List;

public class ColumnChartAdapter extends BaseRvAdapter<ColumnChartBean> {
    /**
     * 加载图表数据
     *
     * @param monitorCenterList 监测中心数据集
     * @return 总发作时长
     */
    public int loadChart(List<MorbidityLogDTO> monitorCenterList) {
        // A null or empty list returns 0 and leaves the current bars in place, since replaceAll is
        // never reached.
        int totalContinue = 0;

        if (monitorCenterList != null && !monitorCenterList.isEmpty()) {
            List<ColumnChartBean> chartList = new ArrayList<>();

            // Durations 30, null and 90 give a maximum of 90, so the bars are 30 of 90, 0 of 90
            // and 90 of 90, and the method returns 120.
            int maxContinueSecond = maxContinueSecond(monitorCenterList);
            String date;
            Integer type;
            Integer continueSecond;

            for (MorbidityLogDTO bean : monitorCenterList) {
                MorbidityLog morbidityLog = bean.getMorbidityLog();

                // The bar label keeps only month and day from the log's timestamp.
                date = DateUtils.formatMillis(DateUtils.parseMillis(morbidityLog.getMorbidityTime(), "yyyy-MM-dd HH:mm:ss"), "MM-dd");

                // A missing type counts as 2 and picks manual_color, the same rule as the monitor
                // list.
                type = morbidityLog.getType() == null ? 2 : morbidityLog.getType();

                // A null duration counts as zero for the bar and the total alike.
                continueSecond = morbidityLog.getContinueSecond() == null ? 0 : morbidityLog.getContinueSecond();

                ColumnChartBean chartViewBean = new ColumnChartBean()
                        .setDesc(date)
                        .setDataCount(continueSecond)//持续时间数据
                        .setMaxDataCount(maxContinueSecond)
                        .setChartViewColor(AppResources.getColor(type == 2 ? R.color.manual_color : R.color.auto_color));

                chartList.add(chartViewBean);

                // The sum is an int, so a very large total of seconds would overflow.
                totalContinue += continueSecond;
            }

            // Runs once, after all bars are built, so the chart gets the new set in one update.
            replaceAll(chartList);
        }

        return totalContinue;
    }

    /**
     * 获取最大发作时长
     */
    private int maxContinueSecond(List<MorbidityLogDTO> list) {
        // Starting at 0 means all-null or negative durations give a maximum of 0.
        int max = 0;

        Integer continueSecond;

        for (MorbidityLogDTO bean : list) {
            continueSecond = bean.getMorbidityLog().getContinueSecond() == null ? 0 : bean.getMorbidityLog().getContinueSecond();

            if (max < continueSecond) {
                max = continueSecond;
            }
        }

        return max;
    }

    public int getRecordCount() { return getDataCount2(); }

    public ColumnChartAdapter(Context context, List<ColumnChartBean> mData, int layoutId) {
        super(context, mData, layoutId);
    }

    @Override
    public void bindItem(BaseViewHolder holder, ColumnChartBean columnChartBean, int position, int layoutId) {
        ColumnChartView chartView = holder.getView(R.id.column_chart_view);

        // The bar bean already carries its value, maximum and colour, so the view needs nothing
        // else.
        chartView.setChartViewBean(columnChartBean);
    }
}
