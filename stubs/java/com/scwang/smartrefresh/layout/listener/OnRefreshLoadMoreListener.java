/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served by Maven Central): the
 * refresh and load-more listener as a class with empty callbacks, so a caller overrides the ones it
 * needs. b(RefreshLayout) is called to refresh, a(RefreshLayout) to load more.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class OnRefreshLoadMoreListener {
    public void a(RefreshLayout refreshLayout) {
    }

    public void b(RefreshLayout refreshLayout) {
    }
}
