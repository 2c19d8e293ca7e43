/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served by Maven Central): a refresh
 * header. Implementations are Views; the layout shows one while it refreshes.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
