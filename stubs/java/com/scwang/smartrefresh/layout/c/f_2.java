/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served by Maven Central): the
 * refresh and load-more listener (OnRefreshLoadMoreListener) as a class with empty callbacks, so a
 * caller overrides the ones it needs. b(h) is called to refresh, a(h) to load more.
 */
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.h;

public class f_2 {
    public void a(h refreshLayout) {
    }

    public void b(h refreshLayout) {
    }
}
