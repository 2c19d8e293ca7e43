/*
 * Collects one medication-abnormality report in a dialog, checks it, classifies the entered dose
 * against the prescribed dose, and passes the result to a submit listener. The host supplies the
 * prescription and an optional earlier draft in the arguments Bundle, and the prescription's
 * sub-items through setSubItems before the user taps the drug name. The chosen sub-item and its
 * subId are kept as tags on the drug-name view, and submit and onDismiss read them back from
 * there. On dismissal the current form state is packed into an AbnormalRecord for the cache
 * listener, and fillFromCache restores such a record when it comes back as the "cachedData"
 * argument.
 */
package com.syrotix.baou.module.home.prescriptions.unusual;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.annotations.SerializedName;
import com.syrotix.baou.R;
import com.syrotix.baou.core.entity.MenuItem;
import com.syrotix.baou.core.entity.PrescriptionDTO;
import com.syrotix.baou.core.entity.PrescriptionSubItem;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.widget.dialog.DatePickerDialog;
import com.syrotix.baou.widget.dialog.MenuListDialog;
import com.syrotix.baou.widget.dialog.base.DialogBindListener;
import com.syrotix.baou.widget.dialog.base.DialogClickListener;
import com.syrotix.baou.widget.dialog.base.PDialog;
import com.syrotix.openlib.neurogsonadaper.GsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import neu.common.wrapper.utils.JodaTime;
import neu.common.wrapper.utils.KeyboardUtils;

/**
 * 药物异常信息填报界面
 */
public class MedicationAbnormalOperateDialog extends PDialog {

    /** 异常时间选择 */
    @BindView(R.id.add_abnormal_time) TextView mDrugTimeTv;
    /**
     * The checked button decides which sub-item dose counts as the advised usage and which
     * timeZone code is stored: morning "1", noon "2", night "3".
     */
    @BindView(R.id.rbDrugTimeRadioGroup) RadioGroup mDrugTimeRg;
    /** 药品名称选择 */
    @BindView(R.id.add_abnormal_drugName) TextView mDrugNameTv;
    /** 药品剂量输入 */
    @BindView(R.id.et_add_abnormal_realDose) EditText mDrugDoseEt;
    /** 药物剂量单位change */
    @BindView(R.id.abnormal_unit) TextView mDrugUnitTv;
    /** 用药原因输入 */
    @BindView(R.id.et_add_abnormal_reason) EditText mDrugReasonEt;
    /** 是否导致异常选择 */
    @BindView(R.id.rbDrugBeAbnormalRadioGroup) RadioGroup mBeAbnormalRg;
    /** 是否造成不良影响是or否 change*/
    @BindView(R.id.ll_abnormal_influence)
    ViewGroup mAbnormalLayout;
    /** 输入异常影响 */
    @BindView(R.id.et_add_abnormal_influence)
    EditText mDrugInfluenceEt;

    /**
     * Sub-items offered when the drug name is tapped; the menu is built in this list's order, so a
     * menu position indexes straight into it.
     */
    private ArrayList<PrescriptionSubItem> subItems;
    /**
     * Receives the validated record from submit; with no listener set, submit validates but hands
     * the result to no one.
     */
    private OnSubmitAbnormalDataListener submitListener;
    /**
     * Receives the unvalidated form snapshot built in onDismiss.
     */
    private OnCachedDataListener cachedDataListener;
    /**
     * Read from the "PrescriptionDTO" argument; its begin and end dates bound the dates the picker
     * accepts.
     */
    private PrescriptionDTO prescription;

    public void setSubItems(ArrayList<PrescriptionSubItem> subItems) {
        this.subItems = subItems;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Views must be bound before fillFromCache writes to them, so the binding call comes
        // first.
        ButterKnife.bind(this, rootView);
        fillFromCache();
        setupDrugNameClick();
        setupAbnormalToggle();
        setupTimePicker();

        // Making the root clickable lets taps on empty space reach the listener that closes the
        // soft keyboard.
        rootView.setClickable(true);
        rootView.setOnClickListener(v -> hideKeyboard(v));
    }

