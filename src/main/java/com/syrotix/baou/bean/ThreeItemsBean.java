/*
 * Holds a title and two item strings, item0 and item1, with plain getters and setters.
 */
package com.syrotix.baou.bean;

public class ThreeItemsBean {
    private String title;
    /**
     * The two items are independent, so either may be set without the other.
     */
    private String item0;
    private String item1;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getItem0() {
        return item0;
    }

    public void setItem0(String item0) {
        this.item0 = item0;
    }

    public String getItem1() {
        return item1;
    }

    public void setItem1(String item1) {
        this.item1 = item1;
    }
}
