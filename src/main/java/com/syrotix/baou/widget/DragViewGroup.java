/*
 * Lets the user drag any child of this FrameLayout with one finger and, on release or cancel,
 * animates it back to where the drag began. Every touch is intercepted, so children never receive
 * touch events and all input flows into onTouchEvent: ACTION_DOWN hit-tests the children through
 * beginDrag and records the target and its origin, ACTION_MOVE shifts the target by the finger's
 * travel, and ACTION_UP or ACTION_CANCEL starts the return animation. state, dragTarget and the
 * start coordinates carry over between the events of one gesture.
 */
package com.syrotix.baou.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class DragViewGroup extends FrameLayout {
    /**
     * Null until the first drag begins; beginDrag and the up handler treat null like IDLE.
     */
    DragState state;
    private View dragTarget;
    /**
     * The target's x and y at ACTION_DOWN, which the return animation heads for.
     */
    private float originX, originY;
    private int touchSlop;
    /**
     * Finger position at the last applied shift, reset after each one so dx and dy are steps
     * rather than totals.
     */
    private float startX, startY;

    public DragViewGroup(@NonNull Context context) {
        this(context, null);
    }

    public DragViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.getWindowTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is not masked, so secondary-pointer events match no case and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (beginDrag(event)) {
                    state = DragState.DRAGGING;
                    startX = event.getX();
                    startY = event.getY();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (state == DragState.DRAGGING) {
                    if (dragTarget != null) {
                        final View target = dragTarget;
                        // setX works through translation, cancelling the layout offsets applied
                        // during the move, so the child lands back on its recorded x and y.
                        ValueAnimator translateByX = ValueAnimator.ofFloat(target.getX(), originX);
                        translateByX.addUpdateListener(animation -> {
                            target.setX((float) animation.getAnimatedValue());
                        });

                        ValueAnimator translateByY = ValueAnimator.ofFloat(target.getY(), originY);
                        translateByY.addUpdateListener(animation -> {
                            target.setY((float) animation.getAnimatedValue());
                        });

                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.play(translateByX).with(translateByY);
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Clears the target only if no newer drag has replaced it while
                                // this animation ran.
                                if (dragTarget == target) {
                                    dragTarget = null;
                                }
                            }
                        });
                        animatorSet.start();
                    }
                    state = DragState.IDLE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getX() - startX);
                int dy = (int) (event.getY() - startY);
                if (state == DragState.DRAGGING) {
                    // Nothing moves until the step exceeds touchSlop on either axis; with a slop
                    // of 16, a 10 px move is ignored, while a later position 20 px from the anchor
                    // shifts the child 20 px and resets the anchor.
                    if (dragTarget != null && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                        ViewCompat.offsetLeftAndRight(dragTarget, dx);
                        ViewCompat.offsetTopAndBottom(dragTarget, dy);

                        startX = event.getX();
                        startY = event.getY();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private boolean beginDrag(MotionEvent event) {
        Rect targetRect = new Rect();
        boolean handled = false;
        // Starts from the last child, the one drawn on top, so overlapping children resolve to the
        // visible one; getX and getY include any translation.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            targetRect.set((int) child.getX(), (int) child.getY(), (int) child.getX() + child.getWidth(), (int) child.getY() + child.getHeight());
            if (targetRect.contains((int) event.getX(), (int) event.getY())) {
                handled = true;
                dragTarget = child;
                originX = dragTarget.getX();
                originY = dragTarget.getY();
                break;
            }
        }
        // A miss leaves handled false, so a touch on empty space starts no drag.
        return handled && state != DragState.DRAGGING;
    }

    enum DragState {
        IDLE, DRAGGING

    }
}
