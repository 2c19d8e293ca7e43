/*
 * Shows and manages the calendar reminders of one monitor plan, which is passed in through
 * newInstance. After calendar permission is granted, loadReminders queries RemindRepository with a
 * key made of the patient id and plan id, fills EquipPlanRemindAdapter, and updates the title and
 * empty view. The add button and the edit swipe button open the same form dialog. initDialogView
 * binds its views into fields and resets the form state (remindMinutes, repeatRule); the form
 * listeners then change that state, validateForm checks it, and RemindRepository.saveRemind stores
 * it. Delete and the alarm switch act directly on a single reminder through RemindRepository.
 */
package com.syrotix.baou.module.device.equipplan;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalveto.baou.libs.common.widget.SuperTextView;
import com.syrotix.baou.R;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.model.response.EquipPlanResponse;
import com.syrotix.baou.helper.utils.RemindRepository;
import com.syrotix.baou.helper.utils.ResUtils;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.widget.MyRadioButton;
import com.syrotix.baou.widget.SwipeItemLayout;
import com.syrotix.baou.widget.TextAndEdit;
import com.syrotix.baou.widget.dialog.DatePickerDialog;
import com.syrotix.baou.widget.dialog.UserDefineWeekDialog;
import com.syrotix.baou.widget.dialog.base.DialogViewHolder;
import com.syrotix.baou.ext.effect.VerticalAnimator;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import neu.common.wrapper.utils.JodaTime;
import neu.common.wrapper.utils.KeyboardUtils;
import neu.common.wrapper.utils.PermissionRequester;

public class EquipRemindFragment extends SupportFragment implements EquipPlanRemindAdapter.AlarmSwitchListener {

