/*
 * Lets the user keep up to three reminder times in a bottom sheet. Tapping the submit view,
 * relabelled as add, opens AddClockRemindDialog, and when it binds, the sheet's flow layout gets a
 * trailing add button. That button opens a time picker, and the confirmed time becomes a new chip
 * placed before the button. Tapping a chip reopens the picker to overwrite that chip's text, and a
 * long press removes it. The flowLayout field is shared by all these callbacks and is only
 * assigned once the dialog has bound its views.
 */
package com.syrotix.baou.module.ketone;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalveto.baou.libs.common.widget.SuperTextView;
import com.syrotix.baou.R;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.utils.ResUtils;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.module.ketone.dialog.AddClockRemindDialog;
import com.syrotix.baou.widget.dialog.DatePickerDialog;
import com.syrotix.baou.widget.dialog.base.DialogViewHolder;
import com.nex3z.flowlayout.FlowLayout;

import neu.common.wrapper.utils.JodaTime;

/**
 * 预约提醒
 */
public class ClockRemindFragment extends SupportFragment {
    @BindView(R.id.tv_submit_prescriptions)
    SuperTextView tvSubmitPrescriptions;
    /**
     * Not bound from the fragment layout; setupRemindLayout assigns it from the dialog's view
     * holder, so it stays null until the dialog first binds.
     */
    FlowLayout flowLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_st_clock_remind;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_close;
    }

    protected boolean isShowBack() {
        return false;
    }

    @Override
    protected void initView() {
        if (getTitleBar() != null) {
            getTitleBar().setBackgroundColor(ContextCompat.getColor(context, R.color.black_p30));
            getTitleBar().getToolbar().setBackgroundResource(R.drawable.shape_sheet_bg_round_white);
        }
        tvSubmitPrescriptions.setText(getString(R.string.add));
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @OnClick(R.id.tv_submit_prescriptions)
    public void onViewClicked() {
        // Each click builds and shows a new dialog, whose bind listener wires up that dialog's
        // flow layout.
        new AddClockRemindDialog.ClockRemindDialogBuilder(getFragmentManager())
                .setSize(-1, -2)
                .setFromBottom()
                .setOnBindViewListener((holder, view, dialog) -> setupRemindLayout(holder))
                .show();
    }

    private void setupRemindLayout(DialogViewHolder holder) {
        // Points the shared field at the layout of the dialog being bound, so later chip
        // additions, edits and removals act on that instance.
        flowLayout = (FlowLayout) holder.getView(R.id.fl_clock_remind_layout);
        // The add button is appended first and must stay the last child, because addRemindTime
        // inserts before it.
        flowLayout.addView(createAddButton(context));
    }

    private View createAddButton(Context context) {
        ImageButton btnAdd = new ImageButton(context);
        btnAdd.setImageResource(R.drawable.ic_add_circle);
        btnAdd.setPadding(10, 10, 10, 10);
        btnAdd.setBackground(ResUtils.getSelectableBackground());
        btnAdd.setOnClickListener(v -> {
            // the add button itself is one of the children
            if (flowLayout.getChildCount() < 4) {
                // Passing null tells showTimePicker to create a new chip rather than edit one.
                showTimePicker(null);
            } else {
                // Example: three chips plus the button make four children, so a fourth time is
                // refused with this toast.
                ToastUtils.showNormal("最多添加3个提醒时间");
            }
        });
        return btnAdd;
    }


    /**
     * Builds one reminder chip with white text on the primary colour, rounded corners,
     * wrap-content width and a fixed height.
     */
    private View createRemindTimeView(Context context, String time) {
        SuperTextView textView = new SuperTextView(context);
        textView.setText(time);
        textView.setTextColor(ResUtils.getColor(R.color.white));
        textView.setCorner(ResUtils.getDimension(R.dimen.px30));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setSolidColor(ResUtils.getColor(R.color.colorPrimary));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding((int) ResUtils.getDimension(R.dimen.px28), 0, (int) ResUtils.getDimension(R.dimen.px28), 0);
        textView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) ResUtils.getDimension(R.dimen.px60)));
        // The chip passes itself to the picker, so the confirmed time replaces its text in place.
        textView.setOnClickListener(v -> showTimePicker(textView));
        textView.setOnLongClickListener(v -> {
            // Returning true consumes the long press, so no click (and no picker) follows the
            // removal.
            flowLayout.removeView(v);
            return true;
        });
        return textView;
    }

    /**
     * A null textView means the confirmed time is added as a new chip; otherwise it overwrites
     * that chip's text.
     */
    private void showTimePicker(@Nullable TextView textView) {
        DatePickerDialog.DatePickerBuilder datePickerBuilder = new DatePickerDialog.DatePickerBuilder(getFragmentManager());
        datePickerBuilder
                .setFromBottom()
                .setOnBindViewListener((holder, view, dialog) -> {
                    // The bind listener receives the base dialog type, so it is cast to reach the
                    // picker settings; the picker starts at the current time with cyclic scrolling
                    // off.
                    DatePickerDialog pickerDialog = (DatePickerDialog) dialog;
                    pickerDialog.setMode(3);
                    pickerDialog.setCyclic(false);
                    pickerDialog.setCurrentTime(System.currentTimeMillis());
                });
        // Only the confirm view is registered, so the view-click listener below runs just for
        // confirm.
        datePickerBuilder.addOnClickIds(new int[]{R.id.tv_confirm});
        datePickerBuilder.setOnViewClickListener((holder, view, dialog) -> {
            DatePickerDialog pickerDialog = (DatePickerDialog) dialog;
            // The selected time is formatted with the 24-hour hour-and-minute pattern before it is
            // added or edited.
            String remindTime = JodaTime.format(pickerDialog.getSelectedTime(), JodaTime.Pattern.HH_MM_24HOUR);
            // 修改
            if (textView == null) addRemindTime(remindTime);
            else textView.setText(remindTime);
            pickerDialog.dismiss();
        }).show();
    }

    private void addRemindTime(String remindTime) {
        // Empty strings are ignored. Inserting at childCount - 1 keeps the add button last: with
        // one chip and the button, the count is 2, so the new chip goes to index 1.
        if (!TextUtils.isEmpty(remindTime)) {
            flowLayout.addView(createRemindTimeView(getContext(), remindTime), flowLayout.getChildCount() - 1);
        }
    }
}
