/*
 * Screen for picking a start date, or a start and end date, from a calendar grid. CalendarBuilder
 * builds the cells from the "begin_date" argument and a month count, and the view scrolls to the
 * current month. The fragment makes today's cell the start. Taps then move beginPosition and
 * endPosition through a small state machine, and both are copied into the adapter for range
 * painting. The complete menu item returns the chosen dates in milliseconds as the fragment result
 * and closes the screen.
 */
package com.syrotix.baou.common.timeselect;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseSelectAdapterDeprecated;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.Logger;

import java.util.Date;

public class SelectDateFragment extends SupportFragment {
    @BindView(R.id.rv_list)
    RecyclerView mRvList;

    private SelectDateAdapter adapter;
    //记录开始日期选择的位置
    private int beginPosition = -1;
    //记录结束日期选择的位置
    private int endPosition = -1;

    /**
     * The chosen items, kept so the result can read their dates without looking them up in the
     * adapter again.
     */
    private SelectTimeBean beginItem;
    private SelectTimeBean endItem;

    private int currentMonthPosition;
    private int todayPosition;

    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int numberOfMonths;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_date;
    }

    public interface RangeSelectListener {
        void onRangeSelected(int monthTitlePosition, int todayPosition);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        showBackButton();
    }

    @Override
    protected void initLazyViews() {
        // Seven columns; spanSizeAt lets a title cell take a whole row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 7);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spanSizeAt(position);
            }
        });
        mRvList.setLayoutManager(layoutManager);
        // The adapter starts without data; replaceAll fills it in initData2.
        adapter = new SelectDateAdapter(context, null, null);
        adapter.configureItemAnimator(mRvList);
        adapter.setLongClickSelectable(false);
        adapter.setSelectMode(3);
        mRvList.setAdapter(adapter);
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_complete;
    }

    @Override
    protected void initData2() {
        Bundle arguments = getArguments();
        Date date = null;
        if (arguments != null) {
            date = (Date) arguments.getSerializable("begin_date");
            // Defaults to three months when the argument is absent.
            numberOfMonths = arguments.getInt("number_of_show_month", 3);
        }

        // The callback reports the current month's title position and today's position.
        adapter.replaceAll(CalendarBuilder.buildMonthDays(date, numberOfMonths, (monthTitlePosition, todayCellPosition) -> {
            currentMonthPosition = monthTitlePosition;
            todayPosition = todayCellPosition;
        }));

        // The list is scrolled only when a non-negative title position was reported.
        if (currentMonthPosition >= 0) {
            mRvList.scrollToPosition(currentMonthPosition);
        }
        // The cell at todayPosition becomes the range start, but only if it holds a real date
        // rather than a blank cell.
        if (todayPosition >= 0) {
            SelectTimeBean item = adapter.getItem(todayPosition);
            if (item != null && item.getCurrentDate() != null) {
                beginPosition = todayPosition;
                beginItem = item;
            }
        }
    }

    @Override
    protected void initListener2() {
        adapter.setItemSelectedListener(new BaseSelectAdapterDeprecated.ItemSelectedListener<SelectTimeBean>() {
            @Override
            public void onItemSelected(BaseViewHolder vh, int position, boolean isSelected, SelectTimeBean item) {
                // Only selection events act; deselection events change nothing.
                if (isSelected) {
                    // With no start, the tapped cell becomes the start. With a start but no end, a
                    // later cell becomes the end and an earlier cell restarts the range from it,
                    // while tapping the start again changes nothing. With both set, any tap starts
                    // a new range. Example: start 10, tap 14 gives 10 to 14, and tapping 20 then
                    // makes 20 the start with no end.
                    if (beginPosition == -1) {
                        beginPosition = position;
                        beginItem = item;
                    } else {
                        if (endPosition == -1) {
                            if (position > beginPosition) {
                                endPosition = position;
                                endItem = item;
                            } else if (position < beginPosition) {
                                beginPosition = position;
                                beginItem = item;

                                endItem = null;
                                endPosition = -1;

                                // Selects the new start in the adapter after the range restarts.
                                adapter.selectPosition(beginPosition);
                            }
                        } else {
                            beginPosition = position;
                            beginItem = item;

                            endItem = null;
                            endPosition = -1;

                            adapter.selectPosition(beginPosition);
                        }

                        // Every cell between the ends may change colour, so both positions are
                        // pushed into the adapter and the whole list is redrawn.
                        adapter.setBeginPosition(beginPosition);
                        adapter.setEndPosition(endPosition);
                        adapter.notifyDataSetChanged();

                        if (getMenu2() != null) {
                            // Complete is enabled whenever a start is set.
                            getMenu2().findItem(R.id.action_complete).setEnabled(beginPosition != -1);
                        }
                    }
                }
            }

            @Override
            public void onAllDeselected() {
            }
        });
    }

    /**
     * A title spans all seven columns; date cells, including null ones, take one.
     */
    private int spanSizeAt(int position) {
        SelectTimeBean item = adapter.getItem(position);
        return item != null && item.isShowTitle() ? 7 : 1;
    }

    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_complete) {
            Bundle b = new Bundle();
            // begin_date is left out when no start is chosen. end_date is 0L when only a start is
            // chosen.
            if (beginItem != null) {
                Logger.debug("开始日期 : " + DateUtils.formatMillis(beginItem.getCurrentDate(), "yyyy-MM-dd"));
                b.putLong("begin_date", beginItem.getCurrentDate());
            }
            if (endItem != null) {
                Logger.debug("结束日期 : " + DateUtils.formatMillis(endItem.getCurrentDate(), "yyyy-MM-dd"));
                b.putLong("end_date", endItem.getCurrentDate());
            } else {
                b.putLong("end_date", 0L);
            }
            setFragmentResult(-1, b);
            popChild();
        }

        // The superclass still sees every menu click, including complete.
        return super.onMenuItemClick(item);
    }
}
