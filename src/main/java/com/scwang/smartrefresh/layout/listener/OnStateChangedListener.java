/*
 * Callback interface for a RefreshLayout that receives two RefreshState values: an old one and a
 * new one.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnStateChangedListener {
    void a(RefreshLayout refreshLayout, com.scwang.smartrefresh.layout.constant.RefreshState oldState, com.scwang.smartrefresh.layout.constant.RefreshState newState);
}
