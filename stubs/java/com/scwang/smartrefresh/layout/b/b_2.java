/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served by Maven Central): the
 * layout's state (RefreshState).
 */
package com.scwang.smartrefresh.layout.b;

public enum b_2 {
    None,
    Refreshing,
    Loading
}
