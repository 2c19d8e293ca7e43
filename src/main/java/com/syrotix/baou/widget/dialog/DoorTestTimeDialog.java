/*
 * Shows test dates in a vertical list, starting with no data, and keeps a single-choice selection.
 * The click handler stores the clicked date's weekday name, shortened date text and detection day
 * id, then marks only that row as selected and redraws the list.
 */
package com.syrotix.baou.widget.dialog;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.AddDoorTestTimeAdapter;
import com.syrotix.baou.bean.TestDateBean;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.widget.dialog.base.PDialog;

import java.util.ArrayList;

public class DoorTestTimeDialog extends PDialog {

    private AddDoorTestTimeAdapter adapter;
    private String selectedDate = "";
    private String selectedWeekDay = "";
    private Integer detectionDayId;
    private ArrayList<DoorTestTimeItem> items = new ArrayList<>();

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_door_test_time_dialog;
    }

    @Override
    protected void setupViews(View rootView) {
        RecyclerView dateListView = getViewHelper().getView(R.id.rv_date_list);
        dateListView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AddDoorTestTimeAdapter(getContext(), null, R.layout.item_add_door_test_time);
        adapter.setOnItemClickListener((holder, position, item) -> {
            selectedWeekDay = DateUtils.weekdayName(item.getDate().getDayOfWeek());
            // Keeps the first 11 characters of the detection day text, so that text must be at
            // least 11 characters long.
            selectedDate = item.getDate().getDetectionDay().substring(0, 11);
            detectionDayId = item.getDate().getDetectionDayId();
            // Single choice: every row is reset so only the clicked position stays selected, and
            // notifyDataSetChanged then redraws all rows.
            for (int i = 0; i < adapter.getDataCount(); i++) {
                adapter.getData().get(i).setSelected(position == i);
            }
            adapter.notifyDataSetChanged();
        });
        dateListView.setAdapter(adapter);
        super.setupViews(rootView);
    }

    /**
     * Pairs a date with the selected flag that the click handler rewrites; rows are drawn from
     * these items.
     */
    public static class DoorTestTimeItem {
        private TestDateBean date;
        private boolean selected;

        public TestDateBean getDate() {
            return date;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
