/*
 * Wraps a DatePickerView that is built inside the dialog's picker container once the layout is
 * inflated. Chainable setters pass the mode, year range, date and cyclic flag to the picker, and
 * getDate parses the picker's text back into a Date. The picker exists only after setupViews, so
 * setYearRange, setDate, setCyclic and getDate must be called after that. Every alias method leads
 * to setPickerMode, setDate or getDate.
 */
package com.syrotix.baou.widget.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;

import com.syrotix.baou.R;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.widget.datepicker.DatePickerView;
import com.syrotix.baou.widget.dialog.base.PDialog;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialog extends PDialog {

    private DatePickerView picker;
    /**
     * Mode the picker is built with; setPickerMode does not change this field.
     */
    private int pickerMode = 1;

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_date_picker_dialog;
    }

    @Override
    protected void setupViews(View rootView) {
        LinearLayout rootLayout = getViewHelper().getView(R.id.ll_picker);

        // Built here because the container view exists only after the layout is inflated.
        picker = new DatePickerView(rootLayout, pickerMode);

        super.setupViews(rootView);
    }

    public DatePickerDialog setPickerMode(int mode) {
        // Before setupViews the picker is null, and the call does nothing except return this.
        if (picker != null) {
            picker.setMode(mode);

            // 设置默认选中时间
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so the value passed on is 0 for January and 11 for
            // December; setDate passes it the same way.
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            picker.setDateTime(year, month, day, hour, minute, second);
        }
        return this;
    }

    public DatePickerDialog setYearRange(int startYear, int endYear) {
        picker.setStartYear(startYear);
        picker.setEndYear(endYear);
        return this;
    }

    /**
     * 设置要显示的时间
     *
     * @param date date
     */
    public DatePickerDialog setDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        // A null date falls back to the current time rather than leaving the picker unchanged.
        if (date == null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        } else {
            calendar.setTime(date);
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        picker.setDateTime(year, month, day, hour, minute, second);
        return this;
    }

    public DatePickerDialog setCyclic(boolean cyclic) {
        picker.setCyclic(cyclic);
        return this;
    }

    /**
     * 获取当前选择的时间
     */
    public Date getDate() {
        // Expects the picker's text to follow exactly this pattern, with seconds as the finest
        // unit.
        return DateUtils.parseDateWithPattern(picker.getDateTime(), "yyyy-MM-dd HH:mm:ss");
    }

    /** setPickerMode, setDate and getDate under the names the pages call. */
    public DatePickerDialog setType(int mode) {
        return setPickerMode(mode);
    }

    public DatePickerDialog setMode(int mode) {
        return setPickerMode(mode);
    }

    public DatePickerDialog setSelectedDate(Date date) {
        return setDate(date);
    }

    public Date getSelectedDate() {
        return getDate();
    }

    /**
     * Turns epoch milliseconds into a Date; setSelectedTime also calls through here.
     */
    public DatePickerDialog setCurrentTime(long millis) {
        return setDate(new Date(millis));
    }

    public DatePickerDialog setSelectedTime(long millis) {
        return setCurrentTime(millis);
    }

    /**
     * Epoch milliseconds of the Date that getDate parses, so it has the same preconditions.
     */
    public long getSelectedTime() {
        return getDate().getTime();
    }

    /**
     * createDialog delegates to newDialog, so a subclass builder can return a different dialog
     * type.
     */
    public static class DatePickerDialogBuilder extends PDialog.PDialogBuilder {

        public DatePickerDialogBuilder(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        protected PDialog createDialog() {
            return newDialog();
        }

        protected DatePickerDialog newDialog() {
            return new DatePickerDialog();
        }
    }

    /**
     * Builder and DatePickerBuilder are extra names for the same builder, with no added behaviour.
     */
    public static class Builder extends DatePickerDialogBuilder {
        public Builder(FragmentManager fragmentManager) { super(fragmentManager); }
    }

    public static class DatePickerBuilder extends DatePickerDialogBuilder {
        public DatePickerBuilder(FragmentManager fragmentManager) { super(fragmentManager); }
    }
}
