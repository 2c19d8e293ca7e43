/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served by Maven Central): a refresh
 * footer. Implementations are Views; the layout shows one while it loads more.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
