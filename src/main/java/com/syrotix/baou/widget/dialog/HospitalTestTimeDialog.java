/*
 * Lets the user pick a test date, then a time slot on that date, and shows an optional booking
 * phone number. setupViews builds the date list and the time list, and setData, which needs those
 * views, fills the date list from DateAndTime entries. Clicking a date records its weekday, date
 * text and id, rebuilds unselected slot items from every entry, and shows only the slots whose
 * detection day id matches. Clicking a slot records its id and time. getSelectedText joins the
 * recorded texts, and the two id getters return the recorded ids.
 */
package com.syrotix.baou.widget.dialog;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.AddTestTimeAdapter;
import com.syrotix.baou.adapter.AddTestWeekAdapter;
import com.syrotix.baou.bean.DateAndTime;
import com.syrotix.baou.bean.TestDateBean;
import com.syrotix.baou.bean.TestTimeBean;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.widget.dialog.base.PDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HospitalTestTimeDialog extends PDialog {

    /**
     * Date rows shown in the week list; the date click handler walks this list by index against
     * the adapter's data, so both must stay the same size.
     */
    ArrayList<DateItem> dateItems = new ArrayList<>();
    /**
     * Rebuilt on every date click, so a slot selection never carries over from one date to
     * another.
     */
    ArrayList<TimeItem> timeItems;
    List<DateAndTime> dateAndTimes;
    private AddTestWeekAdapter weekAdapter;
    private AddTestTimeAdapter timeAdapter;
    private Integer detectionDayId,dayDetailId;
    private String weekDay,selectedTime,selectedDate;
    LinearLayout phoneLayout;
    TextView phoneText;

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_test_time_new_dialog;
    }

    public void setData(List<DateAndTime> dates,String telPhoneNumber) {
        // Kept so the date click handler can collect the slots of every entry.
        dateAndTimes = dates;
        // Appends to dateItems without clearing it, so a second call adds its dates after the ones
        // already there.
        for(DateAndTime dt : dates){
            dateItems.add(new DateItem(dt.getTestDateBean(),false));
        }
        weekAdapter.replaceAll(dateItems);
        // An empty or null number hides the phone row.
        if(TextUtils.isEmpty(telPhoneNumber)){
            phoneLayout.setVisibility(View.GONE);
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
            phoneText.setText(telPhoneNumber);
        }
    }

    /**
     * java.util.Objects, used below, was added in Android API level 19; this annotation silences
     * lint's NewApi check for it.
     */
    @SuppressLint("NewApi")
    @Override
    protected void setupViews(View rootView) {
        RecyclerView weekRecyclerView = getViewHelper().getView(R.id.week_list);
        RecyclerView dayRecyclerView = getViewHelper().getView(R.id.day_list);
        phoneLayout = getViewHelper().getView(R.id.ll_reservation_phone);
        phoneText = getViewHelper().getView(R.id.tv_reservation_phone);
        weekRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        dayRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        weekAdapter = new AddTestWeekAdapter(getContext(), null, R.layout.item_add_record);
        timeAdapter = new AddTestTimeAdapter(getContext(), null, R.layout.item_add_test_time);
        weekAdapter.setOnItemClickListener((holder, position, item) -> {
            timeItems = new ArrayList<>();
            ArrayList<TimeItem> slotsOfDate = new ArrayList<>();
            // Cleared so that getSelectedText returns its fallback until a slot on the newly
            // chosen date is clicked.
            selectedTime = null;
            weekDay = DateUtils.weekdayName(item.getDate().getDayOfWeek());
            selectedDate = item.getDate().getDetectionDay();
            detectionDayId = item.getDate().getDetectionDayId();
            for (int i = 0; i < dateItems.size(); i++) {
                weekAdapter.getData().get(i).setSelected(position == i);
            }
            for(DateAndTime dt : dateAndTimes){
                for(TestTimeBean tb : dt.getTestTimeBeans()){
                    timeItems.add(new TimeItem(tb, false));
                }
            }
            for(int i=0; i < timeItems.size(); i++){
                // Objects.equals compares the Integer ids by value and treats two nulls as equal,
                // whereas == would compare boxed references. Example: with slots for ids 5 and 7,
                // clicking the date with id 5 shows only the slots for 5.
                if(Objects.equals(timeItems.get(i).getTimeBean().getDetectionDayId(), item.getDate().getDetectionDayId())){
                    slotsOfDate.add(timeItems.get(i));
                }
            }
            timeAdapter.replaceAll(slotsOfDate);
            weekAdapter.notifyDataSetChanged();
        });
        timeAdapter.setOnItemClickListener((holder, position, item) -> {
            dayDetailId = item.getTimeBean().getDayDetailId();
            selectedTime = item.getTimeBean().getTime();
            // Single choice within the shown slots: only the clicked position keeps its selected
            // flag.
            for (int i = 0; i < timeAdapter.getDataCount(); i++) {
                timeAdapter.getData().get(i).setSelected(position == i);
            }
            timeAdapter.notifyDataSetChanged();
        });
        dayRecyclerView.setAdapter(timeAdapter);
        weekRecyclerView.setAdapter(weekAdapter);
        super.setupViews(rootView);
    }

    public static class HospitalTestTimeDialogBuilder extends PDialog.PDialogBuilder {

        public HospitalTestTimeDialogBuilder(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        protected PDialog createDialog() {
            return newDialog();
        }

        protected HospitalTestTimeDialog newDialog() {
            return new HospitalTestTimeDialog();
        }
    }

    /**
     * A non-static inner class, so each item holds a reference to the dialog; its constructor is
     * package-private.
     */
    public class DateItem {
        private TestDateBean date;
        private boolean selected;

        DateItem(TestDateBean date, boolean selected) {
            this.date = date;
            this.selected = selected;
        }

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

    /**
     * Wraps one slot with its selected flag; new instances start unselected on every date click.
     */
    public class TimeItem {
        private TestTimeBean time;
        private boolean selected;

        TimeItem(TestTimeBean time, boolean selected) {
            this.time = time;
            this.selected = selected;
        }

        public TestTimeBean getTimeBean() {
            return time;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public Integer getDetectionDayId(){
        return detectionDayId;
    }

    public Integer getDayDetailId(){
        return dayDetailId;
    }

    /**
     * Any part not yet chosen returns the fixed fallback string. Otherwise the date keeps 10
     * characters and the time 5, so a time of 09:30:00 appears as 09:30; each text must be at
     * least that long.
     */
    public String getSelectedText(){
        if(weekDay == null || selectedDate == null || selectedTime == null) {
            return "无时间";
        }
        return weekDay+" "+selectedDate.substring(0,10)+" "+ selectedTime.substring(0,5);
    }

    public static class Builder extends HospitalTestTimeDialogBuilder {
        public Builder(FragmentManager fragmentManager) { super(fragmentManager); }
    }
}
