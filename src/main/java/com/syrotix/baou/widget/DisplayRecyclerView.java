/*
 * A RecyclerView that takes no part in touch handling: it never intercepts, so child views still
 * get their events, and it never consumes, so the list cannot be scrolled by finger and unhandled
 * events go back to the parent.
 */
package com.syrotix.baou.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DisplayRecyclerView extends RecyclerView {
    public DisplayRecyclerView(Context context) {
        super(context);
    }

    public DisplayRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
