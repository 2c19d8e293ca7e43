/*
 * The selection flag that the selection adapters read and write on each item.
 */
package com.syrotix.baou.adapter.base;

public interface Selectable {
    // 获取是否选中
    boolean isSelected();

    // 设置选中状态
    void setSelected(boolean selected);

}
