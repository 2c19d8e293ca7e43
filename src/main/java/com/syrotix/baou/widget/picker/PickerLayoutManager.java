/*
 * Lays out a RecyclerView as a snapping picker wheel, with a LinearSnapHelper attached on window
 * attach that pulls the nearest row to the centre. In vertical orientation onMeasure sizes the
 * list to itemCount rows of the first child's height and reports that height through the callback.
 * After each layout and scroll step, rows are scaled and faded by their distance from the centre.
 * When scrolling goes idle the snapped position is reported once per change, and currentPosition
 * reads the same snap view.
 */
package com.syrotix.baou.widget.picker;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PickerLayoutManager extends LinearLayoutManager {
    /**
     * Shared by onScrollStateChanged and currentPosition, so both agree on which row is centred.
     */
    private LinearSnapHelper mLinearSnapHelper = new LinearSnapHelper();
    private RecyclerView mRecyclerView;
    /**
     * Starts at -1 so the first idle settle always notifies.
     */
    private int selectedPosition = -1;
    private OnItemSelectedListener onItemSelectedListener;
    private OnItemHeightChangedCallback itemHeightChangedCallback;
    /**
     * Rows to show; onMeasure multiplies the row height by it.
     */
    private int mItemCount;

    public PickerLayoutManager(Context context, int itemCount, OnItemHeightChangedCallback callback) {
        super(context);
        this.mItemCount = itemCount;
        itemHeightChangedCallback = callback;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
        mLinearSnapHelper.attachToRecyclerView(mRecyclerView);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // With no items there is no row to measure, so default sizing applies.
        if (getItemCount() <= 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        try {
            // Only row 0 is measured, so every row is taken to be as tall as the first.
            View childView = recycler.getViewForPosition(0);
            measureChildWithMargins(childView, widthSpec, heightSpec);
            int width = childView.getMeasuredWidth();
            int height = childView.getMeasuredHeight();
            itemHeightChangedCallback.onChange(height);
            int measureHeight;
            int measureWidth;
            if (getOrientation() == LinearLayoutManager.VERTICAL) {
                measureWidth = width;
                // E.g. 48px rows and 5 items give 240px; clipping is turned off so rows may draw
                // outside their bounds.
                measureHeight = height * mItemCount;
                mRecyclerView.setClipChildren(false);
                setMeasuredDimension(measureWidth, measureHeight);
                return;
            }
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        } catch (Exception e) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }

    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // Skips empty data and the pre-layout pass, whose child positions are not the final ones.
        if (state.getItemCount() <= 0 || state.isPreLayout()) {
            return;
        }
        if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
            scaleHorizontalChildView();
        } else if (getOrientation() == LinearLayoutManager.VERTICAL) {
            scaleVerticalChildView();
        }
    }

    private void scaleVerticalChildView() {
        float dMid = getHeight() / 2f;
        float position;
        float d;
        float scale;
        float alpha;
        View child;
        for (int i = 0, j = getChildCount(); i < j; i++) {
            child = getChildAt(i);
            position = (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
            // Distance is capped at half the height, so scale = 1 - 0.5 * d / dMid runs from 1 at
            // the centre to 0.5 at an edge; e.g. height 500 and a row centre at 375 give d 125 and
            // scale 0.75. Alpha takes the same value.
            d = Math.min(dMid, Math.abs(dMid - position));
            scale = -0.5f * d / dMid + 1f;
            alpha = scale;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(alpha);
        }
    }

    private void scaleHorizontalChildView() {
        float dMid = getWidth() / 2f;
        float position;
        float d;
        float scale;
        float alpha;
        View child;
        for (int i = 0, j = getChildCount(); i < j; i++) {
            child = getChildAt(i);
            position = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            // Same formula, measured along the width.
            d = Math.min(dMid, Math.abs(dMid - position));
            scale = -0.5f * d / dMid + 1f;
            alpha = scale;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(alpha);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        // Rescales after every scroll step so size and fade follow the movement, not only the
        // final layout.
        scaleVerticalChildView();
        return scrolled;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleHorizontalChildView();
        return scrolled;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // Only the idle state is handled, so the listener fires after a fling or snap ends,
            // not during it.
            View snapView = mLinearSnapHelper.findSnapView(PickerLayoutManager.this);
            if (null != snapView) {
                int position = getPosition(snapView);
                // Settling again on the same row does not notify.
                if (selectedPosition != position) {
                    if (null != onItemSelectedListener) {
                        onItemSelectedListener.onSelected(snapView, position);
                    }
                    selectedPosition = position;
                }
            }
        }
    }

    public int currentPosition() {
        View snapView = mLinearSnapHelper.findSnapView(this);
        // Without a snap view, e.g. before layout, it assumes the middle row: (5 - 1) / 2 = 2,
        // which is the first real item in a list padded with two leading nulls.
        return null == snapView ? (mItemCount - 1) / 2 : getPosition(snapView);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public interface OnItemSelectedListener {
        void onSelected(View view, int position);
    }

    public interface OnItemHeightChangedCallback {
        void onChange(int height);
    }
}
