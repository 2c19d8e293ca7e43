/*
 * Carries the values for one bar of a column chart: a label text, the bar's value, a colour int
 * and the maximum value that the bar is scaled against. Each setter returns this, so a bar can be
 * built in one chained expression.
 */
package com.syrotix.baou.bean;

public class ColumnChartBean {
    private String desc;
    private float dataCount;
    private int chartViewColor;
    /**
     * Defaults to 0 until set; a caller that divides dataCount by this value must set it first.
     */
    private float maxDataCount;

    public String getDesc() {
        return desc;
    }

    /**
     * Returns this so calls chain, as in new
     * ColumnChartBean().setDesc("Mon").setDataCount(3f).setMaxDataCount(10f).
     */
    public ColumnChartBean setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public float getDataCount() {
        return dataCount;
    }

    public ColumnChartBean setDataCount(float dataCount) {
        this.dataCount = dataCount;
        return this;
    }

    public int getChartViewColor() {
        return chartViewColor;
    }

    public ColumnChartBean setChartViewColor(int chartViewColor) {
        this.chartViewColor = chartViewColor;
        return this;
    }

    public float getMaxDataCount() {
        return maxDataCount;
    }

    public ColumnChartBean setMaxDataCount(float maxDataCount) {
        this.maxDataCount = maxDataCount;
        return this;
    }
}
