/*
 * Holds an icon int, a title and a body text; it is Serializable, so an instance can travel whole,
 * for example as an Intent extra.
 */
package com.syrotix.baou.bean;

import java.io.Serializable;

public class ArticleBean implements Serializable {
    /**
     * The fixed id keeps stored copies readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private int icon;
    private String title;
    private String content;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