    private void fillFromCache() {
        if (getArguments() != null) {
            // The prescription is read before the cache check, so it is set even when there is no
            // cached draft.
            prescription = (PrescriptionDTO) getArguments().getSerializable("PrescriptionDTO");
        }

        // Without a cached draft the form stays empty.
        if (getArguments() == null
                || getArguments().getSerializable("cachedData") == null)
            return;

        AbnormalRecord abnormalRecord = (AbnormalRecord) getArguments().getSerializable("cachedData");

        if (abnormalRecord == null)
            return;

        mDrugNameTv.setText(abnormalRecord.drugName);
        // Restoring both tags lets submit and onDismiss work without the user picking the drug
        // again.
        mDrugNameTv.setTag(R.id.id_drug_name_tag_sub_item, abnormalRecord.prescriptionSubItem);
        mDrugNameTv.setTag(R.id.id_drug_name_tag_sub_id, abnormalRecord.subId);
        mDrugTimeTv.setText(abnormalRecord.abnormalTime);
        // Codes other than "1", "2" and "3" leave the time group as the layout defines it.
        switch (abnormalRecord.timeZone) {
            case "1":
                ((RadioButton)mDrugTimeRg.findViewById(R.id.rbDrugTimeMorning)).setChecked(true);
                break;
            case "2":
                ((RadioButton)mDrugTimeRg.findViewById(R.id.rbDrugTimeNoon)).setChecked(true);
                break;
            case "3":
                ((RadioButton)mDrugTimeRg.findViewById(R.id.rbDrugTimeNight)).setChecked(true);
                break;
        }

        if (abnormalRecord.prescriptionSubItem != null) {
            // Unit code 1 shows "mg"; any other code shows "ml".
            mDrugUnitTv.setText(abnormalRecord.prescriptionSubItem.getUnit() == 1 ? "mg" : "ml");
        }

        mDrugDoseEt.setText(abnormalRecord.actualUsage);
        mDrugReasonEt.setText(abnormalRecord.reason);

        // "2" means the dose did cause an effect, so the influence input is revealed to match the
        // checked button.
        if (abnormalRecord.isAbnormal.equals("2")) {
            ((RadioButton)mBeAbnormalRg.findViewById(R.id.rbDrugBeAbnormalHas)).setChecked(true);
            mAbnormalLayout.setVisibility(View.VISIBLE);
        }

        mDrugInfluenceEt.setText(abnormalRecord.influence);
    }

    @OnClick(R.id.tv_submit)
    void submit() {
        // Checks run in form order and stop at the first missing field, showing one toast.
        if (TextUtils.isEmpty(mDrugNameTv.getText().toString())) {
            ToastUtils.show("请添加药品");
            return;
        }

        String date = mDrugTimeTv.getText().toString();
        if (TextUtils.isEmpty(date)) {
            ToastUtils.show("请选择异常日期");
            return;
        }

        String actualUsage = mDrugDoseEt.getText().toString();
        if (TextUtils.isEmpty(actualUsage)) {
            ToastUtils.show("请添加实际用量");
            return;
        }

        // The influence text is required only when the "has effect" button is checked.
        boolean isAbnormal = mBeAbnormalRg.getCheckedRadioButtonId() == R.id.rbDrugBeAbnormalHas;
        String abnormalInfluence = mDrugInfluenceEt.getText().toString();
        if (isAbnormal && TextUtils.isEmpty(abnormalInfluence)) {
            ToastUtils.show("请填写导致异常的影响");
            return;
        }

        // Text left in the hidden influence box is dropped when the answer is "no".
        abnormalInfluence = isAbnormal ? abnormalInfluence : "";

        // Both tags come from the drug selection or from the restored draft.
        PrescriptionSubItem item = (PrescriptionSubItem) mDrugNameTv.getTag(R.id.id_drug_name_tag_sub_item);
        int subId = (int) mDrugNameTv.getTag(R.id.id_drug_name_tag_sub_id);

        double adviceUsage;
        String timeZone;
        // The checked time slot chooses the advised dose; with no slot checked the advice is 0 and
        // the code falls back to "1".
        switch (mDrugTimeRg.getCheckedRadioButtonId()){
            case R.id.rbDrugTimeMorning:
                adviceUsage = item.getMorning();
                timeZone = "1";
                break;
            case R.id.rbDrugTimeNight:
                adviceUsage = item.getEvening();
                timeZone = "3";
                break;
            case R.id.rbDrugTimeNoon:
                adviceUsage = item.getAfternoon();
                timeZone = "2";
                break;
            default:
                adviceUsage = 0;
                timeZone = "1";
                break;
        }

        int abnormalType;
        // Classification example with an advised 2.5: input "1" gives type 1 (less), "3" gives
        // type 3 (more), "0" gives type 2 (missed). An input equal to the advice, or "0" when the
        // advice is 0, is not abnormal, so a toast is shown and nothing is submitted.
        int value = Integer.valueOf(actualUsage);
        if (value > 0 && value < adviceUsage)
            abnormalType = 1; // 少用
        else if (value > adviceUsage)
            abnormalType = 3; // 多用
        else if (value == 0 && adviceUsage != 0)
            abnormalType = 2; // 漏用
        else {
            ToastUtils.show("您输入的实际用量不属于异常情况");
            return;
        }

        AbnormalRecord abnormalRecord = new AbnormalRecord();
        abnormalRecord.prescriptionId = item.getPrescriptionId();
        abnormalRecord.subId = subId;
        abnormalRecord.drugId = item.getDrugId();
        abnormalRecord.drugName = item.getDrugName();
        abnormalRecord.abnormalTime = date;
        abnormalRecord.timeZone = timeZone; // 1上午 2下午 3晚上
        abnormalRecord.actualUsage = actualUsage;
        // The advised dose is truncated for the record, so 2.5 is stored as 2, while
        // classification above used the full 2.5.
        abnormalRecord.adviceUsage = (int)adviceUsage;

        abnormalRecord.unit = item.getUnit();
        abnormalRecord.reason = mDrugReasonEt.getText().toString();
        // Stored as "2" for yes and "1" for no, matching the codes fillFromCache reads back.
        abnormalRecord.isAbnormal = isAbnormal ? "2" : "1";
        abnormalRecord.abnormalType = abnormalType;
        abnormalRecord.influence = abnormalInfluence;

        // The dialog is not dismissed here; closing it after a submit is left to the listener.
        if (submitListener != null) {
            submitListener.onSubmit(abnormalRecord);
        }
    }

