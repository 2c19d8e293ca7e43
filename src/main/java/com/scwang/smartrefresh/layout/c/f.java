package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.h;

/**
 * Implements every callback as a no-op, so a subclass overrides only the events it needs. The
 * overloads differ only by parameter type: the header ones take d_2 and the footer ones take e_2.
 */
public class f implements b_2 {
    @Override
    public void a(h refreshLayout) {
    }

    @Override
    public void b(h refreshLayout) {
    }

    @Override
    public void a(h refreshLayout, com.scwang.smartrefresh.layout.b.b_2 oldState, com.scwang.smartrefresh.layout.b.b_2 newState) {
    }

    @Override
    public void a(com.scwang.smartrefresh.layout.a.d_2 header, int height, int maxDragHeight) {
    }

    /**
     * Called repeatedly while the header moves. Overriding only this overload leaves the footer
     * callbacks empty.
     */
    @Override
    public void a(com.scwang.smartrefresh.layout.a.d_2 header, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void b(com.scwang.smartrefresh.layout.a.d_2 header, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void a(com.scwang.smartrefresh.layout.a.d_2 header, boolean isDragging) {
    }

    @Override
    public void a(com.scwang.smartrefresh.layout.a.e_2 footer, int height, int maxDragHeight) {
    }

    @Override
    public void a(com.scwang.smartrefresh.layout.a.e_2 footer, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void b(com.scwang.smartrefresh.layout.a.e_2 footer, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void a(com.scwang.smartrefresh.layout.a.e_2 footer, boolean isDragging) {
    }

}
