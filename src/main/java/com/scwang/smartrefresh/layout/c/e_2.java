package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.h;

/**
 * Receives the previous and the new state on each state change.
 */
public interface e_2 {
    void a(h refreshLayout, com.scwang.smartrefresh.layout.b.b_2 oldState, com.scwang.smartrefresh.layout.b.b_2 newState);
}
