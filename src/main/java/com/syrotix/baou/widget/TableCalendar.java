/*
 * Builds a vertically stacked calendar card: a title row, a white container holding an empty-state
 * label and a seven-column date grid, and an expand toggle row beneath. The constructor creates
 * the container first because the adapter setup and the animators look up the grid and empty label
 * inside it by tag. Toggling collapse slides the grid up by the selected row's offset while
 * collapsedOffset shrinks the container to one row. onMeasure and onLayout subtract that offset,
 * so the toggle row follows the container's bottom. An inner adapter holds the DateItem list,
 * tracks the selected cell and its row, and reports item counts to show or hide the empty label.
 */
package com.syrotix.baou.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotix.baou.R;

import java.util.ArrayList;
import java.util.List;

import neu.common.wrapper.utils.SimpleAnimatorListener;

/**
 * 表格的日历
 */
public class TableCalendar extends ViewGroup {

    private LinearLayout titleLayout;
    private FrameLayout calendarContainer;
    private View expandToggle;

    /**
     * Animates collapsedOffset; each update requests layout so the measured and laid-out height
     * follow it.
     */
    private ValueAnimator collapseAnimator;
    private ObjectAnimator rotateAnimator;
    /**
     * Slides the grid vertically so the selected row sits at the top of the container while
     * collapsed.
     */
    private ObjectAnimator translateAnimator;
    private DateAdapter adapter;
    /**
     * Height of one grid row in pixels, from a dimension resource; collapse and translation
     * distances are multiples of it.
     */
    private int rowHeight;

    /**
     * 0 means expanded and 1 collapsed: toggleExpand raises collapsedOffset when leaving 0 and
     * returns it to 0 when leaving 1.
     */
    private int expandState = 0;
    /**
     * True while the translate animation runs; toggleExpand ignores calls during that time.
     */
    public boolean animating = false;
    /**
     * Pixels removed from the container's bottom; 0 when expanded, and the height of all rows but
     * one when collapsed.
     */
    private int collapsedOffset = 0;

    public TableCalendar(Context context) {
        this(context, null);
    }

