/*
 * Describes one pie-chart slice by its count, int color, unit text and description. Each setter
 * returns this, so a slice can be built in one chained expression, e.g. new
 * PieChartBean().setDataCount(3).setColor(c).setDataUnit("x").
 */
package com.syrotix.baou.bean;

public class PieChartBean {
    public int getDataCount() {
        return this.dataCount;
    }

    public PieChartBean setDataCount(int dataCount) {
        this.dataCount = dataCount;
        return this;
    }

    /**
     * Primitive int, so an unset count reads as 0, not null.
     */
    private int dataCount;
    public int getColor() {
        return this.color;
    }

    public PieChartBean setColor(int color) {
        this.color = color;
        return this;
    }

    private int color;

    public String getDataUnit() {
        return this.dataUnit;
    }

    public PieChartBean setDataUnit(String dataUnit) {
        this.dataUnit = dataUnit;
        return this;
    }

    private String dataUnit;

    public String getTextDesc() {
        return textDesc;
    }

    public PieChartBean setTextDesc(String textDesc) {
        this.textDesc = textDesc;
        return this;
    }

    private String textDesc;
}
