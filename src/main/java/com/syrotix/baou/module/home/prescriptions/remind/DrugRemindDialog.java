/*
 * Edits one medication reminder for a prescription inside a dialog. The builder passes a
 * serialized RemindData in the arguments, and onCreate reads it back. initView then binds the
 * views, adds a plus button to the time-tag row, sets the period to the prescription's dates and
 * refills the fields from any earlier draft. Picking a drug, time tags and a custom date range
 * updates the views and the startDate/endDate fields. On confirm the inputs are checked and put
 * into a DrugRemindBean sent through onRemindModified; closing an add dialog without confirming
 * sends the draft through onRemindAdded.
 */
package com.syrotix.baou.module.home.prescriptions.remind;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalveto.baou.libs.common.widget.SuperTextView;
import com.syrotix.baou.R;
import com.syrotix.baou.core.entity.DrugRemindBean;
import com.syrotix.baou.core.entity.MenuItem;
import com.syrotix.baou.core.entity.Prescription;
import com.syrotix.baou.core.entity.PrescriptionSubItem;
import com.syrotix.baou.helper.utils.ResUtils;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.widget.MyRadioButton;
import com.syrotix.baou.widget.dialog.DatePickerDialog;
import com.syrotix.baou.widget.dialog.MenuListDialog;
import com.syrotix.baou.widget.dialog.base.PDialog;
import com.nex3z.flowlayout.FlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import neu.common.wrapper.utils.JodaTime;
import neu.common.wrapper.utils.KeyboardUtils;

import org.joda.time.DateTime;

public class DrugRemindDialog extends PDialog {

    @BindView(R.id.tv_remind_drugName)
    TextView mRemindDrugNameTv;
    @BindView(R.id.add_remind_tag_layout)
    FlowLayout mAddRemindTagLayout;
    @BindView(R.id.remind_dialog_eachDose)
    EditText mRemindEachDoseEt;
    @BindView(R.id.remind_unit)
    TextView mRemindUnitTv;
    @BindView(R.id.remind_period_rb1)
    MyRadioButton mRemindPeriodRb1;
    @BindView(R.id.remind_period_rb2)
    MyRadioButton mRemindPeriodRb2;
    @BindView(R.id.remind_dialog_remark)
    EditText mRemindRemarkEt;

    /**
     * Current reminder period: an empty string when the prescription has no such date, otherwise
     * date text from the prescription, the draft or the range picker.
     */
    private String startDate;
    private String endDate;

    // 弹框是否正常确认，以区别于取消
    private boolean confirmed = false;

