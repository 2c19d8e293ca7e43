/*
 * Holds one picker cell: whether it is a title row, its date in epoch millis, and the selected
 * flag that the Selectable interface exposes to the selection adapter.
 */
package com.syrotix.baou.common.timeselect;

import com.syrotix.baou.adapter.base.Selectable;

class SelectTimeBean implements Selectable {

    private boolean isShowTitle;

    /**
     * Boxed and null until set; both builders always set it, and the month fragment unboxes it
     * when returning results.
     */
    private Long currentDate;

    private boolean isSelected;

    public boolean isShowTitle() {
        return isShowTitle;
    }

    public void setShowTitle(boolean showTitle) {
        isShowTitle = showTitle;
    }

    public Long getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(Long currentDate) {
        this.currentDate = currentDate;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        return "SelectTimeBean{" +
                "isShowTitle=" + isShowTitle +
                ", currentDate=" + currentDate +
                ", isSelected=" + isSelected +
                '}';
    }
}
