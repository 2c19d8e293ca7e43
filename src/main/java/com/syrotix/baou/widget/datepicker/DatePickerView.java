/*
 * Builds six NumberPicker wheels side by side inside the given LinearLayout and keeps them
 * consistent as one date and time. The constructor sets each wheel's range, starts the wheels at
 * the current time and then hides the wheels the mode leaves out. setDateTime, setStartYear and
 * setEndYear clamp values into range, and each change of year or month recomputes the length of
 * the month for the day wheel. getDateTime reads all six wheels, shown or not, into one text.
 */
package com.syrotix.baou.widget.datepicker;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Wheels for year, month, day, hour, minute and second in a given LinearLayout. The mode picks the
 * wheels shown:
 * 1 date, 2 date and hour:minute, 3 hour:minute, 4 hour:minute:second, 6 year and month,
 * 7 year; any other mode shows all six. Hidden fields keep their values. The day wheel follows the
 * month and year (28 to 31 days), and the year stays within the start and end years.
 */
public class DatePickerView {

    /**
     * Indexes into wheels, and also the left-to-right order in which the wheels are added to the
     * row.
     */
    private static final int YEAR = 0, MONTH = 1, DAY = 2, HOUR = 3, MINUTE = 4, SECOND = 5;

    private final NumberPicker[] wheels = new NumberPicker[6];
    private int startYear = 1900;
    private int endYear = 2100;
    /**
     * Kept only for getMode; what the mode changes is the visibility of the wheels.
     */
    private int mode;

    public DatePickerView(LinearLayout root, int mode) {
        root.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < wheels.length; i++) {
            NumberPicker wheel = new NumberPicker(root.getContext());
            // Keeps the wheel's text field from taking focus, so values change by scrolling rather
            // than by typing.
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Two-digit labels, e.g. 7 shows as 07.
            wheel.setFormatter(value -> String.format(Locale.getDefault(), "%02d", value));
            // Zero width with weight 1 shares the row equally among the visible wheels; GONE
            // wheels take no share.
            root.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            wheels[i] = wheel;
        }
        // Years show as plain numbers.
        wheels[YEAR].setFormatter(null);
        wheels[MONTH].setMinValue(1);
        wheels[MONTH].setMaxValue(12);
        wheels[DAY].setMinValue(1);
        wheels[HOUR].setMinValue(0);
        wheels[HOUR].setMaxValue(23);
        wheels[MINUTE].setMinValue(0);
        wheels[MINUTE].setMaxValue(59);
        wheels[SECOND].setMinValue(0);
        wheels[SECOND].setMaxValue(59);
        // updateDayRange inside this call reads the month wheel, so the month range is set first.
        applyYearRange();
        // Re-fits the day wheel when the user turns the year or month wheel, e.g. going from March
        // to February 2023 cuts a day of 31 down to 28.
        NumberPicker.OnValueChangeListener dayUpdater = (picker, oldVal, newVal) -> updateDayRange();
        wheels[YEAR].setOnValueChangedListener(dayUpdater);
        wheels[MONTH].setOnValueChangedListener(dayUpdater);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, which is what setDateTime expects.
        setDateTime(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
        // Runs last, so hidden wheels still hold the current time.
        setMode(mode);
    }

    public void setMode(int mode) {
        this.mode = mode;
        boolean[] shown;
        // Mode 5 and any other unlisted number fall to the default and show all wheels.
        switch (mode) {
            case 1:
                shown = new boolean[]{true, true, true, false, false, false};
                break;
            case 2:
                shown = new boolean[]{true, true, true, true, true, false};
                break;
            case 3:
                shown = new boolean[]{false, false, false, true, true, false};
                break;
            case 4:
                shown = new boolean[]{false, false, false, true, true, true};
                break;
            case 6:
                shown = new boolean[]{true, true, false, false, false, false};
                break;
            case 7:
                shown = new boolean[]{true, false, false, false, false, false};
                break;
            default:
                shown = new boolean[]{true, true, true, true, true, true};
                break;
        }
        for (int i = 0; i < wheels.length; i++) {
            wheels[i].setVisibility(shown[i] ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    public int getMode() {
        return mode;
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
        applyYearRange();
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
        applyYearRange();
    }

    private void applyYearRange() {
        int year = wheels[YEAR].getValue();
        // Min and max are taken in order, so a start year after the end year still gives a valid
        // range.
        wheels[YEAR].setMinValue(Math.min(startYear, endYear));
        wheels[YEAR].setMaxValue(Math.max(startYear, endYear));
        // The year read before the change is clamped into the new range, e.g. 1950 becomes 2000
        // when the start year moves to 2000.
        setClamped(YEAR, year);
        // The year may have moved, and the length of February depends on it.
        updateDayRange();
    }

    public void setCyclic(boolean cyclic) {
        for (NumberPicker wheel : wheels) {
            // Lets every wheel, the year included, run on from its last value to its first.
            wheel.setWrapSelectorWheel(cyclic);
        }
    }

    /**
     * month is zero-based, as in Calendar. Values outside a wheel's range are moved to its nearest
     * end.
     */
    public void setDateTime(int year, int month, int day, int hour, int minute, int second) {
        setClamped(YEAR, year);
        setClamped(MONTH, month + 1);
        // Between month and day: the day limit must follow the new month first, or a day of 31
        // would be cut to the old month's length; e.g. going from February to 31 March keeps 31.
        updateDayRange();
        setClamped(DAY, day);
        setClamped(HOUR, hour);
        setClamped(MINUTE, minute);
        setClamped(SECOND, second);
    }

    private void setClamped(int wheel, int value) {
        NumberPicker picker = wheels[wheel];
        // Moves the value into the range [min, max], e.g. 35 on the April day wheel becomes 30.
        picker.setValue(Math.max(picker.getMinValue(), Math.min(value, picker.getMaxValue())));
    }

    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        // Clears all fields so only the year and month set next decide the result; day 1 exists in
        // every month.
        calendar.clear();
        calendar.set(wheels[YEAR].getValue(), wheels[MONTH].getValue() - 1, 1);
        // Read before the limit changes, so it can be clamped into the new limit.
        int day = wheels[DAY].getValue();
        // Length of the chosen month, 28 to 31, e.g. 29 for February 2024 and 28 for February
        // 2100.
        wheels[DAY].setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        setClamped(DAY, day);
    }

    /**
     * The chosen time as "yyyy-MM-dd HH:mm:ss".
     */
    public String getDateTime() {
        // Locale.US keeps the digits ASCII whatever the device locale; the month wheel is already
        // one-based, so it prints as it is.
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d",
                wheels[YEAR].getValue(), wheels[MONTH].getValue(), wheels[DAY].getValue(),
                wheels[HOUR].getValue(), wheels[MINUTE].getValue(), wheels[SECOND].getValue());
    }
}
