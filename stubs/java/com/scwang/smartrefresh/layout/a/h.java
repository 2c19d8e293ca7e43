/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served by Maven Central): the
 * refresh layout interface (RefreshLayout), under the obfuscated names the app's callers use.
 */
package com.scwang.smartrefresh.layout.a;

public interface h {
    /** setRefreshHeader */
    h a(d_2 header);

    /** setRefreshFooter */
    h a(e_2 footer);

    /** setEnableLoadMore */
    h a(boolean enabled);

    /** setEnableRefresh */
    h b(boolean enabled);

    /** setEnableAutoLoadMore: load more as soon as the content is scrolled to its end */
    h c(boolean enabled);

    /** setEnableLoadMoreWhenContentNotFull */
    h d(boolean enabled);

    /** setEnableScrollContentWhenRefreshed: kept as a setting, this stand-in does not move content */
    h e(boolean enabled);

    /** autoRefresh after a delay in milliseconds */
    boolean f(int delayed);

    /** finishLoadMore after a delay in milliseconds */
    h g(int delayed);

    /** finishRefresh after a delay in milliseconds */
    h h(int delayed);

    /** isRefreshing */
    boolean m();

    /** isLoading */
    boolean n();

    /** autoRefresh */
    boolean o();

    /** setOnMultiPurposeListener: a(h) refreshes, b(h) loads more */
    h a(com.scwang.smartrefresh.layout.c.b_2 listener);

    /** setOnRefreshLoadMoreListener: b(h) refreshes, a(h) loads more */
    h a(com.scwang.smartrefresh.layout.c.f_2 listener);
}
