/*
 * A selectable entry that pairs a text label with an int period value.
 */
package com.syrotix.baou.bean;

import com.syrotix.baou.adapter.base.Selectable;

public class TimePeriodBean implements Selectable {
    private String timePeriodStr;
    private int timePeriod;
    private boolean isSelected;

    /**
     * Both values are fixed here; only the selected flag changes later, and it starts false.
     */
    public TimePeriodBean(String timePeriodStr, int timePeriod) {
        this.timePeriodStr = timePeriodStr;
        this.timePeriod = timePeriod;
    }

    public String getTimePeriodStr() {
        return timePeriodStr;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
