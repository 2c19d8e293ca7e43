/*
 * Every method here is named a or b, so an override matches only by that letter and its exact
 * parameter types. A wrong letter or type quietly adds a new overload instead, which @Override on
 * the subclass method catches.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Implements every callback as a no-op, so a subclass overrides only the events it needs. The
 * overloads differ only by parameter type: the header ones take RefreshHeader and the footer ones take RefreshFooter.
 */
public class SimpleMultiPurposeListener implements OnMultiPurposeListener {
    /**
     * This method takes the same single RefreshLayout parameter as the b method below, so only the
     * letter decides which of the two a subclass overrides.
     */
    @Override
    public void a(RefreshLayout refreshLayout) {
    }

    @Override
    public void b(RefreshLayout refreshLayout) {
    }

    @Override
    public void a(RefreshLayout refreshLayout, com.scwang.smartrefresh.layout.constant.RefreshState oldState, com.scwang.smartrefresh.layout.constant.RefreshState newState) {
    }

    @Override
    public void a(com.scwang.smartrefresh.layout.api.RefreshHeader header, int height, int maxDragHeight) {
    }

    /**
     * This method has exactly the same header parameter list as the b overload that follows, and
     * only the name separates them; the footer pair further down is split the same way.
     */
    @Override
    public void a(com.scwang.smartrefresh.layout.api.RefreshHeader header, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void b(com.scwang.smartrefresh.layout.api.RefreshHeader header, float percent, int offset, int height, int maxDragHeight) {
    }

    /**
     * Only the RefreshHeader type separates this overload from the isDragging overload for
     * RefreshFooter.
     */
    @Override
    public void a(com.scwang.smartrefresh.layout.api.RefreshHeader header, boolean isDragging) {
    }

    @Override
    public void a(com.scwang.smartrefresh.layout.api.RefreshFooter footer, int height, int maxDragHeight) {
    }

    @Override
    public void a(com.scwang.smartrefresh.layout.api.RefreshFooter footer, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void b(com.scwang.smartrefresh.layout.api.RefreshFooter footer, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void a(com.scwang.smartrefresh.layout.api.RefreshFooter footer, boolean isDragging) {
    }

}