    /** 设置时间选择 */
    private void setupTimePicker() {
        mDrugTimeTv.setOnClickListener(v2 -> {
            // A new picker is built on each tap, so it always starts from the current text.
            DatePickerDialog.DatePickerBuilder datePickerBuilder = new DatePickerDialog.DatePickerBuilder(getFragmentManager());
            ((DatePickerDialog.DatePickerBuilder) datePickerBuilder.setTitle("选择异常日期")).applyDefaultStyle();
            // Preselects the date already in the field, in yyyy-MM-dd form.
            datePickerBuilder.setOnBindViewListener((DialogBindListener) (holder, dialogView, dialog) ->
                    ((DatePickerDialog) dialog)
                            .setMode(1)
                            .setCyclic(false)
                            .setSelectedMillis(JodaTime.toMillis(mDrugTimeTv.getText().toString(), JodaTime.Pattern.YYYY_MM_DD)));
            ((DatePickerDialog.DatePickerBuilder) datePickerBuilder.setClickViewIds(new int[]{R.id.tv_confirm}))
                    .setOnViewClickListener((DialogClickListener) (holder, clickedView, dialog) -> {
                        DatePickerDialog d = (DatePickerDialog) dialog;
                        long time = d.getSelectedMillis();
                        // A selection of 0 does nothing and leaves the picker open.
                        if (time != 0) {
                            String beginDate = prescription.getPrescription().getBeginDate();
                            String endDate = prescription.getPrescription().getEndDate();
                            long beginTimeMillis = JodaTime.toMillis(beginDate, JodaTime.Pattern.YYYY_MM_DD);
                            // With no end date, endTimeMillis stays 0 and the upper bound check is
                            // skipped.
                            long endTimeMillis = 0;
                            if (endDate != null) {
                                endTimeMillis = JodaTime.toMillis(endDate, JodaTime.Pattern.YYYY_MM_DD);
                            }

                            // For example, a prescription running from 2020-03-01 to 2020-03-10
                            // rejects 2020-02-28 and 2020-03-11 with a toast and keeps the picker
                            // open.
                            if (time < beginTimeMillis) {
                                ToastUtils.show("异常日期不能小于药单起始时间");
                            } else if (endTimeMillis != 0 && time > endTimeMillis) {
                                ToastUtils.show("异常日期不能大于药单结束时间");
                            } else {
                                // Only a date inside the prescription's range closes the picker
                                // and fills the field.
                                d.dismiss();
                                mDrugTimeTv.setText(JodaTime.format(time, JodaTime.Pattern.YYYY_MM_DD));
                            }
                        }
                    });
            datePickerBuilder.show();
        });
    }

