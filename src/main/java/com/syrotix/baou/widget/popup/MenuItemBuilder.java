/*
 * Collects popup entry titles in order. addItem, setTitle and setText all append, so none of them
 * replaces an earlier title, and getTitles hands out the live list itself.
 */
package com.syrotix.baou.widget.popup;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries an ActionPopup shows, in the order they are added.
 */
public class MenuItemBuilder {

    private final List<CharSequence> titles = new ArrayList<>();

    public MenuItemBuilder addItem(CharSequence title) {
        titles.add(title);
        return this;
    }

    public MenuItemBuilder setTitle(CharSequence title) {
        return addItem(title);
    }

    public MenuItemBuilder setText(CharSequence text) {
        return addItem(text);
    }

    List<CharSequence> getTitles() {
        return titles;
    }
}
