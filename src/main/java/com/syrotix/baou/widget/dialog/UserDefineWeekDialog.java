/*
 * Lets the user pick any set of weekdays by tapping one row per day, then reports the choice
 * either as two-letter day codes or as a readable string of localized day names. onInitView binds
 * seven row layouts and seven check boxes and wires each row to its own box, so both getters
 * depend on it having run first. The check boxes are the only selection state, and each getter
 * reads them afresh on every call.
 */
package com.syrotix.baou.widget.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.syrotix.baou.R;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.widget.dialog.base.PDialog;

import java.util.ArrayList;
import java.util.List;

public class UserDefineWeekDialog extends PDialog {
    private LinearLayout mondayLayout;
    private LinearLayout tuesdayLayout;
    private LinearLayout wednesdayLayout;
    private LinearLayout thursdayLayout;
    private LinearLayout fridayLayout;
    private LinearLayout saturdayLayout;
    private LinearLayout sundayLayout;
    private CheckBox mondayCheck;
    private CheckBox tuesdayCheck;
    private CheckBox wednesdayCheck;
    private CheckBox thursdayCheck;
    private CheckBox fridayCheck;
    private CheckBox saturdayCheck;
    private CheckBox sundayCheck;


    @Override
    protected void onInitView(View view) {
        mondayLayout = getViewHolder().getView(R.id.ll_monday);
        tuesdayLayout = getViewHolder().getView(R.id.ll_tuesday);
        wednesdayLayout = getViewHolder().getView(R.id.ll_wednesday);
        thursdayLayout = getViewHolder().getView(R.id.ll_thursday);
        fridayLayout = getViewHolder().getView(R.id.ll_friday);
        saturdayLayout = getViewHolder().getView(R.id.ll_saturday);
        sundayLayout = getViewHolder().getView(R.id.ll_sunday);
        mondayCheck = getViewHolder().getView(R.id.cb_monday);
        tuesdayCheck = getViewHolder().getView(R.id.cb_tuesday);
        wednesdayCheck = getViewHolder().getView(R.id.cb_wednesday);
        thursdayCheck = getViewHolder().getView(R.id.cb_thursday);
        fridayCheck = getViewHolder().getView(R.id.cb_friday);
        saturdayCheck = getViewHolder().getView(R.id.cb_saturday);
        sundayCheck = getViewHolder().getView(R.id.cb_sunday);
        // Each row's click reads its box's current state and writes the inverse, so tapping
        // anywhere on the row switches that day, and repeated taps alternate between checked and
        // unchecked.
        mondayLayout.setOnClickListener(v->mondayCheck.setChecked(!mondayCheck.isChecked()));
        tuesdayLayout.setOnClickListener(v->tuesdayCheck.setChecked(!tuesdayCheck.isChecked()));
        wednesdayLayout.setOnClickListener(v->wednesdayCheck.setChecked(!wednesdayCheck.isChecked()));
        thursdayLayout.setOnClickListener(v->thursdayCheck.setChecked(!thursdayCheck.isChecked()));
        fridayLayout.setOnClickListener(v->fridayCheck.setChecked(!fridayCheck.isChecked()));
        saturdayLayout.setOnClickListener(v->saturdayCheck.setChecked(!saturdayCheck.isChecked()));
        sundayLayout.setOnClickListener(v->sundayCheck.setChecked(!sundayCheck.isChecked()));
        super.onInitView(view);
    }

    /**
     * Codes are added in a fixed Monday-to-Sunday order whatever the tap order, so Wednesday and
     * Monday checked gives [MO, WE]. With nothing checked the result is an empty list, not null.
     */
    public List<String> getSelectedDays() {
        List<String> days = new ArrayList<>();
        if (mondayCheck.isChecked()) days.add("MO");
        if (tuesdayCheck.isChecked()) days.add("TU");
        if (wednesdayCheck.isChecked()) days.add("WE");
        if (thursdayCheck.isChecked()) days.add("TH");
        if (fridayCheck.isChecked()) days.add("FR");
        if (saturdayCheck.isChecked()) days.add("SA");
        if (sundayCheck.isChecked()) days.add("SU");
        return days;
    }

    /**
     * Joins localized day names in Monday-to-Sunday order, each followed by two spaces except
     * Sunday. For example, Monday and Wednesday checked gives "Monday  Wednesday  " with a
     * trailing double space, Sunday alone gives "Sunday" with none, and no selection gives an
     * empty string.
     */
    public String getSelectedDayText() {
        StringBuilder builder = new StringBuilder();
        if (mondayCheck.isChecked()) {
            builder.append(AppResources.getString(R.string.monday));
            builder.append("  ");
        }
        if (tuesdayCheck.isChecked()) {
            builder.append(AppResources.getString(R.string.tuesday));
            builder.append("  ");
        }
        if (wednesdayCheck.isChecked()) {
            builder.append(AppResources.getString(R.string.wednesday));
            builder.append("  ");
        }
        if (thursdayCheck.isChecked()) {
            builder.append(AppResources.getString(R.string.thursday));
            builder.append("  ");

        }
        if (fridayCheck.isChecked()) {
            builder.append(AppResources.getString(R.string.friday));
            builder.append("  ");

        }
        if (saturdayCheck.isChecked()) {
            builder.append(AppResources.getString(R.string.saturday));
            builder.append("  ");
        }
        // Sunday is always last, so no separator follows it. Any earlier day always adds one,
        // which can leave the text ending in spaces.
        if (sundayCheck.isChecked()) {
            builder.append(AppResources.getString(R.string.sunday));
        }
        return builder.toString();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_user_define_week_dialog;
    }

    public static class Builder extends PDialog.PDialogBuilder {

        @Override
        protected PDialog build() {
            return create();
        }

        public Builder(FragmentManager m) {
            super(m);
        }

        protected UserDefineWeekDialog create() {
            return new UserDefineWeekDialog();
        }

    }

}
