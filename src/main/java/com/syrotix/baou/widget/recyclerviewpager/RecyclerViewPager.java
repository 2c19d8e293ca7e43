/*
 * Attaches a PagerSnapHelper at construction so that scrolling settles on a single item, and keeps
 * the settled item's adapter position in currentPosition. A position change comes from one of two
 * places: scrollToPosition reports its target at once, while drags, flings and smooth scrolls are
 * reported when scrolling goes idle, using the view the snap helper picks. Both paths go through
 * setCurrentPosition, which notifies only on a real change.
 */
package com.syrotix.baou.widget.recyclerviewpager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that turns one page at a time: a fling or drag settles on a single item, and the
 * listeners hear the old and new page whenever the settled page changes.
 */
public class RecyclerViewPager extends RecyclerView {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final List<OnPageChangedListener> pageChangedListeners = new ArrayList<>();
    /**
     * Starts at 0, so settling on the first page at start reports nothing.
     */
    private int currentPosition;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        snapHelper.attachToRecyclerView(this);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        pageChangedListeners.add(listener);
    }

    public void removeOnPageChangedListener(OnPageChangedListener listener) {
        pageChangedListeners.remove(listener);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        setCurrentPosition(position);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && getLayoutManager() != null) {
            // The snap view is the item the helper settles on, and its adapter position becomes
            // the current page.
            View snapped = snapHelper.findSnapView(getLayoutManager());
            if (snapped != null) {
                setCurrentPosition(getLayoutManager().getPosition(snapped));
            }
        }
    }

    private void setCurrentPosition(int position) {
        // Targets that are unchanged or NO_POSITION are dropped, so listeners never hear an old
        // page equal to the new one, or a page of -1.
        if (position == currentPosition || position == NO_POSITION) {
            return;
        }
        int old = currentPosition;
        currentPosition = position;
        // Iterates over a copy so that a listener can add or remove listeners during the callback.
        for (OnPageChangedListener listener : new ArrayList<>(pageChangedListeners)) {
            listener.OnPageChanged(old, position);
        }
    }

    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }
}
