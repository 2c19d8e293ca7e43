/*
 * A choice for a selectable list with an int resource, a title and a text, all fixed by the
 * constructor; only the selected flag changes, through Selectable.
 */
package com.syrotix.baou.bean;

import com.syrotix.baou.adapter.base.Selectable;

public class AttackTypeBean implements Selectable {
    private int resId;
    private String title;
    private String content;
    private boolean isSelected;

    /**
     * The caller sets the starting selection; passing true starts the item already selected.
     */
    public AttackTypeBean(int resId, String title, String content, boolean isSelected) {
        this.resId = resId;
        this.title = title;
        this.content = content;
        this.isSelected = isSelected;
    }

    public int getResId() {
        return resId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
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
