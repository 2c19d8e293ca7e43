package com.syrotix.baou.adapter.base;

/**
 * Row of BaseSectionAdapter: either a section header with its title, or an entry wrapping one
 * data item. It carries its own selected flag for BaseSelectAdapter.
 */
public class SectionItem<T> implements Selectable {

    private final boolean header;
    private final String headerText;
    private final T entity;
    private boolean selected;

    public SectionItem(boolean isHeader, String header) {
        this.header = isHeader;
        this.headerText = header;
        this.entity = null;
    }

    public SectionItem(T entity) {
        this.header = false;
        this.headerText = null;
        this.entity = entity;
    }

    public boolean isHeader() {
        return header;
    }

    public String getHeader() {
        return headerText;
    }

    public T getEntity() {
        return entity;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
