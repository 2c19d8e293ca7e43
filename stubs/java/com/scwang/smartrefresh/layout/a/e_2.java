/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served by Maven Central): a refresh
 * footer (RefreshFooter). Implementations are Views; the layout shows one while it loads more.
 */
package com.scwang.smartrefresh.layout.a;

public interface e_2 {
}