    public TableCalendar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCalendarView(context);
        initTitleView(context);
        initToggleView(context);
        setupAdapter();
        initAnimators();
    }

    private void initToggleView(Context context) {
        expandToggle = inflate(context, R.layout.layout_punch_expand_toggle_view, null);

        TextView tvExpandable = expandToggle.findViewById(R.id.tv_expandable);
        // Label and arrow start in the expanded appearance because expandState is 0 at
        // construction.
        tvExpandable.setText(expandState == 0 ? "收起" : "展开");

        ImageView ivToggle = expandToggle.findViewById(R.id.iv_expandable_toggle);
        ivToggle.setRotation(expandState == 0 ? -180 : 0);

        // -1 is MATCH_PARENT; the height is then fixed to a dimension resource.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        lp.height = (int) getResources().getDimension(R.dimen.px72);
        addView(expandToggle, lp);

        expandToggle.setOnClickListener(v -> toggleExpand(tvExpandable, ivToggle));
    }

    private void initCalendarView(Context context) {
        calendarContainer = new FrameLayout(context);
        calendarContainer.setBackgroundColor(Color.WHITE);

        rowHeight = (int) getResources().getDimension(R.dimen.px144);
        // Keeps at least one row of height, so the empty label still has room when there are no
        // items.
        calendarContainer.setMinimumHeight(rowHeight);

        View emptyView = createEmptyView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -1);
        lp.gravity = Gravity.CENTER;
        calendarContainer.addView(emptyView, lp);

        RecyclerView recyclerView = createRecyclerView(context);
        lp = new FrameLayout.LayoutParams(-1, -2);
        lp.leftMargin = lp.rightMargin = (int) getResources().getDimension(R.dimen.px20);
        lp.bottomMargin = (int) getResources().getDimension(R.dimen.px32);
        calendarContainer.addView(recyclerView, lp);

        lp = new FrameLayout.LayoutParams(-1, -1);
        lp.gravity = Gravity.CENTER;
        addView(calendarContainer, lp);
    }

    private void initTitleView(Context context) {
        titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        titleLayout.setBackgroundResource(R.drawable.shape_punch_in_hospital_bg);
        titleLayout.setMinimumHeight((int) getResources().getDimension(R.dimen.px80));

        ImageView ivTitleIcon = new ImageView(context);
        ivTitleIcon.setImageResource(R.drawable.img_my_ketogenic_diet_date);
        MarginLayoutParams lp = newMarginParams();
        lp.leftMargin = (int) getResources().getDimension(R.dimen.px32);
        titleLayout.addView(ivTitleIcon, lp);

        TextView tvDate = new TextView(context);
        tvDate.setTextSize(14);
        tvDate.setTextColor(Color.WHITE);
        tvDate.setText("2018-09-16至2018-09-27");
        lp = newMarginParams();
        lp.leftMargin = (int) getResources().getDimension(R.dimen.px24);
        titleLayout.addView(tvDate, lp);

        // Added without explicit params, so it gets generateDefaultLayoutParams: full width,
        // wrapping height.
        addView(titleLayout);
    }

    public void setTitleBg(int colorRes) {
        titleLayout.setBackgroundResource(colorRes);
        invalidate();
    }

    @NonNull
    private View createEmptyView(Context context) {
        TextView emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText("空空如也");
        emptyView.setTag("emptyView");
        return emptyView;
    }

    @NonNull
    private RecyclerView createRecyclerView(Context context) {
        RecyclerView rv = new GridRecyclerView(context);
        rv.setLayoutManager(new GridLayoutManager(context, 7));
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rv.addItemDecoration(new ItemSpacingDecoration());
        rv.setTag("recyclerView");
        return rv;
    }

    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Gives each cell the same horizontal inset on both sides, so neighbouring cells are
            // separated by twice that amount.
            outRect.left = (int) getResources().getDimension(R.dimen.px5);
            outRect.right = (int) getResources().getDimension(R.dimen.px5);
        }
    }

    private void initAnimators() {
        // Targets the grid found by tag, so the container must already be built.
        translateAnimator = new ObjectAnimator().setDuration(500);
        translateAnimator.setTarget(getRecyclerView());
        translateAnimator.setPropertyName("translationY");
        translateAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                TableCalendar.this.animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                TableCalendar.this.animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // A cancel goes through the end handler so animating is cleared and later toggles
                // are not blocked.
                onAnimationEnd(animation);
            }
        });

        collapseAnimator = new ObjectAnimator().setDuration(300);
        collapseAnimator.addUpdateListener(animation -> {
            collapsedOffset = (Integer) animation.getAnimatedValue();
            requestLayout();
        });
    }

    private void setupAdapter() {
        // The DateAdapter constructor already fires the count callback, so the empty label shows
        // at once for the initial empty list; this needs the container to exist before
        // setupAdapter runs.
        adapter = new DateAdapter(null, count -> getEmptyView().setVisibility(count > 0 ? View.GONE : View.VISIBLE));

        LayoutAnimationController lac = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.grid_layout_animation_from_bottom);
        getRecyclerView().setLayoutAnimation(lac);
        getRecyclerView().setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the sum of all children's heights minus collapsedOffset, so the view shrinks
        // by exactly the amount trimmed from the container.
        int h = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            h += child.getMeasuredHeight();
        }
        setMeasuredDimension(widthMeasureSpec, h - collapsedOffset);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        titleLayout.layout(0, 0,
                titleLayout.getMeasuredWidth(), titleLayout.getMeasuredHeight());

        // The container starts below the title and loses collapsedOffset from its bottom; the
        // toggle is placed at that new bottom, so it moves up with the collapse.
        calendarContainer.layout(0, titleLayout.getMeasuredHeight(),
                calendarContainer.getMeasuredWidth(), titleLayout.getMeasuredHeight() + calendarContainer.getMeasuredHeight() - collapsedOffset);

        expandToggle.layout(0, calendarContainer.getBottom(),
                expandToggle.getMeasuredWidth(), calendarContainer.getBottom() + expandToggle.getMeasuredHeight());
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LinearLayout.LayoutParams(-1, -2);
    }

    public MarginLayoutParams newMarginParams() {
        return new MarginLayoutParams(-2, -2);
    }

    public void setAdapterData(List<DateItem> data) {
        adapter.setItems(data);
    }

    public void toggleExpand(@Nullable TextView tv, @Nullable View iv) {
        // Ignored while animating or with no items, since there is then no row to keep in view.
        if (animating || adapter.getItemCount() == 0) return;

        // top is the selected row's distance from the grid's top, and bottom is the height of all
        // rows but one; e.g. 20 items give 3 rows, and with position 9 selected (row 1) the grid
        // slides up one rowHeight while the container loses two.
        int selectedRow = adapter.getSelectedRow();
        int top = selectedRow * rowHeight;
        int bottom = (adapter.getRowCount() - 1) * rowHeight;

        if (expandState == 0) {
            expandState = 1;
            translateAnimator.setFloatValues(0, -top);
            translateAnimator.start();
            collapseAnimator.setIntValues(0, bottom);
            collapseAnimator.start();
            // The arrow animation starts along with the other two, but only the translate animator
            // sets the animating flag.
            createRotateAnimator(iv, -180, 0).start();
            if (tv != null) tv.setText("展开");
        } else {
            expandState = 0;
            translateAnimator.setFloatValues(-top, 0);
            translateAnimator.start();
            collapseAnimator.setIntValues(bottom, 0);
            collapseAnimator.start();
            createRotateAnimator(iv, 0, 180).start();
            if (tv != null) tv.setText("收起");
        }
    }

    public interface OnItemCountListener {
        void onCountChanged(int count);
    }

    /**
     * Plain data for one cell; quantity is shown as text and selected sets the cell's selected
     * state when bound.
     */
    public static final class DateItem {
        // 日期
        public int day = 0;
        // 次数
        public String quantity = "0";
        // 选中
        public boolean selected;
        public boolean marked;
    }

    private class DateAdapter extends RecyclerView.Adapter {

        /**
         * Selection starts on the first cell; selectedRow is the selected position divided by 7,
         * the grid's column count.
         */
        private int selectedRow = 0;
        private int selectedPosition = 0;

        private List<DateItem> items;
        private OnItemCountListener countListener;

        DateAdapter(List<DateItem> items, OnItemCountListener listener) {
            this.items = items == null ? new ArrayList<>() : items;
            this.countListener = listener;
            if (this.countListener != null) this.countListener.onCountChanged(this.items.size());
        }

        @NonNull
        @Override
        public DateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DateViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_observe_table_date, parent, false));
        }

        /**
         * The click listener captures the holder's adapter position at bind time, and each
         * notifyItemChanged binds it again.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((DateViewHolder) holder).bind(position, items.get(position), createClickListener(((DateViewHolder) holder).getAdapterPosition()));
        }

        /**
         * A click clears the previous cell's flag and redraws it before marking the new one, so
         * only one cell stays selected; e.g. clicking position 9 sets selectedRow to 1.
         */
        private View.OnClickListener createClickListener(int position) {
            return v -> {
                if (selectedPosition != -1) {
                    items.get(selectedPosition).selected = false;
                    notifyItemChanged(selectedPosition);
                }
                items.get(position).selected = true;
                notifyItemChanged(position);
                selectedPosition = position;
                selectedRow = position / 7;
            };
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Replaces the list reference, resets selection to the first cell, and reports the new
         * count so the empty label updates.
         */
        public void setItems(List<DateItem> items) {
            this.items = items;
            selectedPosition = 0;
            selectedRow = 0;
            notifyDataSetChanged();
            if (countListener != null) countListener.onCountChanged(this.items.size());
        }

        int getSelectedRow() {
            return selectedRow;
        }

        /**
         * Rows of 7 rounded up: 20 items give 20 / 7 = 2 plus 1 for the remainder, so 3; 14 items
         * give exactly 2.
         */
        int getRowCount() {
            if (getItemCount() == 0) return 0;
            int rowCount = getItemCount() / 7;
            if (getItemCount() % 7 != 0) rowCount += 1;
            return rowCount;
        }


        class DateViewHolder extends RecyclerView.ViewHolder {

            private TextView monthLabel;
            private TextView quantityText;
            private TextView dateText;

            DateViewHolder(@NonNull View itemView) {
                super(itemView);
                monthLabel = itemView.findViewById(R.id.tv_month);
                quantityText = itemView.findViewById(R.id.quantity);
                dateText = itemView.findViewById(R.id.date);
            }

            void bind(int position, DateItem item, View.OnClickListener clickListener) {
                itemView.setOnClickListener(clickListener);
                // The item's selected flag is passed to the item view's selected state.
                itemView.setSelected(item.selected);

                // Only the first cell shows the month label; all others clear it, since holders
                // are recycled.
                if (position == 0) {
                    monthLabel.setText("8月");
                } else {
                    monthLabel.setText("");
                }

                quantityText.setText(item.quantity);
                dateText.setText(String.valueOf(item.day));
            }

        }

    }

    /**
     * One rotation animator is reused; each call retargets it and replaces its values, so starting
     * it again takes over any previous run.
     */
    private ObjectAnimator createRotateAnimator(@Nullable Object target, float... values) {
        if (rotateAnimator == null) {
            rotateAnimator = new ObjectAnimator().setDuration(500);
        }
        rotateAnimator.setPropertyName("rotation");
        rotateAnimator.setTarget(target);
        rotateAnimator.setFloatValues(values);
        return rotateAnimator;
    }

    /**
     * Both lookups rely on the tags set in createEmptyView and createRecyclerView.
     */
    private View getEmptyView() {
        return calendarContainer.findViewWithTag("emptyView");
    }

    private RecyclerView getRecyclerView() {
        return calendarContainer.findViewWithTag("recyclerView");
    }
}
