/*
 * Carries one point of a line chart: a label, a description text and the numeric value. Each
 * setter returns this so a point can be built in one chained expression.
 */
package com.syrotix.baou.bean;

public class LineChartBean {
    private String label;
    private String desc;
    private float dataCount;

    public String getLabel() {
        return label;
    }

    /**
     * Chaining example: new LineChartBean().setLabel("08:00").setDesc("x").setDataCount(2f).
     */
    public LineChartBean setLabel(String label) {
        this.label = label;
        return this;
    }

    public String getDesc() {
        return desc;
    }

    public LineChartBean setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public float getDataCount() {
        return dataCount;
    }

    public LineChartBean setDataCount(float dataCount) {
        this.dataCount = dataCount;
        return this;
    }
}
