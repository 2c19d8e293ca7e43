/*
 * Bundles what a monitor report shows: a total count together with the line-chart points and the
 * pie-chart slices. The list setters return this for chaining, but the count setter does not.
 */
package com.syrotix.baou.bean;

import java.util.List;

public class MonitorReportBean {
    private int totalDataCount;
    private List<LineChartBean> lineChartBeanList;
    private List<PieChartBean> pieChartBeanList;

    public int getTotalDataCount() {
        return totalDataCount;
    }

    /**
     * Returns void, unlike the two list setters, so it cannot sit in the middle of a chain.
     */
    public void setTotalDataCount(int totalDataCount) {
        this.totalDataCount = totalDataCount;
    }

    public List<LineChartBean> getLineChartBeanList() {
        return lineChartBeanList;
    }

    /**
     * Stores the caller's list reference itself, so later edits to that list are seen here.
     */
    public MonitorReportBean setLineChartBeanList(List<LineChartBean> lineChartBeanList) {
        this.lineChartBeanList = lineChartBeanList;
        return this;
    }

    public List<PieChartBean> getPieChartBeanList() {
        return pieChartBeanList;
    }

    public MonitorReportBean setPieChartBeanList(List<PieChartBean> pieChartBeanList) {
        this.pieChartBeanList = pieChartBeanList;
        return this;
    }
}
