/*
 * An EditText that scrolls its own text vertically inside a scrolling parent and hands the gesture
 * back to the parent when it should. Each touch-down resets the state; onTouchEvent keeps the
 * parent from intercepting. onScrollChanged releases the parent once the text hits its top or
 * bottom.
 */
package com.syrotix.baou.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可滚动的 EditText
 */

public class ScrollEditText extends AppCompatEditText {

    /**
     * Raw pixels, not scaled by density.
     */
    private final int touchSlop = 20;
    private int scrollRange;

    public ScrollEditText(Context context) {
        this(context, null);
    }

    public ScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Largest vertical scroll offset. Example: layout 600, padding 20 + 20, view 300 gives
        // 340.
        scrollRange = getLayout().getHeight() + getTotalPaddingTop() + getTotalPaddingBottom() - getMeasuredHeight();
    }

    private boolean atEdge = false;

    private boolean hasScrolled = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            atEdge = false;
            hasScrolled = false;
            // 0 marks "not yet recorded"; the first move event fills it.
            downY = 0;
        }
        return super.dispatchTouchEvent(event);
    }

    private float downY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = super.onTouchEvent(event);
        if (!atEdge) {
            // Until an edge is reached, the parent may not steal moves, so the text scrolls first.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                if (downY == 0) {
                    downY = event.getRawY();
                }

                float deltaY = downY - event.getRawY();
                // Moving more than 20 px before any scroll happened, for example when the text
                // fits, lets the parent take over.
                if (Math.abs(deltaY) > touchSlop && !hasScrolled) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            break;
        }

        return ret;
    }

    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);

        hasScrolled = true;

        // Reaching either end sets atEdge, so later events in this gesture stop blocking the
        // parent.
        if (vert == scrollRange || vert == 0) {
            getParent().requestDisallowInterceptTouchEvent(false);
            atEdge = true;
        }
    }
}
