/*
 * A menu entry built from its text; the icon stays 0 and the selected flag false, since nothing
 * here sets them.
 */
package com.syrotix.baou.bean;

public class MenuItem {
    private int icon;
    private String text;
    private boolean isSelected;

    public MenuItem(String text) {
        this.text = text;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