    /** 添加是否异常监听 */
    private void setupAbnormalToggle() {
        // Shows the influence input only while "has effect" is checked; any other button id leaves
        // its visibility unchanged.
        mBeAbnormalRg.setOnCheckedChangeListener(
                (radioGroup, i) -> {
                    switch (i) {
                        case R.id.rbDrugBeAbnormalHas:
                            mAbnormalLayout.setVisibility(View.VISIBLE);
                            break;
                        case R.id.rbDrugBeAbnormalNull:
                            mAbnormalLayout.setVisibility(View.GONE);
                            break;
                    }
                });
    }

    private void setupDrugNameClick() {
        mDrugNameTv.setOnClickListener(v -> {
            // Taps do nothing until setSubItems has supplied a non-empty list.
            if (subItems == null || subItems.size() == 0) {
                return;
            }

            // With one sub-item it is picked at once, with no menu shown.
            if (subItems.size() == 1) {
                mDrugNameTv.setText(subItems.get(0).getDrugName());
                mDrugUnitTv.setText(subItems.get(0).getUnit() == 1 ? "mg" : "ml");
                mDrugNameTv.setTag(R.id.id_drug_name_tag_sub_item, subItems.get(0));
                mDrugNameTv.setTag(R.id.id_drug_name_tag_sub_id, subItems.get(0).getSubId());
                return;
            }

            // Menu entries follow subItems' order, which the click handler relies on when it
            // indexes by position.
            List<MenuItem> itemList = new ArrayList<>();
            for (PrescriptionSubItem item : subItems) {
                itemList.add(new MenuItem(item.getDrugName()));
            }

            MenuListDialog.MenuListBuilder builder = new MenuListDialog.MenuListBuilder(getFragmentManager());
            builder.setOnBindViewListener((DialogBindListener) (holder, dialogView, dialog) ->
                    ((MenuListDialog) dialog)
                            .setShowCancel(true)
                            .setMenuItems(itemList)
                            .setOnItemClickListener((d, vh, position, data) -> {
                                // Sets the name, unit and both tags together, which keeps the
                                // shown drug and the tagged sub-item in step.
                                d.dismiss();
                                mDrugNameTv.setText(subItems.get(position).getDrugName());
                                mDrugUnitTv.setText(subItems.get(position).getUnit() == 1 ? "mg" : "ml");
                                mDrugNameTv.setTag(R.id.id_drug_name_tag_sub_item, subItems.get(position));
                                mDrugNameTv.setTag(R.id.id_drug_name_tag_sub_id, subItems.get(position).getSubId());
                            }))
                    .show();
        });
    }

    private void hideKeyboard(View rootView) {
        // Hides the soft keyboard for the three text inputs at once.
        KeyboardUtils.INSTANCE.hideSoftInput(
                rootView.getContext(),
                mDrugDoseEt,
                mDrugReasonEt,
                mDrugInfluenceEt
        );
    }

    public void setOnSubmitAbnormalDataListener(OnSubmitAbnormalDataListener submitListener) {
        this.submitListener = submitListener;
    }

    public void setOnCachedDataListener(OnCachedDataListener cachedDataListener) {
        this.cachedDataListener = cachedDataListener;
    }

