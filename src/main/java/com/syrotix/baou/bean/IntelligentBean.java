/*
 * Holds five display strings, title, level, rate, value and result, with plain getters and
 * setters.
 */
package com.syrotix.baou.bean;

public class IntelligentBean {
    private String title;
    private String level;
    /**
     * Rate and value are strings, so any number formatting must happen before they are set.
     */
    private String rate;
    private String value;
    private String result;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
