/*
 * Binds monitoring report cards to a RecyclerView, using a line-chart card or a pie-chart card for
 * each item. The type resolver picks type 0 when an item carries a line-chart list and type 1
 * otherwise, then maps each type to its layout. convert fills the chart view that matches. A
 * line-chart card takes its title, line colour and optional subtitle from its adapter position,
 * not from its data, so the order of the list decides what each card means.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.adapter.base.ViewTypeResolver;
import com.syrotix.baou.bean.LineChartBean;
import com.syrotix.baou.bean.MonitorReportBean;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.StringUtils;
import com.syrotix.baou.widget.LineChartView;
import com.syrotix.baou.widget.PieChartView;

import java.util.List;

public class MonitorReportAdapter extends BaseRvAdapter<MonitorReportBean> {

    public MonitorReportAdapter(Context mContext, List<MonitorReportBean> mDataList, ViewTypeResolver<MonitorReportBean> mTypeResolver) {
        super(mContext, mDataList, mTypeResolver);
    }

    @Override
    protected ViewTypeResolver<MonitorReportBean> createDefaultTypeResolver() {
        // Maps data to a view type, and the view type to a layout resource, so the base adapter
        // can inflate the right card.
        return new ViewTypeResolver<MonitorReportBean>() {
            @Override
            public int getViewType(int position, MonitorReportBean data) {
                // Only a non-null list matters here. A non-null but empty line list still gives a
                // line-chart card.
                if (data.getLineChartBeanList() != null) {
                    return 0;
                }
                return 1;
            }

            @Override
            public int getViewType(int viewType) {
                // Any type other than 0 falls back to the pie-chart layout.
                if (viewType == 0) {
                    return R.layout.item_monitor_report_line_chart;
                }
                return R.layout.item_monitor_report_pie_chart;
            }
        };
    }

    @Override
    public void convert(BaseViewHolder holder, MonitorReportBean data, int position, int viewType) {
        switch (viewType) {
            case 0: {
                LineChartView lineChartView = holder.getView(R.id.line_chart_view);

                String title;
                String subTitle = null;
                int lineColor;
                // The position alone picks the title and colour. Positions 2 and 5 and above all
                // fall to the last branch.
                if (position == 0) {
                    title = "累计发作次数";
                    // 累加所有数据点的数量
                    int totalCount = 0;
                    // A null or empty list leaves totalCount at 0, so the subtitle still shows
                    // with a zero count. Three beans with counts 2, 0 and 5 give 7, and the
                    // subtitle is built from "7次".
                    List<LineChartBean> chartBeanList = data.getLineChartBeanList();
                    if (chartBeanList != null && !chartBeanList.isEmpty()) {
                        for (LineChartBean lineChartBean : chartBeanList) {
                            totalCount += lineChartBean.getDataCount();
                        }
                    }
                    subTitle = AppResources.getString(R.string.total_count, totalCount + "次");
                    lineColor = Color.parseColor("#ffef8485");
                } else if (position == 1) {
                    title = "发作总时长";
                    int totalDuration = 0;
                    // This adds up the same per-bean getDataCount values as position 0. The total
                    // is rendered through StringUtils.formatDuration instead of getting a count
                    // suffix.
                    List<LineChartBean> chartBeanList = data.getLineChartBeanList();
                    if (chartBeanList != null && !chartBeanList.isEmpty()) {
                        for (LineChartBean lineChartBean : chartBeanList) {
                            totalDuration += lineChartBean.getDataCount();
                        }
                    }
                    subTitle = AppResources.getString(R.string.total_count, StringUtils.formatDuration(totalDuration));
                    lineColor = Color.parseColor("#a5d571");
                } else if (position == 3) {
                    title = "单次最长时间";
                    lineColor = Color.parseColor("#fff4a63b");
                } else if (position == 4) {
                    title = "平均发作时长/次";
                    lineColor = Color.parseColor("#ffafa3e2");
                } else {
                    title = "平均发作间隔天数/次";
                    lineColor = Color.parseColor("#ff79b4fd");
                }

                // subTitle stays null for every position except 0 and 1, so the subtitle view is
                // hidden there. Visibility is set on every bind because holders are reused across
                // positions, and a recycled holder would otherwise keep an earlier card's
                // subtitle.
                boolean isSubTitleEmpty = TextUtils.isEmpty(subTitle);
                if (!isSubTitleEmpty) {
                    holder.setText(R.id.tv_sub_title, subTitle);
                }

                holder.setVisibility(R.id.tv_sub_title, isSubTitleEmpty ? View.GONE : View.VISIBLE)
                        .setText(R.id.tv_title, title);

                lineChartView.setLineColor(lineColor);
                // The left axis unit is fixed to the month label. The chart's upper bound comes
                // from the item's total data count, and the point list is handed over last.
                lineChartView.setAxisLeftUnit("月");
                lineChartView.setMaxDataCount(data.getTotalDataCount());
                lineChartView.setChartBeanList(data.getLineChartBeanList());
                break;
            }
            case 1: {
                // The pie card takes the item's total data count with its slice list, so each
                // slice can be sized against that total.
                PieChartView pieChartView = holder.getView(R.id.pie_chart_view);
                pieChartView.setTotalDataCount(data.getTotalDataCount());
                pieChartView.setPieChartBeanList(data.getPieChartBeanList());
                break;
            }
        }
    }
}