    /**
     * Snapshots the form without any validation, so a partly filled draft is cached as well.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (cachedDataListener != null) {
            AbnormalRecord abnormalRecord = new AbnormalRecord();
            abnormalRecord.drugName = mDrugNameTv.getText().toString();
            abnormalRecord.abnormalTime = mDrugTimeTv.getText().toString();
            switch (mDrugTimeRg.getCheckedRadioButtonId()) {
                case R.id.rbDrugTimeMorning:
                    abnormalRecord.timeZone = "1";
                    break;
                case R.id.rbDrugTimeNight:
                    abnormalRecord.timeZone = "3";
                    break;
                case R.id.rbDrugTimeNoon:
                    abnormalRecord.timeZone = "2";
                    break;
                default:
                    // As in submit, an unchecked time group is stored as "1".
                    abnormalRecord.timeZone = "1";
            }

            abnormalRecord.actualUsage = mDrugDoseEt.getText().toString();
            abnormalRecord.reason = mDrugReasonEt.getText().toString();
            abnormalRecord.influence = mDrugInfluenceEt.getText().toString();
            abnormalRecord.isAbnormal = mBeAbnormalRg.getCheckedRadioButtonId() == R.id.rbDrugBeAbnormalHas ? "2" : "1";
            try {
                // Before any drug is chosen the tag is null and unboxing it throws, so subId falls
                // back to 0.
                abnormalRecord.subId = (int) mDrugNameTv.getTag(R.id.id_drug_name_tag_sub_id);
            } catch (Exception e) {
                e.printStackTrace();
                abnormalRecord.subId = 0;
            }
            abnormalRecord.prescriptionSubItem = (PrescriptionSubItem) mDrugNameTv.getTag(R.id.id_drug_name_tag_sub_item);

            // The listener is called before the dismissal continues in the superclass.
            cachedDataListener.onCache(abnormalRecord);
        }
        super.onDismiss(dialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_medication_abnormal;
    }

    /** 异常填报结果数据回调 */
    public interface OnSubmitAbnormalDataListener {

        /** 异常数据提交 */
        void onSubmit(AbnormalRecord abnormalRecord);
    }

    /** 异常信息填写缓存回调 */
    public interface OnCachedDataListener {

        /** 缓存异常信息 */
        void onCache(AbnormalRecord abnormalRecord);
    }

    /**
     * Serves both as the submitted payload and as the cached draft; a draft fills only the fields
     * onDismiss sets, and patientId is set in neither place.
     */
    public static class AbnormalRecord implements Serializable {

        private static final long serialVersionUID = 3908984078250430863L;
        /** 患者ID */
        @SerializedName("patient_id")
        public int patientId;
        /** 药单ID */
        @SerializedName("prescription_id")
        public int prescriptionId;
        /** 药品ID */
        @SerializedName("drug_id")
        public int drugId;
        /** 药品名称 **/
        @SerializedName("drug_name")
        public String drugName;
        /** 药物剂量单位 1毫克 */
        @SerializedName("unit")
        public int unit;
        /** 是否服药异常 1否2是 */
        @SerializedName("is_abnormal")
        public String isAbnormal;
        /** 异常类型 1减少2漏服3多服 */
        @SerializedName("abnormality_type")
        public int abnormalType;
        /** 异常发生时间 yyyy-MM-dd */
        @SerializedName("abnormality_time")
        public String abnormalTime;
        /** 时间段1上2下3晚 */
        @SerializedName("time_zone")
        public String timeZone;
        /** 子处方表id */
        @SerializedName("sub_id")
        public int subId;
        /** 实际用量 */
        @SerializedName("actual_usage")
        public String actualUsage;
        /** 应该用量 */
        @SerializedName("advice_usage")
        public int adviceUsage;
        /** 用药原因 */
        @SerializedName("reason")
        public String reason;
        /** 异常对身体的影响 */
        @SerializedName("influence")
        public String influence;

        /**
         * Holds the selected sub-item for restoring a draft; being transient, it is left out by
         * Java serialization.
         */
        public transient PrescriptionSubItem prescriptionSubItem;

        @NonNull @Override
        public String toString() {
            // Returns the record as JSON, with field names taken from the SerializedName
            // annotations.
            return GsonUtils.getInstance().getGson().toJson(this);
        }
    }

    /**
     * Creates the dialog and passes the caller's Bundle to it as its arguments.
     */
    public static class MedicationAbnormalOperateDialogBuilder extends PDialog.PDialogBuilder {

        private Bundle arguments;

        protected MedicationAbnormalOperateDialog createDialog() {
            MedicationAbnormalOperateDialog dialog = new MedicationAbnormalOperateDialog();
            // Passed through as given; fillFromCache reads the "PrescriptionDTO" and "cachedData"
            // keys from it.
            dialog.setArguments(arguments);
            return dialog;
        }

        public MedicationAbnormalOperateDialogBuilder(FragmentManager fragmentManager, Bundle arguments) {
            super(fragmentManager);
            this.arguments = arguments;
        }

        @Override
        protected PDialog buildDialog() {
            return createDialog();
        }

    }
}
