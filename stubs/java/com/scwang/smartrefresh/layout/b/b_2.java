package com.scwang.smartrefresh.layout.b;

/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served by Maven Central): the
 * layout's state (RefreshState).
 */
public enum b_2 {
    None,
    Refreshing,
    Loading
}
