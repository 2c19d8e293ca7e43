/*
 * Shows a month picker where the user marks a start month and a later end month, then returns
 * both. initData2 fills the adapter from CalendarBuilder.buildYearMonths using the fragment
 * arguments, and the grid gives each year title a full row. The item-selected listener keeps
 * beginIndex and endIndex as a small state machine that feeds the adapter's highlighted range and
 * the complete menu item. Tapping complete with both months chosen hands their millis back as the
 * fragment result and closes the fragment.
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
import java.util.List;

public class SelectMonthFragment extends SupportFragment {

    @BindView(R.id.rv_list)
    RecyclerView mRvList;

    private SelectMonthAdapter adapter;
    private int showYearCount;
    /**
     * -1 means not chosen. endIndex is set only while beginIndex is set, and only to a larger
     * position.
     */
    private int beginIndex = -1;
    private int endIndex = -1;
    private SelectTimeBean beginMonth;
    private SelectTimeBean endMonth;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_month;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_complete;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        showBackButton();
        if (getMenu2() != null) {
            // Completion stays disabled until both ends of the range exist; the selection listener
            // enables it.
            getMenu2().findItem(R.id.action_complete).setEnabled(false);
        }
    }

    @Override
    protected void initLazyViews() {
        // Three columns, so each year shows as a full-width title over four rows of three months.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                return spanSizeAt(position);
            }
        });
        mRvList.setLayoutManager(gridLayoutManager);

        adapter = new SelectMonthAdapter(context, null, null);
        adapter.configureItemAnimator(mRvList);
        adapter.setLongClickSelectable(false);
        adapter.setSelectMode(3);

        mRvList.setAdapter(adapter);
    }

    @Override
    protected void initData2() {
        Bundle args = getArguments();
        Date beginMonth = null;
        // Without arguments, showYearCount keeps its default 0 and the list comes out empty; a
        // missing begin_month gives null, which the builder treats as the current year.
        if (args != null) {
            // 第1步，获取开始月份
            beginMonth = (Date) args.getSerializable("begin_month");
            // 第2步，获取要显示几年的月份数，包含开始月份
            showYearCount = args.getInt("number_of_show_year", 2);
        }

        // 第3步，构建要显示的列表数据；
        List<SelectTimeBean> monthList = CalendarBuilder.buildYearMonths(beginMonth, showYearCount);

        // 第4步，将列表数据展示在adapter中
        adapter.replaceAll(monthList);

        // 滚动到最后一个item
        mRvList.scrollToPosition(adapter.getDataCount2() - 1);
    }

    @Override
    protected void initListener2() {
        adapter.setItemSelectedListener(new BaseSelectAdapterDeprecated.ItemSelectedListener<SelectTimeBean>() {
            @Override
            public void onItemSelected(BaseViewHolder vh, int position, boolean select, SelectTimeBean model) {
                if (select) {
                    // The first selection only records the start; the adapter range and the menu
                    // are updated from the second selection on.
                    if (beginIndex == -1) {
                        // 还没有选择开始时间，选择当前模块为开始时间
                        beginIndex = position;
                        beginMonth = model;
                    } else {
                        // Selecting the start position again matches neither branch below and
                        // leaves the state as it was, though the range is still pushed and the
                        // list refreshed.
                        if (endIndex == -1) {
                            // 已选择开始时间，还没选择结束时间；
                            // 当前位置大于开始时间的位置生效，选择当前模块为结束时间，并通知adapter将范围内item刷新；
                            if (position > beginIndex) {
                                // 当前位置大于开始位置
                                endIndex = position;
                                endMonth = model;
                            } else if (position < beginIndex) {
                                // 当前位置小于开始位置，理解为选择了新的开始位置；之前选择的结束位置作废
                                beginIndex = position;
                                beginMonth = model;
                                endIndex = -1;
                                endMonth = null;
                                adapter.selectPosition(beginIndex);//多余的选中认为是开始日期
                            }
                        } else {
                            // 已选择过开始时间和结束时间，重新选择开始时间，结束时间作废，并通知adapter将范围内item刷新；
                            beginIndex = position;
                            beginMonth = model;
                            endIndex = -1;
                            endMonth = null;
                            adapter.selectPosition(beginIndex);//多余的选中认为是开始日期
                        }

                        // 更新选中范围并刷新列表
                        adapter.setBeginPosition(beginIndex);
                        adapter.setEndPosition(endIndex);
                        // Every item is rebound after the range positions change, not only the
                        // tapped one.
                        adapter.notifyDataSetChanged();

                        // Enabled only when both ends are set, so choosing a new start disables it
                        // again.
                        if (getMenu2() != null) {
                            getMenu2().findItem(R.id.action_complete)
                                    .setEnabled(!(beginIndex == -1 || endIndex == -1));
                        }
                    }
                }
            }

            @Override
            public void onAllDeselected() {
            }
        });
    }

    private int spanSizeAt(int position) {
        // A title takes all three columns; any other item, including a null one, takes one.
        SelectTimeBean bean = adapter.getItem(position);
        if (bean != null && bean.isShowTitle()) {
            // 标题栏占用3个空间
            return 3;
        } else {
            // 其它占用一个空间
            return 1;
        }
    }

    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_complete) {
            // Without both months the click does nothing here and only the superclass handling
            // runs. The values returned are each month item's first-day millis, under the same
            // keys as the argument but as longs rather than a Date.
            if (beginMonth != null && endMonth != null) {
                Logger.debug("开始日期 : " + DateUtils.formatMillis(beginMonth.getCurrentDate(), "yyyy-MM-dd"));
                Logger.debug("结束日期 : " + DateUtils.formatMillis(endMonth.getCurrentDate(), "yyyy-MM-dd"));

                Bundle bundle = new Bundle();
                bundle.putLong("begin_month", beginMonth.getCurrentDate());
                bundle.putLong("end_month", endMonth.getCurrentDate());
                setFragmentResult(-1, bundle);

                popChild();
            }
        }
        return super.onMenuItemClick(item);
    }
}
