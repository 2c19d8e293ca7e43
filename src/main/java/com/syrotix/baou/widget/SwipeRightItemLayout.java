/*
 * Lays out a content child over a menu child pinned to the right edge, and lets a leftward drag
 * slide the content's right edge in to uncover the menu. Touch interception tracks the drag into
 * swipeOffset. On release or cancel, setMenuOpen or a close step animates swipeOffset to its rest
 * value through one shared ValueAnimator, whose updates trigger relayout. menuState records open,
 * closed or swiping, and each move to open or closed is reported to the optional
 * OnStateChangedListener. The nested OnItemTouchListener works at list level and closes the
 * adapter's expanded row when a press lands on a different row.
 */
package com.syrotix.baou.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.syrotix.baou.module.home.course.adapter.CourseRecordAdapter;

public class SwipeRightItemLayout extends FrameLayout {

    /**
     * Pixels by which the content's right edge is pulled in from this layout's right edge; 0 shows
     * the content at full width, and the menu's measured width uncovers all of the menu.
     */
    private int swipeOffset = 0;

    private View menuView;
    private View contentView;
    /**
     * Left edge of the menu after the last layout; the content's right edge is compared against it
     * to tell how much menu is showing.
     */
    private int menuLeft = 0;

    /**
     * Minimum leftward travel before a move counts as a swipe, so small finger jitter still
     * reaches children as taps.
     */
    private int touchSlop;
    private OnStateChangedListener stateListener;
    /**
     * Content bounds after the last layout, used to detect a press on the content while the menu
     * is open.
     */
    private RectF contentRect = new RectF();

    // 1 = menu open, 2 = menu closed, 3 = swiping
    private int menuState = 2;
    private float downX;

    private ValueAnimator animator;

    public SwipeRightItemLayout(Context context) {
        this(context, null);
    }

