/*
 * Lists monitoring-report charts, each item becoming a line chart or a pie chart. The view type
 * comes from the item, not its position: an item with a non-null line-chart list is type 0,
 * otherwise type 1. For line charts the position picks the title, the line colour, and whether a
 * subtitle with a summed total is shown. The order of items in the list therefore decides which
 * measure each chart is labelled as.
 */
package com.syrotix.baou.module.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseRvAdapter;
import com.syrotix.baou.core.base.BaseViewHolder;
import com.syrotix.baou.core.base.MultiTypeSupport;
import com.syrotix.baou.core.entity.LineChartBean;
import com.syrotix.baou.core.entity.MonitorReportBean;
import com.syrotix.baou.helper.utils.ArrayUtils;
import com.syrotix.baou.helper.utils.ResUtils;
import com.syrotix.baou.widget.LineChartView;
import com.syrotix.baou.widget.PieChartView;

import java.util.List;

/**
 * 监护报告图表列表适配器
 */
public class MonitorReportAdapter extends BaseRvAdapter<MonitorReportBean> {

    public MonitorReportAdapter(Context context, List<MonitorReportBean> datas, MultiTypeSupport<MonitorReportBean> multiTypeSupport) {
        super(context, datas, multiTypeSupport);
    }

    @Override
    public void bindItem(BaseViewHolder holder, MonitorReportBean item, int position, int viewType) {
        switch (viewType) {
            case 0:
                LineChartView lineChartView = holder.getView(R.id.line_chart_view);

                String title = null;
                String subTitle = null;
                int color = 0;

                // Positions 0 and 1 sum getDataCount across the line-chart beans, treating a null
                // or empty list as 0. Counts 2, 0 and 5 give a subtitle total of 7 for position 0,
                // while position 1 formats the sum as a duration through ArrayUtils.formatTime.
                if (position == 0) {
                    title = "累计发作次数";
                    List<LineChartBean> chartBeanList = item.getLineChartBeanList();
                    int totalCount = 0;
                    if (chartBeanList != null && !chartBeanList.isEmpty()) {
                        for (LineChartBean b : chartBeanList) {
                            totalCount += b.getDataCount();
                        }
                    }
                    subTitle = ResUtils.getString(R.string.total_count, totalCount + "次");
                    color = Color.parseColor("#ffef8485");
                } else if (position == 1) {
                    title = "发作总时长";
                    List<LineChartBean> chartBeanList = item.getLineChartBeanList();
                    int totalTime = 0;
                    if (chartBeanList != null && !chartBeanList.isEmpty()) {
                        for (LineChartBean b : chartBeanList) {
                            totalTime += b.getDataCount();
                        }
                    }
                    subTitle = ResUtils.getString(R.string.total_count, ArrayUtils.formatTime(totalTime));
                    color = Color.parseColor("#a5d571");
                } else if (position == 3) {
                    title = "单次最长时间";
                    color = Color.parseColor("#fff4a63b");
                } else if (position == 4) {
                    title = "平均发作时长/次";
                    color = Color.parseColor("#ffafa3e2");
                } else {
                    // Position 2 and any position past 4 land here and get the interval-days
                    // title.
                    title = "平均发作间隔天数/次";
                    color = Color.parseColor("#ff79b4fd");
                }

                // Only positions 0 and 1 set a subtitle; for the rest it stays null and the view
                // is hidden, which also stops a recycled row from showing an old subtitle.
                holder.setVisibility(R.id.tv_sub_title, TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
                holder.setText(R.id.tv_title, title);
                if (!TextUtils.isEmpty(subTitle)) {
                    holder.setText(R.id.tv_sub_title, subTitle);
                }
                lineChartView.setLineColor(color);
                lineChartView.setAxisLeftUnit("月");
                // Every line chart uses the month unit on its left axis and is given the item's
                // total data count as its maximum.
                lineChartView.setMaxDataCount(item.getTotalDataCount());
                lineChartView.setChartBeanList(item.getLineChartBeanList());
                break;
            case 1:
                PieChartView pieChartView = holder.getView(R.id.pie_chart_view);

                // The pie chart receives the same total data count together with its slice list.
                pieChartView.setTotalDataCount(item.getTotalDataCount());
                pieChartView.setPieChartBeanList(item.getPieChartBeanList());
                break;
            default:
                break;
        }
    }

    @Override
    protected MultiTypeSupport<MonitorReportBean> createTypeProvider() {
        return new MultiTypeSupport<MonitorReportBean>() {
            @Override
            public int getLayoutRes(int viewType) {
                switch (viewType) {
                    case 0:
                        return R.layout.item_monitor_report_line_chart;
                    case 1:
                    // Type 1 and any unknown type use the pie layout.
                    default:
                        return R.layout.item_monitor_report_pie_chart;
                }
            }

            @Override
            public int getItemViewType(int position, MonitorReportBean item) {
                if (item.getLineChartBeanList() != null) {
                    return 0;
                } else {
                    return 1;
                }
            }
        };
    }
}
