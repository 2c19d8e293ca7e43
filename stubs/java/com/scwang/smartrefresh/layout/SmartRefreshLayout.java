/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served by Maven Central): a
 * FrameLayout that holds one content child and calls its listener to refresh (autoRefresh, or the
 * content pulled down at its top) and to load more (the content pulled up, or scrolled, past its
 * end), until finishRefresh/finishLoadMore. A header/footer view, if set, is shown meanwhile.
 * No animations, but an automatic refresh tells its listener after the header's rebound time, as
 * the library does once its header animation ends. Method names are the obfuscated ones the app's callers use (see api.RefreshLayout).
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Drives refresh and load-more as three states: autoRefresh, a release after a drag past the touch
 * slop, or a nested scroll to the end leaves None and posts the listener callbacks, and the finish
 * methods post the return to None after their delay. The header and footer are only switched
 * between visible and gone, where the library slides them in along with the dragged content.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int FOOTER_HEIGHT_DP = 48;
    /** The library's default rebound duration: autoRefresh calls onRefresh when it has passed. */
    private static final int REBOUND_MS = 300;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean enableLoadMoreWhenContentNotFull = true;
    private boolean enableScrollContentWhenRefreshed = true;

    private RefreshState state = RefreshState.None;
    private View header;
    private View footer;
    private com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener multiListener;
    private OnRefreshLoadMoreListener refreshLoadMoreListener;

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
            if (child instanceof RefreshHeader && header == null) {
                removeView(child);
                a((RefreshHeader) child);
            } else if (child instanceof RefreshFooter && footer == null) {
                removeView(child);
                a((RefreshFooter) child);
            }
        }
    }

    // ---- settings ----

    @Override
    public RefreshLayout a(RefreshHeader header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = (View) header;
        this.header.setVisibility(state == RefreshState.Refreshing ? VISIBLE : GONE);
        addView(this.header, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        return this;
    }

    @Override
    public RefreshLayout a(RefreshFooter footer) {
        if (this.footer != null) {
            removeView(this.footer);
        }
        this.footer = (View) footer;
        this.footer.setVisibility(state == RefreshState.Loading ? VISIBLE : GONE);
        addView(this.footer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return this;
    }

    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        return a(header);
    }

    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        return a(footer);
    }

    @Override
    public RefreshLayout a(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout b(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout c(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout d(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    @Override
    public RefreshLayout e(boolean enabled) {
        enableScrollContentWhenRefreshed = enabled;
        return this;
    }

    @Override
    public RefreshLayout a(com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener listener) {
        multiListener = listener;
        return this;
    }

    @Override
    public RefreshLayout a(OnRefreshLoadMoreListener listener) {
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
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        setState(RefreshState.Refreshing);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state != RefreshState.Refreshing) {
                    return;
                }
                if (multiListener != null) {
                    if (header != null) {
                        multiListener.a((RefreshHeader) header, header.getHeight(), getHeight());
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
        if (state != RefreshState.None || !enableLoadMore) {
            return false;
        }
        setState(RefreshState.Loading);
        post(new Runnable() {
            @Override
            public void run() {
                if (state != RefreshState.Loading) {
                    return;
                }
                if (multiListener != null) {
                    if (footer != null) {
                        multiListener.a((RefreshFooter) footer, footer.getHeight(), getHeight());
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
    public RefreshLayout h(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.Refreshing) {
                    setState(RefreshState.None);
                    if (multiListener != null && header != null) {
                        multiListener.a((RefreshHeader) header, true);
                    }
                }
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout g(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.Loading) {
                    setState(RefreshState.None);
                    if (multiListener != null && footer != null) {
                        multiListener.a((RefreshFooter) footer, true);
                    }
                }
            }
        }, delayed);
        return this;
    }

    @Override
    public boolean m() {
        return state == RefreshState.Refreshing;
    }

    @Override
    public boolean n() {
        return state == RefreshState.Loading;
    }

    /**
     * Listeners see only jumps among None, Refreshing and Loading, whereas the library also passes
     * through states such as PullDownToRefresh, ReleaseToRefresh and RefreshFinish on the way.
     */
    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        state = newState;
        if (header != null) {
            header.setVisibility(newState == RefreshState.Refreshing ? VISIBLE : GONE);
        }
        if (footer != null) {
            footer.setVisibility(newState == RefreshState.Loading ? VISIBLE : GONE);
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
        if (content == null || state != RefreshState.None) {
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
                // Any release after a drag has started refreshes or loads, however short the pull.
                // The library refreshes only when the pull is released past the header's trigger
                // height, and it reports the pull through OnMultiPurposeListener's pulled and
                // released callbacks, which are never called here.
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
        if (state != RefreshState.None || target.canScrollVertically(1)) {
            return;
        }
        // Scrolled to the end: by any scroll with auto load-more on, else only by pulling past it.
        if ((dyUnconsumed > 0 || (enableAutoLoadMore && dyConsumed > 0)) && canLoadMoreFrom(target)) {
            autoLoadMore();
        }
    }
}
