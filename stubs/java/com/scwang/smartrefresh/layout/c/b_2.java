/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served by Maven Central): the
 * multi-purpose listener (OnMultiPurposeListener) that the tree's c.f implements. a(h) is called to
 * refresh, b(h) to load more, and the state, header and footer callbacks as the layout changes.
 */
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.e_2;
import com.scwang.smartrefresh.layout.a.h;

public interface b_2 extends com.scwang.smartrefresh.layout.c.e_2 {
    void a(h refreshLayout);

    void b(h refreshLayout);

    /** a header starts refreshing: its height and the drag range */
    void a(d_2 header, int height, int maxDragHeight);

    /** a header is pulled */
    void a(d_2 header, float percent, int offset, int height, int maxDragHeight);

    /** a header is released */
    void b(d_2 header, float percent, int offset, int height, int maxDragHeight);

    /** a header finished, successfully or not */
    void a(d_2 header, boolean success);

    /** a footer starts loading: its height and the drag range */
    void a(e_2 footer, int height, int maxDragHeight);

    /** a footer is pulled */
    void a(e_2 footer, float percent, int offset, int height, int maxDragHeight);

    /** a footer is released */
    void b(e_2 footer, float percent, int offset, int height, int maxDragHeight);

    /** a footer finished, successfully or not */
    void a(e_2 footer, boolean success);
}
