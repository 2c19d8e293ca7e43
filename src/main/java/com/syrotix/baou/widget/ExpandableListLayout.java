/*
 * Custom ViewGroup that stacks a RecyclerView of fixed-height rows above a toggle bar; tapping the
 * toggle switches between a short collapsed height and one that fits every row. In the collapsed
 * state, the height comes from collapsedRows, which a ValueAnimator moves between 2 and the item
 * count, calling requestLayout on each frame. onMeasure and onLayout multiply the truncated
 * collapsedRows by itemHeight for the list height and place the toggle just below it. While
 * expanded, both use the full item count instead of collapsedRows.
 */
package com.syrotix.baou.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.syrotix.baou.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import neu.common.wrapper.utils.SimpleAnimatorListener;

/**
 * 可展开的列表视图
 */
public class ExpandableListLayout extends ViewGroup {

    private RecyclerView recyclerView;
    private ItemAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ViewGroup toggleView;

    private boolean expandable = true;
    private boolean expanded = false;
    /**
     * Visible row count when collapsed; it is a float so the animator can write fractions, but
     * measure and layout truncate it, so the height changes a whole row at a time.
     */
    private float collapsedRows = 2;
    /**
     * Grandparent of this view, looked up again on each toggle click.
     */
    private ViewGroup parentView;
    private ValueAnimator animator = new ValueAnimator();
    private int lastLayoutTop = -1;

    /**
     * Row height in pixels; it starts from the px140 dimension and can be replaced by the first
     * row's measured height in setAdapterData.
     */
    private int itemHeight;
    private int toggleHeight;

    public ExpandableListLayout(Context context) {
        this(context, null);
    }

    public ExpandableListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: the dimensions are read first, the list is added before the toggle so it
     * becomes child 0, and setAdapterData runs last because it needs the adapter and layoutManager
     * created by setupRecyclerView.
     */
    public ExpandableListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMinimumHeight(500);
        itemHeight = (int) getResources().getDimension(R.dimen.px140);
        toggleHeight = (int) getResources().getDimension(R.dimen.px72);
        setupRecyclerView(context);
        addView(recyclerView);
        setupToggleView(context);
        setupAnimator();
        setAdapterData(null);
    }

    private void setupAnimator() {
        // A 50 ms run with deceleration; each frame stores the animated value and requests layout.
        animator.setDuration(50);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            collapsedRows = (float) animation.getAnimatedValue();
            requestLayout();
        });
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (expanded) {
                    if (parentView != null) {
                    }
                }
                // After an animation in either direction, the list scrolls back to its first row.
                recyclerView.smoothScrollToPosition(0);
            }
        });
    }

    private void setupToggleView(Context context) {

        // expandable still holds its default of true during construction, so the toggle is always
        // inflated; setExpandable later only shows or hides it.
        if (expandable) {
            toggleView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_punch_expand_toggle_view, this, false);
            addView(toggleView);
            toggleView.setOnClickListener(v -> {
                // The flag flips before the animation starts, so on expand, measure and layout
                // jump straight to the full-count height; on collapse, they follow collapsedRows
                // as it animates back down to 2.
                expanded = !expanded;
                try {
                    // getParent() is null while the view is detached, and the cast fails if the
                    // grandparent is not a ViewGroup; both cases are caught and leave parentView
                    // unchanged.
                    parentView = (ViewGroup) getParent().getParent();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (expanded) {
                    expand();
                } else {
                    collapse();
                }
            });
        }
    }

    private void setupRecyclerView(Context context) {
        recyclerView = new RecyclerView(context);
        recyclerView.setMinimumHeight(400);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(context));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        if (expanded) {
            // Height is rows × itemHeight + toggleHeight: with itemHeight 140 and toggleHeight 72,
            // 15 items give 2172 when expanded and 2 × 140 + 72 = 352 when collapsed.
            setMeasuredDimension(widthMeasureSpec, itemHeight * adapter.getItemCount() + toggleHeight);
        } else {
            setMeasuredDimension(widthMeasureSpec, (itemHeight * (int) collapsedRows) + toggleHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        lastLayoutTop = t;
        // Layout recycler view
        if (recyclerView != null) {
            if (expanded) {
                // Children are placed at this view's own origin, so r - l is the width; the list
                // height matches the measured rows.
                recyclerView.layout(0, 0, r - l, itemHeight * (adapter.getItemCount()));
            } else {
                recyclerView.layout(0, 0, r - l, itemHeight * (int) collapsedRows);
            }
        }
        // Layout toggle View
        if (toggleView != null) {
            ViewGroup.LayoutParams params = toggleView.getLayoutParams();
            if (expanded) {
                // The toggle starts at the list's bottom edge and extends down by toggleHeight.
                toggleView.layout(0, itemHeight * (adapter.getItemCount()), r - l, itemHeight * (adapter.getItemCount()) + toggleHeight);
            } else {
                toggleView.layout(0, itemHeight * (int) collapsedRows, r - l, itemHeight * (int) collapsedRows + toggleHeight);
            }
        }
    }

    private void expand() {
        // Animates upward from 2 to the item count, with counts of 0 or 1 clamped to 1; for
        // example, 15 items run from 2 to 15.
        animator.setFloatValues(2, adapter.getItemCount() <= 1 ? 1 : adapter.getItemCount());
        animator.start();
    }

    private void collapse() {
        // The reverse of expand: from the item count (at least 1) back down to 2.
        animator.setFloatValues(adapter.getItemCount() <= 1 ? 1 : adapter.getItemCount(), 2);
        animator.start();
    }

    /**
     * 设置是否可展开
     *
     * @param expandable Boolean
     */
    public void setExpandable(boolean expandable) {
        // Only toggles the visibility of the toggle created in the constructor; no new toggle is
        // inflated.
        this.expandable = expandable;
        if (toggleView != null) toggleView.setVisibility(expandable ? VISIBLE : GONE);
        requestLayout();
    }

    /**
     * 设置适配器数据
     */
    public void setAdapterData(List<String> data) {
        //更新显示
        List<String> list = new ArrayList<>();
        // Fills the list with the strings "0" through "14", which gives 15 rows.
        for (int i = 0; i < 15; i++) {
            list.add(i + "");
        }

        adapter.setItems(list);
        recyclerView.smoothScrollToPosition(0);

        // findViewByPosition returns null until row 0 has been laid out, so on the constructor
        // call, and on any call made before layout, itemHeight keeps its previous value.
        View firstItemView = layoutManager.findViewByPosition(0);
        if (firstItemView != null) {
            itemHeight = firstItemView.getMeasuredHeight();
        }
    }

    private static class ItemAdapter extends RecyclerView.Adapter {
        private List<String> items = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_punch_simple, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((ItemViewHolder) holder).bind(items.get(position), position);
        }

        /**
         * Stores the given list reference and rebinds every row.
         */
        void setItems(List<String> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView detailText;

            ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                detailText = itemView.findViewById(R.id.tvTitleDetail);
            }

            /**
             * Even positions show the row string over a fixed total, so position 4 with "4" shows
             * 已完成4/18; odd positions hide the text.
             */
            void bind(String completedCount, int position) {

                if (position % 2 == 0) {
                    detailText.setVisibility(VISIBLE);
                    detailText.setText(String.format(Locale.getDefault(), "已完成%1$s/%2$d", completedCount, 18));
                } else {
                    detailText.setVisibility(View.GONE);
                }
            }
        }
    }
}
