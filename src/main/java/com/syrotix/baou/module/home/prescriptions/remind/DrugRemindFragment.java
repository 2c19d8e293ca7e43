/*
 * Shows the medication reminders saved for one prescription and lets the user add, edit, delete
 * and switch them on or off, keeping alarms in step through AlarmScheduler and a bound
 * AlarmService. newInstance puts the prescription and its drug items into the arguments, and
 * onCreateView reads them back. The refresh listener calls reloadList, which queries
 * DrugRemindPresenter by prescription id and fills the adapter. The add and edit dialogs share one
 * set of fields: view references from bindDialogViews, the times list, the start and end dates and
 * the unit. validateDialogInput sets isConfirmed, and each confirm handler checks that flag before
 * calling addRemind or updateRemind.
 */
package com.syrotix.baou.module.home.prescriptions.remind;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.coorchice.library.SuperTextView;
import com.syrotix.baou.R;
import com.syrotix.baou.adapter.DrugRemindAdapter;
import com.syrotix.baou.bean.DrugRemindBean;
import com.syrotix.baou.bean.MenuItem;
import com.syrotix.baou.bean.Prescription;
import com.syrotix.baou.bean.PrescriptionSubItem;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.service.AlarmService;
import com.syrotix.baou.ext.effect.VerticalAnimator;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.module.home.prescriptions.remind.db.DrugRemindPresenter;
import com.syrotix.baou.module.home.prescriptions.remind.db.DrugRemindRepository;
import com.syrotix.baou.module.home.prescriptions.remind.alarm.AlarmScheduler;
import com.syrotix.baou.widget.SwipeItemLayout;
import com.syrotix.baou.widget.SwitchButton;
import com.syrotix.baou.widget.popup.ActionPopup;
import com.syrotix.baou.widget.popup.MenuItemBuilder;
import com.syrotix.baou.widget.dialog.AddMedicationRemindDialog;
import com.syrotix.baou.widget.dialog.DatePickerDialog;
import com.syrotix.baou.widget.dialog.MenuListDialog;
import com.syrotix.baou.widget.dialog.base.DialogViewHelper;
import com.syrotix.baou.widget.dialog.base.PDialog;
import com.nex3z.flowlayout.FlowLayout;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import me.yokeyword.fragmentation.anim.FragmentAnimator;
import neu.common.wrapper.ui.ImmersiveStatusBar;

/**
 * Also acts as the adapter's AlarmSwitchListener, so toggles reported by the adapter come back to
 * onAlarmSwitch, which also finishes addRemind and updateRemind.
 */
public class DrugRemindFragment extends SupportFragment implements DrugRemindAdapter.AlarmSwitchListener {


    /**
     * Created with no data in initView; reloadList fills it through replaceAll or empties it with
     * clear.
     */
    private DrugRemindAdapter adapter;

    /**
     * Set only by onServiceConnected, so it stays null until the binding started in initData
     * connects. Every schedule and cancel call passes it to AlarmScheduler.
     */
    private AlarmService alarmService;

    /**
     * Read from the arguments. Its id selects the reminders to list, and it is stored as each new
     * reminder's priId.
     */
    private Prescription prescription;

