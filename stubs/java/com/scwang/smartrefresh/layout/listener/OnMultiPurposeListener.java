/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served by Maven Central): the
 * multi-purpose listener that the tree's SimpleMultiPurposeListener implements. a(RefreshLayout) is
 * called to refresh, b(RefreshLayout) to load more, and the state, header and footer callbacks as the
 * layout changes.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnMultiPurposeListener extends com.scwang.smartrefresh.layout.listener.OnStateChangedListener {
    void a(RefreshLayout refreshLayout);

    void b(RefreshLayout refreshLayout);

    /** a header starts refreshing: its height and the drag range */
    void a(RefreshHeader header, int height, int maxDragHeight);

    /** a header is pulled */
    void a(RefreshHeader header, float percent, int offset, int height, int maxDragHeight);

    /** a header is released */
    void b(RefreshHeader header, float percent, int offset, int height, int maxDragHeight);

    /** a header finished, successfully or not */
    void a(RefreshHeader header, boolean success);

    /** a footer starts loading: its height and the drag range */
    void a(RefreshFooter footer, int height, int maxDragHeight);

    /** a footer is pulled */
    void a(RefreshFooter footer, float percent, int offset, int height, int maxDragHeight);

    /** a footer is released */
    void b(RefreshFooter footer, float percent, int offset, int height, int maxDragHeight);

    /** a footer finished, successfully or not */
    void a(RefreshFooter footer, boolean success);
}
