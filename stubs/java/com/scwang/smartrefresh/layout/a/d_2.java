package com.scwang.smartrefresh.layout.a;

/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served by Maven Central): a refresh
 * header (RefreshHeader). Implementations are Views; the layout shows one while it refreshes.
 */
public interface d_2 {
}
