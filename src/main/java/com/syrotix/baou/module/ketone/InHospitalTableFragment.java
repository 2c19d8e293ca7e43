/*
 * Shows a calendar table above a list of indicator rows. initView sets the calendar's title
 * background and fills a swipeable RecyclerView with a fixed list of four strings. initData2 later
 * gives the calendar a run of day entries built in a loop.
 */
package com.syrotix.baou.module.ketone;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.module.ketone.adapter.IndicatorListAdapter;
import com.syrotix.baou.widget.SwipeItemLayout;
import com.syrotix.baou.widget.TableCalendar;

import java.util.ArrayList;
import java.util.List;

public class InHospitalTableFragment extends SupportFragment {
    @BindView(R.id.tableCalendar)
    TableCalendar tableCalendar;
    @BindView(R.id.rv_list)
    RecyclerView recyclerView;
    IndicatorListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_in_hospital_table;
    }

    protected boolean isShowBack() {
        return false;
    }

    /**
     * The list is filled here, while the calendar waits for initData2.
     */
    @Override
    protected void initView() {
        tableCalendar.setTitleBg(R.drawable.shape_punch_out_hospital_bg);
        List<String> data = new ArrayList<>();
        data.add("1");
        data.add("2");
        data.add("1");
        data.add("2");
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The swipe touch listener lets rows slide open; nested scrolling is turned off so the
        // list does not scroll on its own inside its parent.
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(context));
        recyclerView.setNestedScrollingEnabled(false);
        // Each of the four entries is shown with the indicator row layout.
        adapter = new IndicatorListAdapter(context, data, R.layout.layout_indicator_view);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData2() {
        super.initData2();
        List<TableCalendar.DateItem> data = new ArrayList<>();
        // i runs from 1 to 19, so nineteen entries for days 1 through 19 are made; the strict
        // bound leaves out day 20.
        for (int i = 1; i < 20; i++) {
            TableCalendar.DateItem item = new TableCalendar.DateItem();
            item.day = i;
            item.marked = false;
            // Only day 1 starts selected; every entry is unmarked and carries the same quantity
            // text.
            item.selected = i==1;
            item.quantity = "120ml";
            data.add(item);
        }
        // The whole list is handed to the calendar at once, after the loop has finished.
        tableCalendar.setAdapterData(data);
    }


}
