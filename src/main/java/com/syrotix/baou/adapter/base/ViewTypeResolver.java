/*
 * Maps view types to layout ids, and positioned items to view types.
 */
package com.syrotix.baou.adapter.base;

public interface ViewTypeResolver<T> {
    //不需要数据的场景
    int getViewType(int itemViewType);

    //需要数据的场景
    int getViewType(int position, T data);
}
