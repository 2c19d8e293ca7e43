/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served by Maven Central): a
 * FrameLayout that holds one content child and calls its listener to refresh (autoRefresh, or the
 * content pulled down at its top) and to load more (the content pulled up, or scrolled, past its
 * end), until finishRefresh/finishLoadMore. A header/footer view, if set, is shown meanwhile.
 * No animations, but an automatic refresh tells its listener after the header's rebound time, as
 * the library does once its header animation ends. Method names are the obfuscated ones the app's callers use (see a.h).
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.e_2;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.b_2;
import com.scwang.smartrefresh.layout.c.f_2;

public class SmartRefreshLayout extends FrameLayout implements h {
    private static final int FOOTER_HEIGHT_DP = 48;
    /** The library's default rebound duration: autoRefresh calls onRefresh when it has passed. */
    private static final int REBOUND_MS = 300;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean enableLoadMoreWhenContentNotFull = true;
    private boolean enableScrollContentWhenRefreshed = true;

    private b_2 state = b_2.None;
    private View header;
    private View footer;
    private com.scwang.smartrefresh.layout.c.b_2 multiListener;
    private f_2 refreshLoadMoreListener;

    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof d_2 && header == null) {
                removeView(child);
                a((d_2) child);
            } else if (child instanceof e_2 && footer == null) {
                removeView(child);
                a((e_2) child);
            }
        }
    }

    // ---- settings ----

    @Override
    public h a(d_2 header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = (View) header;
        this.header.setVisibility(state == b_2.Refreshing ? VISIBLE : GONE);
        addView(this.header, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        return this;
    }

    @Override
    public h a(e_2 footer) {
        if (this.footer != null) {
            removeView(this.footer);
        }
        this.footer = (View) footer;
        this.footer.setVisibility(state == b_2.Loading ? VISIBLE : GONE);
        addView(this.footer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return this;
    }

    public h setRefreshHeader(d_2 header) {
        return a(header);
    }

    public h setRefreshFooter(e_2 footer) {
        return a(footer);
    }

    @Override
    public h a(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public h b(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public h c(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public h d(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    @Override
    public h e(boolean enabled) {
        enableScrollContentWhenRefreshed = enabled;
        return this;
    }

    @Override
    public h a(com.scwang.smartrefresh.layout.c.b_2 listener) {
        multiListener = listener;
        return this;
    }

    @Override
    public h a(f_2 listener) {
        refreshLoadMoreListener = listener;
        return this;
    }

    // ---- refresh and load more ----

    @Override
    public boolean o() {
        return f(0);
    }

    public boolean autoRefresh() {
        return o();
    }

    @Override
    public boolean f(int delayed) {
        if (state != b_2.None || !enableRefresh) {
            return false;
        }
        setState(b_2.Refreshing);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state != b_2.Refreshing) {
                    return;
                }
                if (multiListener != null) {
                    if (header != null) {
                        multiListener.a((d_2) header, header.getHeight(), getHeight());
                    }
                    multiListener.a(SmartRefreshLayout.this);
                }
                if (refreshLoadMoreListener != null) {
                    refreshLoadMoreListener.b(SmartRefreshLayout.this);
                }
            }
        }, delayed + REBOUND_MS);
        return true;
    }

    private boolean autoLoadMore() {
        if (state != b_2.None || !enableLoadMore) {
            return false;
        }
        setState(b_2.Loading);
        post(new Runnable() {
            @Override
            public void run() {
                if (state != b_2.Loading) {
                    return;
                }
                if (multiListener != null) {
                    if (footer != null) {
                        multiListener.a((e_2) footer, footer.getHeight(), getHeight());
                    }
                    multiListener.b(SmartRefreshLayout.this);
                }
                if (refreshLoadMoreListener != null) {
                    refreshLoadMoreListener.a(SmartRefreshLayout.this);
                }
            }
        });
        return true;
    }

    @Override
    public h h(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == b_2.Refreshing) {
                    setState(b_2.None);
                    if (multiListener != null && header != null) {
                        multiListener.a((d_2) header, true);
                    }
                }
            }
        }, delayed);
        return this;
    }

    @Override
    public h g(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == b_2.Loading) {
                    setState(b_2.None);
                    if (multiListener != null && footer != null) {
                        multiListener.a((e_2) footer, true);
                    }
                }
            }
        }, delayed);
        return this;
    }

    @Override
    public boolean m() {
        return state == b_2.Refreshing;
    }

    @Override
    public boolean n() {
        return state == b_2.Loading;
    }

    private void setState(b_2 newState) {
        b_2 oldState = state;
        state = newState;
        if (header != null) {
            header.setVisibility(newState == b_2.Refreshing ? VISIBLE : GONE);
        }
        if (footer != null) {
            footer.setVisibility(newState == b_2.Loading ? VISIBLE : GONE);
        }
        if (multiListener != null && oldState != newState) {
            multiListener.a(this, oldState, newState);
        }
    }

    // ---- the content and the user's drags ----

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    private boolean canLoadMoreFrom(View content) {
        boolean full = content.canScrollVertically(1) || content.canScrollVertically(-1);
        return full || enableLoadMoreWhenContentNotFull;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || state != b_2.None) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
                    dragging = true;
                } else if (dy < -touchSlop && enableLoadMore && !content.canScrollVertically(1)
                        && canLoadMoreFrom(content)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    float dy = ev.getY() - downY;
                    if (dy > 0) {
                        o();
                    } else {
                        autoLoadMore();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed) {
        if (state != b_2.None || target.canScrollVertically(1)) {
            return;
        }
        // Scrolled to the end: by any scroll with auto load-more on, else only by pulling past it.
        if ((dyUnconsumed > 0 || (enableAutoLoadMore && dyConsumed > 0)) && canLoadMoreFrom(target)) {
            autoLoadMore();
        }
    }
}