    /**
     * Set in onCreate from the "remindData" argument. initView, saveRemind and onDismiss use it
     * without a null check, so the dialog must be created with that argument, as
     * DrugRemindDialogBuilder does.
     */
    private RemindData remindData;
    private RemindListener listener;   // 选择器回调监听器

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if( getArguments() != null ){
            this.remindData = (RemindData) getArguments().getSerializable("remindData");
        }
    }

    @Override
    protected void initView(View source) {
        super.initView(source);
        ButterKnife.bind(this, source);
        // The plus button is added first and every time tag is inserted before it, so it is always
        // the last child. saveRemind, buildTimesString and the three-tag limit all depend on this.
        mAddRemindTagLayout.addView(createAddButton(source.getContext()));

        // These locals shadow the endDate field. The listeners below capture these prescription
        // dates, while this.startDate and this.endDate hold the current selection.
        final String beginDate = remindData.prescription.getBeginDate();
        final String endDate = remindData.prescription.getEndDate();
        // 默认为药单的起止日期
        this.startDate = beginDate == null ? "" : beginDate;
        this.endDate = endDate == null ? "" : endDate;
        // Choosing the prescription period restores the prescription dates and resets the custom
        // button's label, which drops any range picked earlier.
        mRemindPeriodRb1.setOnClickListener(v -> {
            this.startDate = beginDate == null ? "" : beginDate;
            this.endDate = endDate == null ? "" : endDate;
            mRemindPeriodRb2.setText("自选");
        });
        // The custom button starts a two-step pick: the begin date first, then showDateRangePicker
        // chains to the end date.
        mRemindPeriodRb2.setOnClickListener(v -> showDateRangePicker(true, getString(R.string.choose_begin_date), beginDate, endDate));

        source.findViewById(R.id.tv_confirm).setOnClickListener(v -> saveRemind());

        // Runs last so that a draft's custom range overrides the defaults set above.
        fillFromTempData();
    }

    // 填充上次编辑值
    private void fillFromTempData () {
        DrugRemindBean tempData = remindData.tempData;
        if( null == tempData )
            return;

        mRemindDrugNameTv.setText(tempData.getDrugName());
        mRemindEachDoseEt.setText(tempData.getDrugDose());
        // Unit code 1 shows mg and any other value shows ml; saveRemind maps back with mg as 1 and
        // anything else as 2.
        mRemindUnitTv.setText(1 == tempData.getUnit() ? "mg" : "ml");
        // Cycle type "2" is a custom range: its saved dates replace the prescription defaults, and
        // the label shows both dates joined by 至.
        if( "2".equals(tempData.getCycleType()) ) {
            mRemindPeriodRb2.setChecked(true);
            this.startDate = tempData.getStartTime();
            this.endDate = tempData.getEndTime();
            mRemindPeriodRb2.setText(String.format("%1$s至%2$s", this.startDate, this.endDate));
        }
        mRemindRemarkEt.setText(tempData.getRemark());

        String times = tempData.getTimes();
        // Times are stored joined by semicolons, as buildTimesString writes them, so "08:00;20:00"
        // gives two tags. An empty string splits into one empty entry, which addTimeTag skips.
        String[] timeArr = times.split(";");
        for (String time : timeArr) {
            addTimeTag(time);
        }
    }

    // 保存用药提醒
    private void saveRemind() {
        // Checks run in order: drug name, at least one time, dose. The first failure shows a
        // warning and returns with the dialog still open.
        String drugName = mRemindDrugNameTv.getText().toString();
        if (TextUtils.isEmpty(drugName)) {
            ToastUtils.showWarning("请添加药品");
            return;
        }
        // A child count of 1 means only the plus button is there, so no time has been added.
        if( mAddRemindTagLayout.getChildCount() <= 1 ){
            ToastUtils.showWarning("请添加服药时间");
            return;
        }
        String drugDose = mRemindEachDoseEt.getText().toString();
        if( TextUtils.isEmpty(drugDose) ){
            ToastUtils.showWarning("请填写每次用量");
            return;
        }

        dismiss();

        DrugRemindBean drugRemind;
        // When modifying, the caller's existing bean is updated in place, so any reference the
        // caller holds sees the new values. When adding, a new bean is filled.
        if( remindData.isModify ){
            drugRemind = remindData.tempData;
        }else {
            drugRemind = new DrugRemindBean();
        }
        // 组装一个完整的药品提醒信息对象
        drugRemind.setDrugName(drugName);
        drugRemind.setUnit("mg".equals(mRemindUnitTv.getText().toString()) ? 1 : 2);
        drugRemind.setDrugDose(drugDose);
        // Cycle "1" is the prescription period and "2" a custom range; startDate and endDate are
        // saved in both cases.
        drugRemind.setCycleType(mRemindPeriodRb1.isChecked() ? "1" : "2");
        drugRemind.setStartTime(this.startDate);
        drugRemind.setEndTime(this.endDate);
        drugRemind.setRemark(mRemindRemarkEt.getText().toString());
        drugRemind.setTimes(buildTimesString());
        drugRemind.setRing(true);
        drugRemind.setPriId(remindData.prescription.getPrescriptionId());
        // The creation time is set to now, in JodaTime's 24-hour Chinese date-time pattern, on
        // every save, including modifications.
        drugRemind.setCreateTime(new DateTime().toString(JodaTime.Format.YYYY_MM_DD_HH_MM_SS_24HOUR_CH.value()));

        // 触发回调
        if( null != this.listener ){
            listener.onRemindModified(remindData.isModify, remindData.itemPosition, drugRemind);
        }

        // Only an add is marked confirmed, so onDismiss does not send the form back as a draft.
        // For a modify, onDismiss skips the draft anyway because isModify is true.
        this.confirmed = !remindData.isModify;
    }

    // 显示时间段选择器
    private void showDateRangePicker(boolean isStart, String title, final String beginDate, final String endDate) {
        DatePickerDialog.DatePickerBuilder builder = new DatePickerDialog.DatePickerBuilder(getFragmentManager());
        builder.setTitle(title);
        builder.disableCancel();
        builder.setOnBindViewListener((h, v, cb) -> {
            DatePickerDialog dialog = (DatePickerDialog) cb;
            dialog.setType(1);
            dialog.setCyclic(false);
            dialog.setInitialMillis(System.currentTimeMillis());
        });
        builder.setClickIds(new int[]{R.id.tv_confirm});
        builder.setOnViewClickListener((holder, v, dialog) -> {
            DatePickerDialog picker = (DatePickerDialog) dialog;

            final long millis = picker.getSelectedMillis();
            // A zero selection is ignored and the picker stays open; the picker is closed only
            // when a date passes every check.
            if( millis != 0 ){
                long beginDateMillis = JodaTime.toMillis(beginDate, JodaTime.Format.YYYY_MM_DD);
                // An endDateMillis of zero means the prescription has no end, so the upper-limit
                // check is skipped.
                long endDateMillis = 0;
                if( null != endDate )
                    endDateMillis = JodaTime.toMillis(endDate, JodaTime.Format.YYYY_MM_DD);
                // A date is rejected if it is before the prescription start, after the
                // prescription end, or (when picking the end) before the chosen start. Example:
                // prescription from the 1st to the 10th with start set to the 5th; picking the 3rd
                // as the end fails the third check.
                if( millis < beginDateMillis ){
                    ToastUtils.showError("起始时间不能小于药单起始时间");
                }else if( endDateMillis != 0 && millis > endDateMillis ){
                    ToastUtils.showError("结束时间不能大于药单结束时间");
                } else if (!isStart && millis < JodaTime.toMillis(startDate, JodaTime.Format.YYYY_MM_DD)) {
                    // 选择结束时间时，结束时间不能小于起始时间
                    ToastUtils.showError(getString(R.string.compare_start_end));
                }else {
                    picker.dismiss();
                    String date = JodaTime.format(millis, JodaTime.Format.YYYY_MM_DD);
                    // A valid start date is stored and at once opens the end-date picker, so the
                    // range is complete only after the second pick. A valid end date ends the
                    // sequence.
                    if( isStart ) {
                        this.startDate = date;
                        showDateRangePicker(false, getString(R.string.choose_end_date), beginDate, endDate);
                    } else {
                        this.endDate = date;
                    }
                }
                // The custom label is refreshed after every nonzero pick, even a rejected one. It
                // reads startDate and the this.endDate field, so after the first step it still
                // shows the previous end date.
                mRemindPeriodRb2.setText(String.format("%1$s至%2$s", startDate, this.endDate));
            }
        });
        builder.show();
    }

    // 打开时间选择器
    private void showTimePicker(@Nullable TextView tagTv) {
        DatePickerDialog.DatePickerBuilder builder = new DatePickerDialog.DatePickerBuilder(getFragmentManager());
        builder.disableCancel();
        builder.setOnBindViewListener((h, v, cb) -> {
            DatePickerDialog dialog = (DatePickerDialog) cb;
            dialog.setType(3);
            dialog.setCyclic(false);
            dialog.setInitialMillis(System.currentTimeMillis());
        });
        builder.setClickIds(new int[]{R.id.tv_confirm});
        builder.setOnViewClickListener((holder, v, dialog) -> {
            DatePickerDialog picker = (DatePickerDialog) dialog;
            final long millis = picker.getSelectedMillis();
            // The selected time is written with JodaTime's 24-hour hour-minute pattern, the same
            // text later joined by buildTimesString.
            String time = JodaTime.format(millis, JodaTime.Format.HH_MM_24HOUR);
            if( null == tagTv ){
                // 新增标签
                addTimeTag(time);
            }else
                tagTv.setText(time);
            picker.dismiss();
        });
        builder.show();
    }

    // 将指定时间加为一个标签
    private void addTimeTag(String time) {
        // Empty times are skipped. Inserting at childCount - 1 keeps the plus button last: with
        // the button and two tags (3 children), the new tag goes to index 2, just before the
        // button.
        if( !TextUtils.isEmpty(time) ) {
            mAddRemindTagLayout.addView(createTimeTag(getContext(), time), mAddRemindTagLayout.getChildCount() - 1);
        }
    }

    // 根据时间标签的内容拼装一个字符串
    private String buildTimesString() {
        StringBuilder sb = new StringBuilder();
        // The loop stops before the last child, the plus button. Tag texts are joined by putting a
        // semicolon before each and then removing the first one: tags 08:00 and 20:00 give
        // ";08:00;20:00", then "08:00;20:00". No tags give an empty string.
        for( int i = 0 ; i < mAddRemindTagLayout.getChildCount() - 1; i++ ){
            if( mAddRemindTagLayout.getChildAt(i) instanceof TextView){
                TextView tv = (TextView) mAddRemindTagLayout.getChildAt(i);
                sb.append(";");
                sb.append(tv.getText().toString());
            }
        }
        return sb.toString().replaceFirst(";", "");
    }

    @OnClick(R.id.tv_remind_drugName)
    void choiceDrugName(View view) {
        hideKeyboard(view.getContext());

        if( null == remindData )
            return;
        final ArrayList<PrescriptionSubItem> prescriptionDrugs = remindData.prescriptionDrugs;
        // With exactly one drug, the name and unit are filled in directly without a menu; any
        // other count opens the menu list.
        if( prescriptionDrugs.size() == 1 ){
            mRemindDrugNameTv.setText(prescriptionDrugs.get(0).getDrugName());
            mRemindUnitTv.setText(1 == prescriptionDrugs.get(0).getUnit() ? "mg" : "ml");
        }else {
            MenuListDialog.MenuListBuilder builder = new MenuListDialog.MenuListBuilder(getFragmentManager());
            builder.setOnBindViewListener((h, v, cb) -> {
                MenuListDialog dialog = (MenuListDialog) cb;
                dialog.setShowCancel(true)
                        .setItems(toMenuItems(prescriptionDrugs)).setOnItemClickListener((d, holder, position, entity) -> {
                    d.dismiss();
                    mRemindDrugNameTv.setText(prescriptionDrugs.get(position).getDrugName());
                    mRemindUnitTv.setText(1 == prescriptionDrugs.get(position).getUnit() ? "mg" : "ml");
                });
            });
            builder.show();
        }
    }

    /**
     * Changes the given list: entries with empty drug names are removed through the iterator,
     * which avoids a ConcurrentModificationException. The remaining names become menu items in the
     * same order. A null list gives an empty menu.
     */
    private List<MenuItem> toMenuItems(ArrayList<PrescriptionSubItem> prescriptionDrugs) {
        List<MenuItem> items = new ArrayList<>();
        if( prescriptionDrugs != null ) {
            for (Iterator<PrescriptionSubItem> iterator = prescriptionDrugs.iterator(); iterator.hasNext();){
                if( TextUtils.isEmpty(iterator.next().getDrugName()) ){
                    iterator.remove();
                }
            }
            for (PrescriptionSubItem subItem : prescriptionDrugs) {
                items.add(new MenuItem(subItem.getDrugName()));
            }
        }
        return items;
    }

    private View createAddButton(Context context) {
        ImageButton button = new ImageButton(context);
        button.setImageResource(R.drawable.ic_add_circle);
        button.setPadding(10, 10, 10, 10);
        button.setBackground(ResUtils.getBackgroundDrawable());
        button.setOnClickListener(v -> {
            hideKeyboard(v.getContext());

            // The plus button counts as one child, so fewer than 4 children means fewer than three
            // tags, and a fourth tag is refused.
            if( mAddRemindTagLayout.getChildCount() < 4 ) {
                showTimePicker(null);
            }else {
                ToastUtils.showInfo("最多添加3个提醒时间");
            }
        });
        return button;
    }

    private View createTimeTag(Context context, String tagTitle) {
        SuperTextView timeTag = new SuperTextView(context);
        timeTag.setText(tagTitle);
        timeTag.setTextColor(ResUtils.getColor(R.color.white));
        timeTag.setCorner(ResUtils.getDimension(R.dimen.px30));
        timeTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        timeTag.setSolid(ResUtils.getColor(R.color.colorPrimary));
        timeTag.setGravity(Gravity.CENTER);
        timeTag.setPadding((int) ResUtils.getDimension(R.dimen.px28), 0, (int)  ResUtils.getDimension(R.dimen.px28), 0);
        timeTag.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)  ResUtils.getDimension(R.dimen.px60)));
        // Tapping a tag reopens the time picker to change it. A long press removes it, and
        // returning true uses up the long press so no click follows.
        timeTag.setOnClickListener(v -> {
            showTimePicker(timeTag);
        });
        timeTag.setOnLongClickListener(v -> {
            mAddRemindTagLayout.removeView(v);
            return true;
        });
        return timeTag;
    }

    private void hideKeyboard(Context context) {
        KeyboardUtils.Companion.hideKeyboard(context, mRemindEachDoseEt, mRemindRemarkEt);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Confirmed adds skip the draft. Modify flows never send a draft, so cancelling a
        // modification drops its edits.
        if( this.confirmed ){
            super.onDismiss(dialog);
            return;
        }

        // 弹框取消时，把输入的内容都回调回去，以便支持再次打开时恢复上次输入信息
        if( !remindData.isModify && listener != null ){
            // The draft is built like saveRemind's bean but without checks, the ring flag, the
            // prescription id or a creation time, so a half-filled form is kept as is.
            DrugRemindBean tempData = new DrugRemindBean();
            tempData.setDrugName(mRemindDrugNameTv.getText().toString());
            tempData.setUnit("mg".equals(mRemindUnitTv.getText().toString()) ? 1 : 2);
            tempData.setDrugDose(mRemindEachDoseEt.getText().toString());
            tempData.setCycleType(mRemindPeriodRb1.isChecked() ? "1" : "2");
            tempData.setStartTime(this.startDate);
            tempData.setEndTime(this.endDate);
            tempData.setRemark(mRemindRemarkEt.getText().toString());
            tempData.setTimes(buildTimesString());
            listener.onRemindAdded(tempData); // 只有添加流程才支持恢复
        }

        super.onDismiss(dialog);
    }

    /**
     * The listener is a plain field and is not stored in the arguments bundle; without it, neither
     * confirm nor cancel reports anything.
     */
    public void setListener(RemindListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_add_medication_remind_dialog;
    }

    public interface RemindListener {
        /**
         * 添加药物服用提醒
         * @param tempData 提醒信息
         */
        void onRemindAdded(DrugRemindBean tempData);

        /**
         * 修改药物服用提醒
         * @param isModify 是否为修改
         * @param position 修改的是哪一条
         * @param tempData 提醒信息
         */
        void onRemindModified(boolean isModify, int position, DrugRemindBean tempData);
    }

    /**
     * Passed in the dialog arguments under "remindData", which is why it is Serializable. Only
     * prescription is public; the other fields are package-private, so only code in this package
     * can set them.
     */
    public static class RemindData implements Serializable {
        private static final long serialVersionUID = 5906749808809447318L;
        public Prescription prescription;
        ArrayList<PrescriptionSubItem> prescriptionDrugs;
        DrugRemindBean tempData;  // 填充上次编辑的内容
        boolean isModify = false;
        int itemPosition = -1; // 如果是修改状态，修改的是哪一条，如果是添加状态，此值没用
    }

    public static class DrugRemindDialogBuilder extends PDialog.PDialogBuilder {

        /**
         * 透传参数至弹框中
         */
        private Bundle arguments;

        /**
         * Cancelling is disabled. The title reads modify or add depending on isModify, and if the
         * bundle has no RemindData no title is set.
         */
        public DrugRemindDialogBuilder(FragmentManager manager, @NonNull Bundle arguments) {
            super(manager);
            disableCancel();

            this.arguments = arguments;

            RemindData data = (RemindData) arguments.getSerializable("remindData");
            if( null == data )
                return;

            setTitle(data.isModify ? "修改服药提醒" : "添加服药提醒");
        }

        @Override
        protected PDialog createDialog() {
            return newDialog();
        }

        protected DrugRemindDialog newDialog() {
            DrugRemindDialog dialog = new DrugRemindDialog();
            // The bundle given to the builder becomes the dialog's arguments, which onCreate reads
            // back.
            dialog.setArguments(this.arguments);
            return dialog;
        }
    }
}