    /**
     * The plan is stored under "monitor_plan" and read back in initView. It is later dereferenced
     * without a null check in loadReminders, addEquipRemind and showDateTimePicker, so the
     * fragment has to be created through this factory.
     */
    public static EquipRemindFragment newInstance(EquipPlanResponse.MonitorPlan monitorPlan) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("monitor_plan", monitorPlan);
        EquipRemindFragment equipRemindFragment = new EquipRemindFragment();
        equipRemindFragment.setArguments(bundle);
        return equipRemindFragment;
    }

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.rv_empty)
    LinearLayout rvEmpty;
    @BindView(R.id.tv_submit_prescriptions)
    SuperTextView tvSubmitPrescriptions;

    /**
     * These dialog views are rebound by bindDialogViews each time an add or edit dialog is shown,
     * so they always point into the most recently opened form.
     */
    private TextAndEdit startTimeEdit, endTimeEdit;
    private AppCompatSeekBar remindSeekBar;
    private LinearLayout onceLayout, everydayLayout, userDefineLayout;
    private MyRadioButton onceRadio, everydayRadio, userDefineRadio;
    private TextView userDefineText;
    private EditText remarkEdit;

    /**
     * This is the form state read by validateForm and passed to saveRemind. remindMinutes is the
     * advance notice in minutes, and repeatRule is "" for once, a DAILY rule, or a WEEKLY rule
     * with BYDAY.
     */
    private Integer remindMinutes;
    private String repeatRule;

    private EquipPlanResponse.MonitorPlan monitorPlan;
    private EquipPlanRemindAdapter adapter;

    @Override
    public FragmentAnimator getFragmentAnimator() {
        return new VerticalAnimator();
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_close;
    }

    @Override
    protected void initView() {

        // The title bar may be absent, so every use of it in this class is guarded.
        if (getTitleBar() != null) {
            getTitleBar().setBackgroundColor(ContextCompat.getColor(mContext, R.color.black_p30));
            getTitleBar().getToolbar().setBackgroundResource(R.drawable.shape_sheet_bg_round_white);
        }

        tvSubmitPrescriptions.setText(R.string.add);

        // Without arguments, monitorPlan stays null.
        if (getArguments() != null) {
            monitorPlan = (EquipPlanResponse.MonitorPlan) getArguments().getSerializable("monitor_plan");
        }

        mRefreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        mRefreshLayout.c(false);
        mRefreshLayout.a(false);
        mRefreshLayout.d(true);
        mRefreshLayout.setNestedScrollingEnabled(true);
        mRvList.setLayoutManager(new LinearLayoutManager(mContext));
        mRvList.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mContext));
        // The adapter starts with null data; rows arrive later through replaceData in
        // loadReminders. The swipe and alarm listeners are set before the adapter is attached to
        // the list.
        adapter = new EquipPlanRemindAdapter(mContext, null, R.layout.item_equip_remind);
        adapter.attachToRecyclerView(mRvList);
        setSwipeMenuListener();
        adapter.setOnAlarmSwitchListener(this);
        mRvList.setAdapter(adapter);
    }

    @Override
    protected void onLazyInit() {
        mRefreshLayout.o();
    }

    @Override
    protected void bindListeners() {

        // The listener's a callback runs loadReminders; its b callback does nothing.
        mRefreshLayout.a(new SimpleMultiPurposeListener() {
            @Override
            public void a(RefreshLayout refreshLayout) {
                loadReminders();
            }

            @Override
            public void b(RefreshLayout refreshLayout) {
            }
        });

        adapter.setOnItemChildClickListener((view, holder, position, entity) -> {
            switch (view.getId()) {
                default:
                    break;
            }
        });

    }

    /**
     * 滑动菜单点击监听
     */
    private void setSwipeMenuListener() {

        // A single callback serves both swipe buttons and tells them apart by the menu id that the
        // adapter passes: btnEdit opens the filled-in form, and btnDelete removes the reminder at
        // once.
        adapter.setOnSwipeMenuItemClickListener((menuId, remind) -> {

            if (menuId == R.id.btnEdit) {
                new AddEquipRemindDialog.Builder(getFragmentManager())
                        .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setTitle(ResUtils.getString(R.string.modify_equip_remind))
                        .setBottomGravity()
                        .setOnBindViewListener((holder, view1, dialog) -> {
                            // initDialogView must run first. It binds the views and resets
                            // remindMinutes and repeatRule, and the lines after it then overwrite
                            // those defaults with the values of the reminder being edited.
                            initDialogView(holder);
                            startTimeEdit.setContent(JodaTime.format(remind.getStartTime(), JodaTime.Pattern.YYYY_MM_DD_HH_MM_24HOUR));
                            endTimeEdit.setContent(JodaTime.format(remind.getEndTime(), JodaTime.Pattern.YYYY_MM_DD_HH_MM_24HOUR));
                            // A reminder without advance minutes is treated as 10. toProgressIndex
                            // also stores the value in remindMinutes, so saving without moving the
                            // seek bar keeps it.
                            remindSeekBar.setProgress(toProgressIndex(remind.getAdvanceMinutes() == null ? 10 : remind.getAdvanceMinutes()));
                            parseRepeatRule(remind);
                            remarkEdit.setText(remind.getRemark());
                        })
                        .setClickViewIds(new int[]{R.id.tv_confirm})
                        .setOnViewClickListener((holder, view1, dialog) -> {
                            if (validateForm()) {
                                // Passing the existing remind id makes this save replace the
                                // edited reminder, where the add path creates a new id instead.
                                if (RemindRepository.saveRemind(mContext, remind.getRemindId(), "监测提醒",
                                        startTimeEdit.getContent(), endTimeEdit.getContent(), repeatRule,
                                        remindMinutes, remarkEdit.getText().toString())) {
                                    ToastUtils.show(ResUtils.getString(R.string.modify_success));
                                    dialog.dismiss();
                                    mRefreshLayout.o();
                                } else {
                                    ToastUtils.showError(ResUtils.getString(R.string.modify_error));
                                }
                            }
                        })
                        .show();
            }

            if (menuId == R.id.btnDelete) {
                // The loading indicator is hidden on both outcomes, before the toast or the
                // refresh layout call.
                showLoading();
                if (RemindRepository.deleteRemind(mContext, remind)) {
                    ToastUtils.show(ResUtils.getString(R.string.del_success));
                    hideLoading();
                    mRefreshLayout.o();
                } else {
                    hideLoading();
                    ToastUtils.showError(ResUtils.getString(R.string.del_error));
                }
            }
        });
    }

    /**
     * A null rule returns early. repeatRule then keeps the "" that initDialogView set, and no
     * repeat radio is checked.
     */
    private void parseRepeatRule(EquipPlanRemind bean) {

        if (bean.getRepeatRule() == null) {
            return;
        }

        // Every UNTIL part is dropped and the other parts are joined with ";". For example,
        // "FREQ=DAILY;WKST=SU;UNTIL=X" becomes "FREQ=DAILY;WKST=SU;", so the form keeps the
        // frequency and days but not the stored end limit.
        String[] strings = bean.getRepeatRule().split(";");
        StringBuilder sb = new StringBuilder();
        for (String s : strings) {
            if (!s.contains("UNTIL")) {
                sb.append(s);
                sb.append(";");
            }
        }

        repeatRule = sb.toString();

        // The radio is chosen with the same three cases that the adapter uses for its text: BYDAY
        // means custom, another non-empty rule means every day, and empty means once.
        if (!TextUtils.isEmpty(bean.getRepeatRule())) {
            if (bean.getRepeatRule().contains("BYDAY")) {
                userDefineRadio.setChecked(true);
            } else {
                everydayRadio.setChecked(true);
            }
        } else {
            onceRadio.setChecked(true);
        }
    }

    /**
     * 加载日程提醒
     */
    private void loadReminders() {
        bindRefreshLayout(mRefreshLayout);
        // The query runs only after calendar permission is granted. The same permission gate also
        // guards addEquipRemind.
        PermissionRequester.with(this).requestCalendarPermission(granted -> {
            if (granted) {
                // The key is the patient id followed directly by the plan id, as strings.
                // saveRemind in the add path builds the new id from this same key.
                List<EquipPlanRemind> remindList = RemindRepository
                        .queryReminds(mContext, monitorPlan.getPatientId() + "" + monitorPlan.getMonitorPlanId());
                // The title shows the reminder count only when the list is non-empty. An empty or
                // null result resets the plain title, shows the empty view and clears the adapter.
                if (remindList != null && remindList.size() != 0) {
                    if (getTitleBar() != null)
                        getTitleBar().setCenterTitleText("监测提醒(共" + remindList.size() + "条)");
                    rvEmpty.setVisibility(View.GONE);
                    adapter.replaceData(remindList);
                } else {
                    if (getTitleBar() != null)
                        getTitleBar().setCenterTitleText("监测提醒");
                    rvEmpty.setVisibility(View.VISIBLE);
                    adapter.clearData();
                }
            } else {
                // When permission is refused, only the empty view is shown; rows from an earlier
                // load stay in the adapter.
                rvEmpty.setVisibility(View.VISIBLE);
                ToastUtils.showError("需要开启日程读写权限");
            }
        });
    }

    /**
     * 添加日程
     */
    @OnClick(R.id.tv_submit_prescriptions)
    public void addEquipRemind() {
        PermissionRequester.with(this).requestCalendarPermission(granted -> {

            if (granted) {

                new AddEquipRemindDialog.Builder(getFragmentManager())
                        .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setTitle(ResUtils.getString(R.string.add_remind))
                        .setBottomGravity()
                        .setOnBindViewListener((holder, view, dialog) -> {
                            initDialogView(holder);
                        })
                        .setClickViewIds(new int[]{R.id.tv_confirm})
                        .setOnViewClickListener((holder, view, dialog) -> {
                            if (validateForm()) {
                                // The new id is the plan key plus the first unused number from the
                                // current list size up, so patient 12 and plan 3 with two reminders
                                // listed give "1232" when that id is free.
                                if (RemindRepository.saveRemind(mContext, nextRemindId(monitorPlan.getPatientId() + ""
                                                + monitorPlan.getMonitorPlanId()),
                                        "监测提醒", startTimeEdit.getContent(), endTimeEdit.getContent(), repeatRule,
                                        remindMinutes, remarkEdit.getText().toString())) {
                                    ToastUtils.show(ResUtils.getString(R.string.add_success));
                                    dialog.dismiss();
                                    mRefreshLayout.o();
                                } else {
                                    ToastUtils.show(ResUtils.getString(R.string.add_error));
                                }
                            }
                        })
                        .show();

            } else {
                ToastUtils.showError("需要开启日程读写权限");
            }
        });
    }

    /**
     * Collects the ids of the reminders stored under planKey as strings, then counts up from the
     * adapter's current size until planKey plus the counter is not among them.
     */
    private String nextRemindId(String planKey) {
        Set<String> taken = new HashSet<>();
        List<EquipPlanRemind> reminds = RemindRepository.queryReminds(mContext, planKey);
        if (reminds != null) {
            for (EquipPlanRemind remind : reminds) {
                taken.add(String.valueOf(remind.getRemindId()));
            }
        }
        int index = adapter.getDataSize();
        while (taken.contains(planKey + index)) {
            index++;
        }
        return planKey + index;
    }

    /**
     * 表单验证
     */
    private boolean validateForm() {
        // Every failed check shows its own error toast, so one submit can show several messages.
        // result holds the outcome of the checks in the order they are written.
        boolean result = true;
        if (!onceRadio.isChecked() && !everydayRadio.isChecked() && !userDefineRadio.isChecked()) {
            result = false;
            ToastUtils.showError("请选择重复提醒模式");
        }

        // repeatRule contains BYDAY only after the week dialog was confirmed. Picking custom and
        // then cancelling that dialog leaves the earlier rule, and this check fails.
        if (userDefineRadio.isChecked() && !repeatRule.contains("BYDAY")) {
            result = false;
            ToastUtils.showError("请选择自定义重复时间");
        }

        // This check fails when the start time is after the end time.
        if (JodaTime.toMillis(startTimeEdit.getContent(), JodaTime.Pattern.YYYY_MM_DD_HH_MM_24HOUR)
                > JodaTime.toMillis(endTimeEdit.getContent(), JodaTime.Pattern.YYYY_MM_DD_HH_MM_24HOUR)) {
            result = false;
            ToastUtils.showError("开始时间不能大于结束时间");
        }

        // Only once mode may leave the end time empty. Daily and custom modes need it, and they
        // show the end-time label as the error.
        if (TextUtils.isEmpty(endTimeEdit.getContent())) {
            if (onceRadio.isChecked()) {
                result = true;
            } else {
                result = false;
                ToastUtils.showError(ResUtils.getString(R.string.end_time));
            }
        }

        if (TextUtils.isEmpty(startTimeEdit.getContent())) {
            result = false;
            ToastUtils.showError(ResUtils.getString(R.string.start_time));
        }

        return result;
    }

    /**
     * 初始化添加日程弹框
     */
    private void initDialogView(DialogViewHolder holder) {

        // Order matters: bindDialogViews has to fill the view fields before any listener is
        // attached to them.
        bindDialogViews(holder);

        startTimeEdit.setOnClickListener(v -> {
            showDateTimePicker(startTimeEdit, ResUtils.getString(R.string.start_time), 1);
            hideKeyboard();
        });

        endTimeEdit.setOnClickListener(v -> {
            showDateTimePicker(endTimeEdit, ResUtils.getString(R.string.end_time), 2);
            hideKeyboard();
        });

        // The default of 10 matches seek bar position 2 in the mapping below. The edit path
        // replaces it through toProgressIndex.
        remindMinutes = 10;

        remindSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hideKeyboard();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The minutes are read only when the user lifts the finger, never during dragging.
                // Positions 1 to 5 map to 5, 10, 15, 30 and 60; any other position, 0 included,
                // maps to 0, which the adapter shows as a reminder at start. toProgressIndex is
                // the inverse of this mapping.
                switch (seekBar.getProgress()) {
                    case 1:
                        remindMinutes = 5;
                        break;
                    case 2:
                        remindMinutes = 10;
                        break;
                    case 3:
                        remindMinutes = 15;
                        break;
                    case 4:
                        remindMinutes = 30;
                        break;
                    case 5:
                        remindMinutes = 60;
                        break;
                    default:
                        remindMinutes = 0;
                        break;
                }
            }
        });

        // Reset to once mode. Clicking a repeat layout then sets the rule: once clears it, and
        // daily writes a fixed DAILY rule.
        repeatRule = "";

        onceLayout.setOnClickListener(v -> {
            hideKeyboard();
            hideEndTime();
            onceRadio.setChecked(true);
            everydayRadio.setChecked(false);
            userDefineRadio.setChecked(false);
            repeatRule = "";
        });

        everydayLayout.setOnClickListener(v -> {
            hideKeyboard();
            showEndTime();
            onceRadio.setChecked(false);
            everydayRadio.setChecked(true);
            userDefineRadio.setChecked(false);
            // This is an iCalendar-style recurrence rule with weeks starting on Sunday and no day
            // list, which the adapter displays as every day.
            repeatRule = "FREQ=DAILY;WKST=SU;";
        });

        userDefineLayout.setOnClickListener(v -> {
            hideKeyboard();
            showEndTime();
            onceRadio.setChecked(false);
            everydayRadio.setChecked(false);
            userDefineRadio.setChecked(true);
            // The custom rule is written only when the user confirms the week dialog, so until
            // then repeatRule keeps its previous value.
            showUserDefineWeekDialog();
        });
    }

    /**
     * 显示自定义日期Dialog
     */
    private void showUserDefineWeekDialog() {
        // The dialog cannot be dismissed by tapping outside; only its cancel and confirm buttons
        // close it.
        new UserDefineWeekDialog.Builder(getFragmentManager())
                .setTitle(ResUtils.getString(R.string.equip_user_define_remind))
                .setSize((int) ResUtils.getDimension(R.dimen.px588), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .setOnBindViewListener((holder, view, dialog) -> {

                })
                .setClickViewIds(new int[]{R.id.cancel, R.id.confirm})
                .setOnViewClickListener((holder, view, dialog) -> {
                    switch (view.getId()) {
                        case R.id.cancel:
                            dialog.dismiss();
                            break;
                        case R.id.confirm:
                            UserDefineWeekDialog userDefineWeekDialog = (UserDefineWeekDialog) dialog;
                            if (!TextUtils.isEmpty(userDefineWeekDialog.getSelectedDayText())) {
                                userDefineText.setText(userDefineWeekDialog.getSelectedDayText());
                                StringBuilder sb = new StringBuilder();
                                // The selected day codes are appended with a trailing comma each,
                                // then closed with ";". For example, MO and FR give
                                // "FREQ=WEEKLY;WKST=SU;BYDAY=MO,FR,;". The adapter's substring(26)
                                // expects exactly this prefix.
                                sb.append("FREQ=WEEKLY;WKST=SU;BYDAY=");
                                for (String selectedDay : userDefineWeekDialog.getSelectedDays()) {
                                    sb.append(selectedDay).append(",");
                                }
                                sb.append(";");
                                repeatRule = sb.toString();
                                dialog.dismiss();
                            } else {
                                ToastUtils.showError("请选择自定义提醒时间");
                            }
                            break;
                    }
                })
                .show();
    }

    /**
     * 绑定弹框视图
     */
    private void bindDialogViews(DialogViewHolder holder) {
        startTimeEdit = (TextAndEdit) holder.getView(R.id.equip_remind_start);
        endTimeEdit = (TextAndEdit) holder.getView(R.id.equip_remind_end);
        remindSeekBar = (AppCompatSeekBar) holder.getView(R.id.remind_time_seekbar);
        onceLayout = (LinearLayout) holder.getView(R.id.ll_once);
        onceRadio = (MyRadioButton) holder.getView(R.id.rbt_once);
        everydayLayout = (LinearLayout) holder.getView(R.id.ll_everyday);
        everydayRadio = (MyRadioButton) holder.getView(R.id.rbt_everyday);
        userDefineLayout = (LinearLayout) holder.getView(R.id.ll_user_define);
        userDefineRadio = (MyRadioButton) holder.getView(R.id.rbt_user_define);
        userDefineText = (TextView) holder.getView(R.id.tv_user_define);
        remarkEdit = (EditText) holder.getView(R.id.equip_plan_remark);
    }

    /**
     * 显示时间选择弹框
     */
    private void showDateTimePicker(TextAndEdit v, String title, int startOrEnd) {
        new DatePickerDialog.DatePickerBuilder(getFragmentManager())
                .setTitle(title)
                .setBottomGravity()
                .setOnBindViewListener((holder, view, dialog) -> {
                    ((DatePickerDialog) dialog)
                            .setMode(2)
                            .setCyclic(false)
                            .setSelectedTime(JodaTime.toMillis(v.getContent(), JodaTime.Pattern.YYYY_MM_DD_HH_MM_24HOUR));
                })
                .setClickViewIds(new int[]{R.id.tv_confirm})
                .setOnViewClickListener((holder, view, dialog) -> {
                    DatePickerDialog datePickerDialog = (DatePickerDialog) dialog;

                    // The allowed window runs from midnight of the plan's start date to midnight
                    // after its end date, one full day past the end-date value. Any time on the
                    // last day is accepted, and the following midnight is rejected.
                    long planStartTime = JodaTime.toMillis(monitorPlan.getMonitorStartTime(), JodaTime.Pattern.YYYY_MM_DD);
                    long planEndTime = JodaTime.toMillis(monitorPlan.getMonitorEndTime(), JodaTime.Pattern.YYYY_MM_DD)
                            + TimeUnit.DAYS.toMillis(1);
                    long remindTime = datePickerDialog.getSelectedTime();

                    if (remindTime < planStartTime) {
                        ToastUtils.showError("选择时间不能小于周期范围");
                    } else if (remindTime >= planEndTime) {
                        ToastUtils.showError("选择时间不能大于周期范围");
                    } else {
                        // startOrEnd 1 marks the start field and 2 the end field. Each is checked
                        // against the other field only when that field has a value. Equal start
                        // and end times pass both checks.
                        if (startOrEnd == 1 && !TextUtils.isEmpty(endTimeEdit.getContent())
                                && remindTime > JodaTime.toMillis(endTimeEdit.getContent(), JodaTime.Pattern.YYYY_MM_DD_HH_MM_24HOUR)) {
                            ToastUtils.showError("开始时间不能大于结束时间");
                            return;
                        }
                        if (startOrEnd == 2 && !TextUtils.isEmpty(startTimeEdit.getContent())
                                && remindTime < JodaTime.toMillis(startTimeEdit.getContent(), JodaTime.Pattern.YYYY_MM_DD_HH_MM_24HOUR)) {
                            ToastUtils.showError("结束时间不能小于开始时间");
                            return;
                        }
                        // The chosen time is written back with the same pattern that validateForm
                        // and the next picker use to parse it.
                        v.setContent(JodaTime.format(remindTime, JodaTime.Pattern.YYYY_MM_DD_HH_MM_24HOUR));
                        datePickerDialog.dismiss();
                    }

                })
                .show();
    }

    /**
     * 提前提醒分钟数转进度条索引
     */
    private int toProgressIndex(Integer second) {
        // Besides returning the position, this sets remindMinutes to the given value. Values
        // outside 5, 10, 15, 30 and 60 give position 0, while remindMinutes keeps the given value.
        // For example, 30 gives position 4, and 20 gives 0.
        remindMinutes = second;
        int progress = 0;
        if (second == 5)
            progress = 1;
        if (second == 10)
            progress = 2;
        if (second == 15)
            progress = 3;
        if (second == 30)
            progress = 4;
        if (second == 60)
            progress = 5;
        return progress;
    }

    /**
     * 显示结束时间
     */
    private void showEndTime() {
        // The field slides in from one full width to the right over 500 ms, and only if it is
        // currently gone, so repeated clicks do not replay the animation.
        if (endTimeEdit.getVisibility() == View.GONE) {
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            translateAnimation.setDuration(500);
            endTimeEdit.startAnimation(translateAnimation);
            endTimeEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏结束时间
     */
    private void hideEndTime() {
        if (endTimeEdit.getVisibility() == View.VISIBLE) {
            // The field slides out to the right over 500 ms, and only if it is currently visible.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            translateAnimation.setDuration(500);
            endTimeEdit.startAnimation(translateAnimation);
            endTimeEdit.setVisibility(View.GONE);
            // Clearing the content lets once mode pass validateForm's empty end-time case and
            // saves an empty end time.
            endTimeEdit.setContent("");
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        KeyboardUtils.Companion.hideSoftInput(mContext, new EditText[]{remarkEdit});
    }

    @Override
    public void onAlarmSwitchChanged(boolean isChecked, EquipPlanRemind equipPlanRemind) {
        // The new enabled state is stored first, and then the list is reloaded from the
        // repository, so every row is rebuilt from stored data.
        RemindRepository.setRemindEnabled(mContext, equipPlanRemind, isChecked);
        loadReminders();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_equip_remind;
    }
}