    public SwipeRightItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRightItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        animator = new ValueAnimator();
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Every offset change, from a drag or from the animator, is applied by requesting layout,
        // because onLayout is where swipeOffset becomes the content's right edge.
        animator.addUpdateListener(animation -> {
            swipeOffset = (Integer) animation.getAnimatedValue();
            requestLayout();
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order is fixed: index 0 is the content and index 1 the menu. Bringing the content
        // to the front draws it over the menu, and making it clickable lets it consume taps that
        // land on it.
        contentView = getChildAt(0);
        menuView = getChildAt(1);
        if (contentView == null || menuView == null) {
            throw new IllegalArgumentException("必须添加 contentView 或 menuView ！");
        }
        contentView.bringToFront();
        contentView.setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The menu stays anchored to the right edge while the content is shortened by swipeOffset,
        // so the menu is uncovered rather than moved.
        menuView.layout(getMeasuredWidth() - menuView.getMeasuredWidth(), 0,
                getMeasuredWidth(), menuView.getMeasuredHeight());
        contentView.layout(0, 0,
                getMeasuredWidth() - swipeOffset, contentView.getMeasuredHeight());
        contentRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
        menuLeft = menuView.getLeft();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press on the content while the menu is open only closes the menu and returns true, so
        // the press is consumed here and no child sees it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && menuState == 1
                && contentRect.contains(ev.getX(), ev.getY())) {
            animateTo(0, getMeasuredWidth() - contentView.getRight());
            menuState = 2;
            if (stateListener != null) {
                stateListener.onStateChanged(false);
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                // Only a leftward drag past the slop starts a swipe, and only while the content's
                // right edge is still right of menuLeft; the offset equals the distance dragged,
                // e.g. a 150 px drag gives swipeOffset 150.
                if (moveX - downX < -touchSlop &&
                        contentView.getRight() > menuLeft) {
                    menuState = 3;
                    swipeOffset = (int) -(moveX - downX);
                    requestLayout();
                }
                break;

            case MotionEvent.ACTION_UP:
                // After a swipe the menu opens when the content edge is left of the menu's
                // midpoint, e.g. with width 1000 and a 200 px menu (menuLeft 800) an edge at 880
                // opens and one at 950 closes. A release with the menu open closes it, and any
                // other release is reported as a click.
                if (menuState == 3) {
                    setMenuOpen(contentView.getRight() <= menuLeft || (contentView.getRight() > menuLeft
                            && contentView.getRight() < menuLeft + menuView.getMeasuredWidth() / 2));
                } else if (menuState == 1) {
                    animateTo(0, getMeasuredWidth() - contentView.getRight());
                    menuState = 2;
                    if (stateListener != null) {
                        stateListener.onStateChanged(false);
                    }
                } else {
                    performClick();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture settles a swipe the same way as a release but never reports
                // a click.
                if (menuState == 3) {
                    setMenuOpen(contentView.getRight() <= menuLeft || (contentView.getRight() > menuLeft
                            && contentView.getRight() < menuLeft + menuView.getMeasuredWidth() / 2));
                } else if (menuState == 1) {
                    animateTo(0, getMeasuredWidth() - contentView.getRight());
                    menuState = 2;
                    if (stateListener != null) {
                        stateListener.onStateChanged(false);
                    }
                }
                break;
        }
        // The state changes above happen as side effects; the return value is the FrameLayout
        // default.
        return super.onInterceptTouchEvent(event);
    }

    private void setMenuOpen(boolean isOpen) {
        if (isOpen) {
            // Animation starts from the current offset, width minus the content's right edge, so
            // the content continues from where the finger left it; opening ends at width minus
            // menuLeft, which is the menu width.
            animateTo(getMeasuredWidth() - menuLeft, getMeasuredWidth() - contentView.getRight());
            menuState = 1;
            if (stateListener != null) {
                stateListener.onStateChanged(true);
            }
        } else {
            animateTo(0, getMeasuredWidth() - contentView.getRight());
            menuState = 2;
            if (stateListener != null) {
                stateListener.onStateChanged(false);
            }
        }
    }

    /**
     * Arguments are end then start, the reverse of setIntValues; restarting the shared animator
     * replaces any run in progress.
     */
    private void animateTo(int endValue, int startValue) {
        animator.setIntValues(startValue, endValue);
        animator.start();
    }

    /**
     * Animates back to offset 0 and reports closed whatever the current state, for use outside the
     * touch path.
     */
    public void closeMenu() {
        animateTo(0, getMeasuredWidth() - contentView.getRight());
        menuState = 2;
        if (stateListener != null) {
            stateListener.onStateChanged(false);
        }
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        stateListener = listener;
    }

    public interface OnStateChangedListener {
        void onStateChanged(boolean isOpen);
    }

    /**
     * RecyclerView-level listener that closes the open row when a press starts on a different row.
     */
    public static class OnItemTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private RecyclerView mRv;

        public OnItemTouchListener(Context context, CourseRecordAdapter adapter) {
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onDown(MotionEvent e) {
                    // -1 from the adapter is treated as no open row. Returning true makes the
                    // detector report the down as handled, so onInterceptTouchEvent claims the
                    // gesture for the RecyclerView and the press does not reach the pressed row.
                    int expandedPosition = adapter.getExpandedPosition();
                    View viewUnder = mRv.findChildViewUnder(e.getX(), e.getY());
                    // A touch on another item closes the currently opened one
                    if (viewUnder != null
                            && expandedPosition != -1
                            && mRv.getChildLayoutPosition(viewUnder) != expandedPosition) {
                        adapter.closeItem(expandedPosition);
                        return true;
                    }
                    return super.onDown(e);
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return super.onSingleTapUp(e);
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            // The RecyclerView is stored before the detector runs, because onDown reads it to find
            // the pressed child.
            mRv = rv;
            return gestureDetector.onTouchEvent(e);
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            mRv = rv;
            gestureDetector.onTouchEvent(e);
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

    }
}
