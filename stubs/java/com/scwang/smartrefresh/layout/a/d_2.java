/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served by Maven Central): a refresh
 * header (RefreshHeader). Implementations are Views; the layout shows one while it refreshes.
 */
package com.scwang.smartrefresh.layout.a;

public interface d_2 {
}