    /**
     * Built in onCreateView from a DrugRemindRepository. It is the only path the fragment uses to
     * query, insert, update and delete reminders.
     */
    private DrugRemindPresenter remindPresenter;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.rv_list)
    RecyclerView mRvList;

    @BindView(R.id.tv_submit_prescriptions)
    SuperTextView tvSubmitPrescriptions;

    /**
     * Binds to AlarmService and keeps the service instance taken from its binder. The disconnect
     * callback does nothing, so alarmService keeps its last reference after a disconnect.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            AlarmService.AlarmBinder binder = (AlarmService.AlarmBinder) iBinder;
            // The cast holds only when the binder comes from AlarmService's own AlarmBinder, which
            // is the class bound in initData.
            alarmService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * Drug items of the prescription that can be picked in the dialogs. onCreateView drops entries
     * without a subId, and showDrugPicker later drops entries without a drug name.
     */
    private ArrayList<PrescriptionSubItem> subItems;

    /**
     * Both values go into the argument bundle under the keys "prescription" and "subItems", which
     * onCreateView reads. Arguments are kept by the fragment framework when the fragment is
     * recreated, unlike constructor fields.
     */
    public static DrugRemindFragment newInstance(Prescription prescription, ArrayList<PrescriptionSubItem> subItems) {
        DrugRemindFragment drugRemindFragment = new DrugRemindFragment();
        Bundle args = new Bundle();
        args.putSerializable("prescription", prescription);
        args.putSerializable("subItems", subItems);
        drugRemindFragment.setArguments(args);
        return drugRemindFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_drug_reminding;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_close;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new VerticalAnimator();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is created right after the base class inflates the view, so it exists
        // before the refresh listener can call reloadList.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        DrugRemindRepository drugRemindRepository = new DrugRemindRepository(context);
        this.remindPresenter = new DrugRemindPresenter(drugRemindRepository, context);
        tvSubmitPrescriptions.setText("添加");
        // Without arguments, prescription and subItems stay null.
        if (getArguments() != null) {
            prescription = (Prescription) getArguments().get("prescription");
            subItems = (ArrayList<PrescriptionSubItem>) getArguments().getSerializable("subItems");
        }
        // Removes through the iterator so the list can shrink during the loop. For example, three
        // items with subIds "a", null and "b" leave two.
        if (subItems != null) {
            Iterator<PrescriptionSubItem> iterator = subItems.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getSubId() == null) {
                    iterator.remove();
                }
            }
        }
        return view;
    }

    @Override
    protected void initView() {

        // A fresh draft holder is created for each view. The add dialog's dismiss listener fills
        // it, and populateAddDialog reads it back.
        editingBean = new DrugRemindBean();
        getTitleBar().setBackgroundColor(ContextCompat.getColor(context, R.color.black_p30));
        getTitleBar().getToolbar().setBackgroundResource(R.drawable.shape_sheet_bg_round_white);
        mRefreshLayout.a(new MaterialHeader(context));
        mRefreshLayout.a(new ClassicsFooter(context));
        mRefreshLayout.c(false);
        mRefreshLayout.d(true);
        mRefreshLayout.setNestedScrollingEnabled(true);

        mRvList.setLayoutManager(new LinearLayoutManager(context));
        // Lets rows slide open to reveal their edit and delete buttons.
        mRvList.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(context));
        adapter = new DrugRemindAdapter(context, null, R.layout.item_medication_remind);
        adapter.configureItemAnimator(mRvList);
        // The swipe menu's edit button opens the edit dialog filled from the row's bean. Its
        // confirm first runs validation, which also dismisses the dialog when the input passes,
        // and then saves through updateRemind.
        adapter.setOnSwipeMenuItemClickListener((itemId, drugItem) -> {
            if (itemId == R.id.btnEdit) {
                new AddMedicationRemindDialog.Factory(getFragmentManager())
                        .setTitle("修改信息")
                        .useBottomAnimation()
                        .setViewInitializer((helper, popup, dialog) -> {
                            populateDialogFromBean(helper, drugItem);
                        })
                        .setClickableIds(R.id.tv_confirm)
                        .setClickListener((helper, view, dialog) -> {
                            validateDialogInput(helper, dialog);
                            if (isConfirmed) {
                                updateRemind(helper, drugItem);
                            }
                        }).show();
            }
            // The delete button takes the same path as the long-press menu's delete entry.
            if (itemId == R.id.btnDelete) {
                deleteRemind(drugItem);
            }
        });
        // Reports switch changes to onAlarmSwitch, which schedules or cancels the alarm.
        adapter.setOnAlarmSwitchListener(this);
        mRvList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        mRefreshLayout.o();
        // BIND_AUTO_CREATE starts AlarmService if it is not already running. onDestroyView undoes
        // this binding.
        Intent intent = new Intent(context, AlarmService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void initListener() {
        // The listener's a override runs reloadList, which is the only place the list gets its
        // data.
        mRefreshLayout.a(new SimpleMultiPurposeListener() {

            @Override
            public void a(RefreshLayout refreshLayout) {
                reloadList();
            }
        });
        // A long press on a row marks it activated and shows a two-entry popup anchored at the
        // middle of the row's title bar. The dismiss listener clears the activated state again.
        adapter.setOnItemChildLongClickListener((childView, vh, position, drugItem) -> {
            View titleBar = childView.findViewById(R.id.item_remind_titleBar);
            childView.setActivated(true);
            new ActionPopup(context)
                    .addItems(new MenuItemBuilder().setTitle("编辑"),
                            new MenuItemBuilder().setTitle("删除"))
                    .setOnItemClickListener((view1, childView1, position1, itemId) -> {
                        // Entries are told apart by their position: 0 is the first item added
                        // (edit) and 1 the second (delete).
                        switch (position1) {
                            case 0:
                                new AddMedicationRemindDialog.Factory(getFragmentManager())
                                        .setTitle("修改信息")
                                        .useBottomAnimation()
                                        .setViewInitializer((helper, popup, dialog) -> {
                                            populateDialogFromBean(helper, drugItem);
                                        })
                                        .setClickableIds(R.id.tv_confirm)
                                        .setClickListener((helper, view, dialog) -> {
                                            validateDialogInput(helper, dialog);
                                            if (isConfirmed) {
                                                updateRemind(helper, drugItem);
                                            }
                                        }).show();
                                break;
                            case 1:
                                deleteRemind(drugItem);
                                break;
                        }
                    }).setOnDismissListener(() -> childView.setActivated(false))
                    .showAt(titleBar, titleBar.getWidth() / 2, 0);
            return true;
        });
        // Tapping a row's switch stores ring "1" when it ends up checked and "0" otherwise, then
        // saves the bean.
        adapter.setOnItemChildClickListener((childView, vh, position, drugItem) -> {
            if (childView.getId() == R.id.item_remind_switch) {
                if (((SwitchButton) vh.getView(R.id.item_remind_switch)).isChecked()) {
                    drugItem.setRing("1");
                } else {
                    drugItem.setRing("0");
                }
                // Only the stored flag changes here; this handler makes no AlarmScheduler call.
                remindPresenter.update(drugItem);
            }
        });
    }

    /**
     * The alarm is cancelled while the bean is still at hand, then the row is deleted by its id
     * and prescription id, and the list is reloaded.
     */
    private void deleteRemind(DrugRemindBean bean) {
        AlarmScheduler.getInstance().cancel(alarmService,bean);
        remindPresenter.delete(String.valueOf(bean.getId()), bean.getPriId());
        reloadList();
    }

    @OnClick({R.id.tv_submit_prescriptions})
    public void onViewClicked() {
        // Times left over from an earlier edit dialog are cleared. A saved draft's times are
        // restored in populateAddDialog.
        times.clear();
        // Opens the add dialog. On confirm it validates the input and, only if that passed, saves
        // a new reminder.
        new AddMedicationRemindDialog.Factory(getFragmentManager())
                .setTitle("添加提醒")
                .useBottomAnimation()
                .setViewInitializer((helper, popup, dialog) -> {
                    populateAddDialog(helper);
                }).setClickableIds(R.id.tv_confirm).setClickListener((helper, view, dialog) -> {
            validateDialogInput(helper, dialog);
            if (isConfirmed) {
                addRemind(helper);
            }
        }).setOnDismissListener(dialog -> {
            // dialogConfirmed stays false only while the dialog was closed without a valid confirm. In
            // that case the inputs are stashed in editingBean, so reopening the add dialog shows
            // them again. Times are stored only when at least one exists, and the cycle type only
            // when a radio is checked.
            if (!dialogConfirmed) {
                // The drug name, dose and remark are always stored, even when empty.
                // populateAddDialog restores each of them only when it is non-null.
                editingBean.setDrugName(drugNameView.getText().toString());
                editingBean.setUnit(unit);
                if (times != null && times.size() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (String time : times) {
                        stringBuilder.append(time).append(";");
                    }
                    editingBean.setTimes(stringBuilder.toString());
                }
                editingBean.setDrugDose(doseEdit.getText().toString());
                if (cycleRadio.isChecked()) {
                    editingBean.setCycleType("1");
                } else if (optionalRadio.isChecked()) {
                    editingBean.setCycleType("2");
                }
                editingBean.setStartTime(startTime);
                editingBean.setEndTime(endTime);
                editingBean.setRemark(remarkEdit.getText().toString());
            }
        }).show();
    }

    /**
     * Builds a new reminder from the dialog fields, inserts it, and then schedules its alarm by
     * calling onAlarmSwitch with true. The ring flag starts at "1" so the reminder starts switched
     * on.
     */
    private void addRemind(DialogViewHelper helper) {
        doseEdit = helper.findView(R.id.remind_dialog_eachDose);
        remarkEdit = helper.findView(R.id.remind_dialog_remark);
        DrugRemindBean drugRemindBean = new DrugRemindBean();
        drugRemindBean.setRing("1");
        drugRemindBean.setPriId(prescription.getPrescriptionId());
        drugRemindBean.setDrugName(drugNameView.getText().toString());
        // Tries to take the unit from the drug item whose name matches the shown text. If none
        // matches, unit keeps the value the drug picker set.
        for (PrescriptionSubItem item : subItems) {
            if (drugNameView.getText().equals(item.getDrugName())) {
                unit = String.valueOf(item.getUnit());
            }
        }
        drugRemindBean.setDrugDose(doseEdit.getText().toString());
        drugRemindBean.setUnit(unit);
        // Creation time is stored as formatted text in a fixed pattern under Locale.CHINA, not as
        // a timestamp.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA);
        drugRemindBean.setCreateTime(sdf.format(System.currentTimeMillis()));
        // Dates and times are copied only when both dates and the times list exist. Otherwise only
        // a toast is shown and the insert below still runs.
        if (startTime != null && endTime != null && times != null) {
            drugRemindBean.setStartTime(startTime);
            drugRemindBean.setEndTime(endTime);
            // Times are joined with a trailing ";" after each entry. For example, ["08:00",
            // "12:30"] becomes "08:00;12:30;", and the split in the populate methods turns it back
            // into two entries.
            StringBuilder stringBuilder = new StringBuilder();
            for (String time : times) {
                stringBuilder.append(time).append(";");
            }
            drugRemindBean.setTimes(stringBuilder.toString());
        } else {
            ToastUtils.showBottom("请完善服药提醒信息");
        }
        // Cycle type is "2" for a custom date range and "1" for the prescription's cycle.
        // Validation has already required one of the two radios to be checked.
        drugRemindBean.setCycleType(optionalRadio.isChecked() ? "2" : "1");
        if (!TextUtils.isEmpty(remarkEdit.getText())) {
            drugRemindBean.setRemark(remarkEdit.getText().toString());
        }
        // The row id returned by the insert becomes the bean's id, narrowed to int. The alarm is
        // scheduled with that id and a later delete uses it too.
        Long rowId = remindPresenter.insert(drugRemindBean);
        mRefreshLayout.o();
        // unit is cleared so the next add dialog does not show the last drug's mg or ml label.
        unit = "";
        drugRemindBean.setId(rowId.intValue());
        onAlarmSwitch(true,drugRemindBean);
    }

    /**
     * Copies the edit dialog fields into the existing bean, saves it, and then schedules or
     * cancels its alarm according to the bean's current ring flag. The ring flag itself is not
     * changed here.
     */
    private void updateRemind(DialogViewHelper helper, DrugRemindBean bean) {
        EditText doseEdit = helper.findView(R.id.remind_dialog_eachDose);
        EditText remarkEdit = helper.findView(R.id.remind_dialog_remark);
        bean.setDrugName(drugNameView.getText().toString());
        bean.setDrugDose(doseEdit.getText().toString());
        bean.setRemark(remarkEdit.getText().toString());
        bean.setStartTime(startTime);
        bean.setEndTime(endTime);
        bean.setCycleType(optionalRadio.isChecked() ? "2" : "1");
        // populateDialogFromBean sets unit to null, so the stored unit is replaced only when the
        // drug picker chose a new drug during this edit.
        if (!TextUtils.isEmpty(unit)) {
            bean.setUnit(unit);
        }
        StringBuilder sb = new StringBuilder();
        for (String s : times) {
            sb.append(s).append(";");
        }
        bean.setTimes(sb.toString());
        remindPresenter.update(bean);
        mRefreshLayout.o();
        onAlarmSwitch("1".equals(bean.getRing()),bean);
    }

    /**
     * Start date of the reminder period. It is set by the custom range picker in yyyy-MM-dd form,
     * by bindCycleClick from the prescription's begin date, or restored from a bean or draft.
     */
    private String startTime;

    /**
     * End date of the period. bindOptionalCycleClick keeps it on or after startTime, and
     * bindCycleClick falls back to the begin date plus 60 days.
     */
    private String endTime;

    /**
     * Unit code of the chosen drug as text. "1" is shown as mg and "2" as ml; other values leave
     * the label unchanged.
     */
    private String unit;

    //region 输入验证

    private boolean isConfirmed;

    /**
     * Checks the inputs in a fixed order and stops at the first one missing, showing its toast and
     * leaving the dialog open with isConfirmed false. It reads the field references that
     * bindDialogViews set, so a populate method must have run for the same dialog first.
     */
    private void validateDialogInput(DialogViewHelper helper, PDialog dialog) {
        isConfirmed = false;
        EditText doseEdit = helper.findView(R.id.remind_dialog_eachDose);
        if (TextUtils.isEmpty(drugNameView.getText())) {
            ToastUtils.showBottom("请添加药品");
            return;
        }
        if (times == null || times.size() == 0) {
            ToastUtils.showBottom("请添加服药时间");
            return;
        }
        if (TextUtils.isEmpty(doseEdit.getText())) {
            ToastUtils.showBottom("请填写每次用量");
            return;
        }
        if (!optionalRadio.isChecked() && !cycleRadio.isChecked()) {
            ToastUtils.showBottom("请选择提醒周期");
            return;
        }
        // The custom radio's text contains the separator only after both dates were picked in
        // bindOptionalCycleClick, or after a populate method wrote the saved range into it.
        if (optionalRadio.isChecked() && !optionalRadio.getText().toString().contains("至")) {
            ToastUtils.showBottom("请添加自选时间");
            return;
        }
        isConfirmed = true;
        // On success, dialogConfirmed true makes the add dialog's dismiss listener skip stashing a
        // draft, and the draft holder is replaced with an empty one.
        dialogConfirmed = true;
        editingBean = new DrugRemindBean();
        dialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        // Unbinds before the base teardown, pairing the bindService call in initData.
        context.unbindService(serviceConnection);
        super.onDestroyView();
    }
    //endregion

    /**
     * 刷新列表
     */
    private void reloadList() {
        // The refresh is finished before the synchronous query runs.
        showContentStatus();
        finishRefreshLoad(mRefreshLayout);
        // Reads from prescription without a null check, so it must only run when the fragment has
        // its arguments.
        List<DrugRemindBean> drugRemindList = remindPresenter.query(prescription.getPrescriptionId().intValue());
        // An empty result clears the adapter and shows the error state. Its retry action returns
        // to the content view and calls o() on the refresh layout.
        if (drugRemindList == null || drugRemindList.size() == 0) {
            adapter.clear();
            showError(v -> {
                showContentStatus();
                mRefreshLayout.o();
            });
        } else {
            adapter.replaceAll(drugRemindList);
        }
    }

    //region 添加提醒

    //region 主要UI组件
    /*定时提醒时间*/
    private List<String> times = new ArrayList<>();
    /**
     * False while the add dialog is open and not yet confirmed. populateAddDialog resets it on
     * each open, and validateDialogInput sets it on success.
     */
    private boolean dialogConfirmed = false;
    /**
     * Taps on the dialog's root view hide the keyboard; bindDialogListeners sets this up.
     */
    private LinearLayout dialogRootView;

    /*时间候选框*/
    private FlowLayout tagLayout;
    /**
     * Holds the chosen drug name. validateDialogInput, addRemind and updateRemind read it, and the
     * drug picker writes it.
     */
    private TextView drugNameView;
    private EditText doseEdit;
    private EditText remarkEdit;
    private RadioButton optionalRadio;
    private RadioButton cycleRadio;
    private TextView unitView;

    /**
     * Fills the add dialog from the saved draft in editingBean, field by field, skipping null
     * values, then wires the drug picker and the radio listeners. The dates are restored only when
     * a cycle type was saved, because the dismiss listener saves the cycle type only when a radio
     * was checked.
     */
    @SuppressLint("SetTextI18n")
    private void populateAddDialog(DialogViewHelper helper) {
        dialogConfirmed = false;
        bindDialogViews(helper);
        if (editingBean.getDrugName() != null) {
            drugNameView.setText(editingBean.getDrugName());
        }
        // A draft's times replace the list that onViewClicked cleared, so the tags show the times
        // picked before the dialog was closed.
        if (editingBean.getTimes() != null) {
            times = new ArrayList<>();
            String[] s = editingBean.getTimes().split(";");
            times.addAll(Arrays.asList(s));
        }
        if (editingBean.getDrugDose() != null) {
            doseEdit.setText(editingBean.getDrugDose());
        }
        if (editingBean.getCycleType() != null) {
            startTime = editingBean.getStartTime();
            endTime = editingBean.getEndTime();
            if ("1".equals(editingBean.getCycleType())) {
                cycleRadio.setChecked(true);
                optionalRadio.setChecked(false);
            } else {
                cycleRadio.setChecked(false);
                optionalRadio.setChecked(true);
                optionalRadio.setText(startTime + "至" + endTime);
            }
        }
        if (editingBean.getRemark() != null) {
            remarkEdit.setText(editingBean.getRemark());
        }
        refreshTimeTags(times);
        // The keyboard is hidden before the picker opens so it does not cover the choice dialog.
        drugNameView.setOnClickListener(drugView -> {
            hideKeyboard();
            showLoading();
            showDrugPicker(drugNameView);
        });

        // The label follows the unit field, which here still holds a picker choice or an empty
        // string after addRemind.
        if ("1".equals(unit)) {
            unitView.setText("mg");
        } else if ("2".equals(unit)) {
            unitView.setText("ml");
        }
        bindDialogListeners();
    }

    /**
     * Hides the soft keyboard for the dose and remark inputs.
     */
    private void hideKeyboard() {
        ImmersiveStatusBar.INSTANCE.hideSoftInput(context, doseEdit, remarkEdit);
    }

    /**
     * Draft of an add dialog that was closed without a valid confirm. The dismiss listener writes
     * it, populateAddDialog reads it, and validateDialogInput replaces it on success.
     */
    private DrugRemindBean editingBean;
    /*设置 视图 填充 数据*/
    @SuppressLint("SetTextI18n")
    private void populateDialogFromBean(DialogViewHelper helper, DrugRemindBean bean) {
        // Fills the edit dialog from a saved reminder, always replacing the times list and the
        // date fields with the bean's values.
        bindDialogViews(helper);
        // Clearing unit lets updateRemind tell a drug newly picked during this edit apart from the
        // stored unit.
        unit = null;
        startTime = bean.getStartTime();
        endTime = bean.getEndTime();
        drugNameView.setText(bean.getDrugName());
        if ("1".equals(bean.getUnit())) {
            unitView.setText("mg");
        } else if ("2".equals(bean.getUnit())) {
            unitView.setText("ml");
        }
        // The stored "a;b;" form splits back into ["a", "b"], because String.split drops trailing
        // empty strings.
        String[] s = bean.getTimes().split(";");
        times = new ArrayList<>();
        times.addAll(Arrays.asList(s));
        refreshTimeTags(times);
        doseEdit.setText(bean.getDrugDose());
        if ("1".equals(bean.getCycleType())) {
            cycleRadio.setChecked(true);
            optionalRadio.setChecked(false);
        } else {
            cycleRadio.setChecked(false);
            optionalRadio.setChecked(true);
            optionalRadio.setText(startTime + "至" + endTime);
        }
        remarkEdit.setText(bean.getRemark());
        drugNameView.setOnClickListener(drugView -> {
            showLoading();
            showDrugPicker(drugNameView);
        });
        bindDialogListeners();
    }

    /**
     * Looks up the dialog views again on every open, so the fields always refer to the current
     * dialog.
     */
    private void bindDialogViews(DialogViewHelper helper) {
        dialogRootView = helper.findView(R.id.root_view);
        tagLayout = helper.findView(R.id.add_remind_tag_layout);
        drugNameView = helper.findView(R.id.tv_remind_drugName);
        cycleRadio = helper.findView(R.id.rbt_medicationCycle);
        optionalRadio = helper.findView(R.id.rbt_optional);
        unitView = helper.findView(R.id.remind_unit);
        doseEdit = helper.findView(R.id.remind_dialog_eachDose);
        remarkEdit = helper.findView(R.id.remind_dialog_remark);
    }

    /**
     * With a single drug item, it is chosen at once with no dialog. With several, items without a
     * name are removed first, and the menu is then built from the same list in the same order. The
     * clicked position therefore indexes straight into subItems.
     */
    private void showDrugPicker(TextView drugNameView) {
        hideLoading();
        List<MenuItem> menuItems = new ArrayList<>();
        if (subItems.size() == 1) {
            drugNameView.setText(subItems.get(0).getDrugName());
            // The unit is stored as text; the populate methods compare it with "1" and "2".
            unit = String.valueOf(subItems.get(0).getUnit());
        } else {
            if (subItems != null) {
                for (Iterator<PrescriptionSubItem> iterator = subItems.iterator(); iterator.hasNext(); ) {
                    PrescriptionSubItem value = iterator.next();
                    if (TextUtils.isEmpty(value.getDrugName())) {
                        iterator.remove();
                    }
                }
                for (PrescriptionSubItem item : subItems) {
                    menuItems.add(new MenuItem(item.getDrugName()));
                }
            }
            new MenuListDialog.MenuListDialogBuilder(getFragmentManager())
                    .setViewInitializer((helper, view, dialog) -> {
                        ((MenuListDialog) dialog)
                                .setCheckable(true)
                                .setItems(menuItems)
                                .setOnItemClickListener((dlg, view1, position, item) -> {
                                    dlg.dismiss();
                                    // The name and unit come from the same subItems entry, so the
                                    // two stay matched.
                                    drugNameView.setText(subItems.get(position).getDrugName());
                                    unit = String.valueOf(subItems.get(position).getUnit());
                                });
                    }).show();
        }
    }

    /**
     * 绑定Dialog监听器
     */
    private void bindDialogListeners() {
        // Each populate method calls this after bindDialogViews, so the listeners attach to the
        // current dialog's views.
        dialogRootView.setOnClickListener(v -> hideKeyboard());
        bindCycleClick();
        bindOptionalCycleClick();
    }

    /**
     * 选择自选时间
     */
    @SuppressLint("SetTextI18n")
    private void bindOptionalCycleClick() {
        // Choosing a custom range unchecks the prescription-cycle radio and opens a start-date
        // picker. Its confirm opens a second picker for the end date.
        optionalRadio.setOnClickListener(v -> {
            hideKeyboard();
            // Choosing a custom range clears the prescription-cycle radio and asks for a start
            // date, then for an end date, each up to the end of next year.
            if (optionalRadio.isChecked()) {
                cycleRadio.setChecked(false);
                // Both pickers start at the moment the radio was tapped and offer years from 1896
                // to next year.
                Date curDate = new Date();
                new DatePickerDialog.DatePickerDialogBuilder(getFragmentManager())
                        .setTitle("选择起始时间")
                        .useBottomAnimation()
                        .setViewInitializer((helper, popup, dialog) -> ((DatePickerDialog) dialog)
                                .setYearRange(1896, Calendar.getInstance().get(Calendar.YEAR) + 1)
                                .setPickerMode(1)
                                .setCyclic(false)
                                .setDate(curDate))
                        .setClickableIds(R.id.tv_confirm)
                        .setClickListener(((helper, view, dialog) -> {
                            DatePickerDialog dialog1 = (DatePickerDialog) dialog;
                            // The start date is stored before the end date is picked. Dismissing
                            // the second picker therefore leaves a new startTime with the old
                            // endTime.
                            startTime = DateUtils.formatDate(dialog1.getDate(), "yyyy-MM-dd");
                            dialog1.dismiss();
                            new DatePickerDialog.DatePickerDialogBuilder(getFragmentManager())
                                    .setTitle("选择终止时间")
                                    .useBottomAnimation()
                                    .setViewInitializer((helper1, popup, dialog2) -> ((DatePickerDialog) dialog2)
                                            .setYearRange(1896, Calendar.getInstance().get(Calendar.YEAR) + 1)
                                            .setPickerMode(1)
                                            .setCyclic(false)
                                            .setDate(curDate))
                                    .setClickableIds(R.id.tv_confirm)
                                    .setClickListener(((helper1, view1, dialog3) -> {
                                        DatePickerDialog dialog4 = (DatePickerDialog) dialog3;
                                        endTime = DateUtils.formatDate(dialog4.getDate(), "yyyy-MM-dd");
                                        // Plain string comparison matches date order here, because
                                        // both sides use the zero-padded yyyy-MM-dd form. On
                                        // failure the toast shows and the picker stays open.
                                        if (endTime.compareTo(startTime) < 0) {
                                            ToastUtils.showBottom("结束日期不能小于起始日期");
                                            return;
                                        }
                                        // Writing the range into the radio's text is what
                                        // validateDialogInput's separator check looks for.
                                        optionalRadio.setText(startTime + "至" + endTime);
                                        dialog4.dismiss();
                                    }))
                                    .show();
                        })).show();
            }
        });
    }

    /**
     * 绑定选择周期
     */
    @SuppressLint("SimpleDateFormat")
    private void bindCycleClick() {
        // Choosing the prescription cycle unchecks the custom radio, resets its text, and takes
        // the dates from the prescription.
        cycleRadio.setOnClickListener(v -> {
            hideKeyboard();
            if (cycleRadio.isChecked()) {
                optionalRadio.setChecked(false);
                optionalRadio.setText("自选");
                startTime = String.valueOf(prescription.getBeginDate());
                if (prescription.getEndDate() != null) {
                    endTime = String.valueOf(prescription.getEndDate());
                } else {
                    // Without a prescription end date, the end is the begin date plus 60 days,
                    // formatted yyyy-MM-dd.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(prescription.getBeginDate());
                    calendar.add(Calendar.DATE, 60);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    endTime = String.valueOf(sdf.format(calendar.getTime()));
                }
            }
        });
    }
    //endregion

    private void refreshTimeTags(List<String> times) {
        // Rebuilds all tags from the list each time, so the shown tags always match times.
        tagLayout.removeAllViews();
        boolean addable = true;
        if (times != null && !times.isEmpty()) {
            // The add button is hidden only above three entries. With three times it still shows
            // and allows a fourth; at four it is gone.
            if (times.size() > 3) {
                addable = false;
            }
            for (String time : times) {
                tagLayout.addView(createTimeTag(time));
            }
        }
        // The add button always goes after the time tags.
        if (addable) {
            View iv = createAddTimeView();
            tagLayout.addView(iv);
        }
    }

    /**
     * Inflated with tagLayout as the parent for its layout params but not attached;
     * refreshTimeTags adds it.
     */
    private View createAddTimeView() {
        View addTimeView = LayoutInflater.from(context).inflate(R.layout.layout_iv_add, tagLayout, false);
        addTimeView.setOnClickListener(v -> {
            hideKeyboard();
            new DatePickerDialog.DatePickerDialogBuilder(getFragmentManager())
                    .useBottomAnimation()
                    .setViewInitializer((helper, popup, dialog) -> {
                        DatePickerDialog dialog2 = (DatePickerDialog) dialog;
                        Date initialSysDate = new Date();
                        dialog2.setYearRange(1896, Calendar.getInstance().get(Calendar.YEAR))
                                .setPickerMode(3)
                                .setCyclic(false)
                                .setDate(initialSysDate);
                    })
                    .setClickableIds(R.id.tv_confirm)
                    .setClickListener(((helper, view, dialog) -> {
                        DatePickerDialog dialog1 = (DatePickerDialog) dialog;
                        Date dateTime = dialog1.getDate();
                        // Only the hour and minute of the picked value are kept, in HH:mm form,
                        // appended at the end of the list.
                        times.add(DateUtils.formatDate(dateTime, "HH:mm"));
                        refreshTimeTags(times);
                        dialog1.dismiss();
                    })).show();
        });
        return addTimeView;
    }

    /**
     * Builds a tag for one time. A tap replaces that time through a picker, and a long press
     * removes it.
     */
    private View createTimeTag(String time) {
        SuperTextView tv = new SuperTextView(context);
        tv.setText(time);
        tv.setTextColor(AppResources.getColor(R.color.white));
        tv.a(AppResources.getDimen(R.dimen.px30));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.a(AppResources.getColor(R.color.colorPrimary));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding((int) AppResources.getDimen(R.dimen.px32), 0
                , (int) AppResources.getDimen(R.dimen.px32), 0);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) AppResources.getDimen(R.dimen.px60));
        tv.setLayoutParams(layoutParams);

        tv.setOnClickListener(v -> {
            hideKeyboard();
            new DatePickerDialog.DatePickerDialogBuilder(getFragmentManager())
                    .useBottomAnimation()
                    .setViewInitializer((helper, popup, dialog) -> {
                        DatePickerDialog dialog2 = (DatePickerDialog) dialog;
                        Date initialSysDate = new Date();
                        dialog2.setYearRange(1896, Calendar.getInstance().get(Calendar.YEAR))
                                .setPickerMode(3)
                                .setCyclic(false)
                                .setDate(initialSysDate);
                    })
                    .setClickableIds(R.id.tv_confirm)
                    .setClickListener(((helper, view, dialog) -> {
                        DatePickerDialog dialog1 = (DatePickerDialog) dialog;
                        Date dateTime = dialog1.getDate();
                        // pos ends up at the last index equal to this tag's time, while
                        // List.remove drops the first equal entry. With unique times the two
                        // match. For example, editing "12:00" in ["08:00", "12:00"] puts the new
                        // time back at index 1.
                        int pos = -1;
                        for (int i = 0; i < times.size(); i++) {
                            if (time.equals(times.get(i))) {
                                pos = i;
                            }
                        }
                        times.remove(time);
                        if (pos >= 0) {
                            times.add(pos, DateUtils.formatDate(dateTime, "HH:mm"));
                        } else {
                            times.add(DateUtils.formatDate(dateTime, "HH:mm"));
                        }
                        refreshTimeTags(times);
                        dialog1.dismiss();
                    })).show();
        });
        // A long press removes the first entry equal to this time and redraws the tags, which can
        // bring the add button back.
        tv.setOnLongClickListener(v -> {
            times.remove(time);
            refreshTimeTags(times);
            return true;
        });

        return tv;
    }
    //endregion

    //region AlarmSwitchListener

    @Override
    public void onAlarmSwitch(boolean checked, DrugRemindBean item) {
        // Switching on saves the bean before scheduling. Switching off only cancels the alarm and
        // leaves the stored bean as it is.
        if (checked) {
            remindPresenter.update(item);
            AlarmScheduler.getInstance().schedule(alarmService, item);
        } else {
            AlarmScheduler.getInstance().cancel(alarmService, item);
        }
    }

    //endregion

}
