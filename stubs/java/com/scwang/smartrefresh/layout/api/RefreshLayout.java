/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served by Maven Central): the
 * refresh layout interface, with the obfuscated method names the app's callers use.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** setRefreshHeader */
    RefreshLayout a(RefreshHeader header);

    /** setRefreshFooter */
    RefreshLayout a(RefreshFooter footer);

    /** setEnableLoadMore */
    RefreshLayout a(boolean enabled);

    /** setEnableRefresh */
    RefreshLayout b(boolean enabled);

    /** setEnableAutoLoadMore: load more as soon as the content is scrolled to its end */
    RefreshLayout c(boolean enabled);

    /** setEnableLoadMoreWhenContentNotFull */
    RefreshLayout d(boolean enabled);

    /** setEnableScrollContentWhenRefreshed: kept as a setting, this stand-in does not move content */
    RefreshLayout e(boolean enabled);

    /** autoRefresh after a delay in milliseconds */
    boolean f(int delayed);

    /** finishLoadMore after a delay in milliseconds */
    RefreshLayout g(int delayed);

    /** finishRefresh after a delay in milliseconds */
    RefreshLayout h(int delayed);

    /** isRefreshing */
    boolean m();

    /** isLoading */
    boolean n();

    /** autoRefresh */
    boolean o();

    /** setOnMultiPurposeListener: a(RefreshLayout) refreshes, b(RefreshLayout) loads more */
    RefreshLayout a(com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener listener);

    /** setOnRefreshLoadMoreListener: b(RefreshLayout) refreshes, a(RefreshLayout) loads more */
    RefreshLayout a(com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener listener);
}
