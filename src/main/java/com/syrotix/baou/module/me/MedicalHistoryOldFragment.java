/*
 * Shows and edits one user's medical history. On start it loads the saved record through the
 * presenter and fills the form. It then requests two dictionary lists whose rows become toggleable
 * tags, and a third list is fetched only when the user opens the single-choice type menu. Dates
 * come from chained date dialogs, and the span of the medication period is shown beside it. Save
 * turns empty text into null and selected tags into id arrays, and the presenter answers through
 * showHistory, showDictionaries, showResult or showMessage, each of which hides the loader. On
 * back, current text is compared with the values captured at fill time, together with a sticky
 * changed flag, to decide whether to ask before leaving.
 */
package com.syrotix.baou.module.me;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.R;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.contract.MedicalHistoryContract;
import com.syrotix.baou.presenter.MedicalHistoryPresenter;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.DictionaryListResponse;
import com.syrotix.baou.model.response.MedicalHistoryResponse;
import com.syrotix.baou.widget.ScrollEditText;
import com.syrotix.baou.widget.dialog.DatePickerDialog;
import com.syrotix.baou.widget.dialog.MenuListDialog;
import com.syrotix.baou.widget.dialog.TitleDialog;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 编辑病史页面
 */

public class MedicalHistoryOldFragment extends SupportFragment<MedicalHistoryContract.Presenter>
        implements TextWatcher, MedicalHistoryContract.View2 {

    /**
     * 首次发作年龄
     */
    @BindView(R.id.et_first_attack_age)
    EditText etFirstAttackAge;
    /**
     * 首次诊断日期
     */
    @BindView(R.id.tv_first_diagnosis_time)
    TextView firstDiagnosisTime;
    /**
     * 首次诊断类型：字典选取
     */
    @BindView(R.id.tv_dosage_type)
    TextView dosageType;
    /**
     * 首次服药医疗周期：日期选取，自动计算医疗年限
     */
    @BindView(R.id.tv_medical_cycle)
    TextView medicalCycle;
    /**
     * 医疗年限：自动计算
     */
    @BindView(R.id.tv_years)
    TextView years;
    @BindView(R.id.tag_layout)
    FlowLayout mTagLayout;
    @BindView(R.id.tag_layout2)
    FlowLayout mTagLayout2;
    @BindView(R.id.et_attack_status)
    ScrollEditText mEtAttackStatus;
    @BindView(R.id.et_attack_after)
    ScrollEditText mEtAttackAfter;
    @BindView(R.id.et_allergy_history)
    ScrollEditText mEtAllergyHistory;
    @BindView(R.id.et_untoward_effect)
    ScrollEditText mEtUntowardEffect;

    /**
     * Unbinder returned by the ButterKnife.bind call in onCreateView and released in
     * onDestroyView.
     */
    Unbinder unbinder5;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check plus the reset mean unbind runs at most once per bind, even if
        // onDestroyView is reached again before a new bind.
        if (unbinder5 != null) {
            unbinder5.unbind();
            unbinder5 = null;
        }
    }
    /**
     * Sticky flag set by the dialogs, the type menu, tag clicks, onActivityResult and
     * checkModified. Nothing here sets it back to false, so once it is set the back handler always
     * asks for confirmation.
     */
    private boolean changed = false;
    /**
     * Text of each edit field as it stood right after fillForm; checkModified compares the current
     * text with these. They start empty, so a form that was never filled counts as changed only if
     * the user typed into it.
     */
    private String originalFirstAttackAge = "";
    private String originalAttackStatus = "";
    private String originalAttackAfter = "";
    private String originalAllergyHistory = "";
    private String originalUntowardEffect = "";

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_medical_history_old;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding the view returned by the base class fills the @BindView fields and wires the
        // @OnClick handler; the unbinder is kept for onDestroyView.
        View onCreateView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder5 = ButterKnife.bind(this, onCreateView);
        return onCreateView;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_save;
    }


    @Override
    protected void initView() {
        // The presenter reports back through this fragment's View2 methods.
        presenter = new MedicalHistoryPresenter(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        showBackButton();
    }

    @Override
    protected void initLazyViews() {
        super.initLazyViews();
    }

    @Override
    protected void initData2() {
        // 查询病史
        requestMedicalHistory();
    }

    @Override
    protected void initListener2() {
        // The same watcher is registered on all five edit fields. Its callbacks do nothing, so
        // text edits are detected by checkModified when the user goes back.
        etFirstAttackAge.addTextChangedListener(this);
        mEtAttackStatus.addTextChangedListener(this);
        mEtAttackAfter.addTextChangedListener(this);
        mEtAllergyHistory.addTextChangedListener(this);
        mEtUntowardEffect.addTextChangedListener(this);
    }

    @SuppressLint("SetTextI18n")
    @OnClick({R.id.tv_first_diagnosis_time, R.id.tv_dosage_type, R.id.tv_medical_cycle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_first_diagnosis_time:  // 首次诊断时间
                // The picker opens on the date already shown, parsed as yyyy-MM-dd, or on today
                // when the field is empty. Selectable years run from 1896 to the current year.
                new DatePickerDialog.DatePickerDialogBuilder(getFragmentManager())
                        .useBottomAnimation()
                        .setViewInitializer((helper, dialogView, dialog) -> {
                            Date date;
                            if (!TextUtils.isEmpty(firstDiagnosisTime.getText())) {
                                date = DateUtils.parseDateWithPattern(firstDiagnosisTime.getText().toString(), "yyyy-MM-dd");
                            } else {
                                date = new Date();
                            }
                            ((DatePickerDialog) dialog).setYearRange(1896, Calendar.getInstance().get(Calendar.YEAR))
                                    .setPickerMode(1)
                                    .setCyclic(false)
                                    .setDate(date);
                        })
                        .setClickableIds(R.id.tv_confirm)
                        .setClickListener((holder, view1, dialog) -> {
                            Date date1 = ((DatePickerDialog) dialog).getDate();
                            // A null date leaves the shown text as it was, but the dialog still
                            // closes and the form is still marked changed.
                            if (date1 != null) {
                                firstDiagnosisTime.setText(DateUtils.formatDate(date1, "yyyy-MM-dd"));
                            }
                            dialog.dismiss();
                            changed = true;
                        })
                        .show();
                break;
            case R.id.tv_dosage_type:   // 首次诊断类型
                // Options for key "128" are kept after the first response. Until then a click
                // shows the loader and requests them, and showDictionaries opens the menu when
                // they arrive.
                if (dosageOptions != null && !dosageOptions.isEmpty()) {
                    showDosageDialog(dosageOptions);
                } else {
                    showLoading();
                    presenter.searchHistory("128");
                }
                break;
            case R.id.tv_medical_cycle:  // 医疗周期

                // Both chained dialogs open on this moment, captured at click time, not on any
                // period already shown.
                Date date = new Date();
                new DatePickerDialog.DatePickerDialogBuilder(getFragmentManager())
                        .setTitle("\u9009\u62e9\u8d77\u59cb\u65f6\u95f4")
                        .useBottomAnimation()
                        .setViewInitializer((helper, dialogView, dialog) -> {
                            ((DatePickerDialog) dialog).setYearRange(1896, Calendar.getInstance().get(Calendar.YEAR))
                                    .setPickerMode(1)
                                    .setCyclic(false)
                                    .setDate(date);
                        })
                        .setClickableIds(R.id.tv_confirm)
                        .setClickListener((holder, view1, dialog) -> {
                            Date date1 = ((DatePickerDialog) dialog).getDate();
                            // 服药开始时间
                            doseStartDate = DateUtils.formatDate(date1, "yyyy-MM-dd");
                            // The start dialog closes before the end dialog opens, so only one
                            // picker is on screen. doseStartDate, set just above, is read by the
                            // end dialog's listener.
                            dialog.dismiss();

                            new DatePickerDialog.DatePickerDialogBuilder(getFragmentManager())
                                    .setTitle("\u9009\u62e9\u7ec8\u6b62\u65f6\u95f4")
                                    .useBottomAnimation()
                                    .setViewInitializer((helper1, dialogView, dialog2) -> {
                                        ((DatePickerDialog) dialog2).setYearRange(1896, Calendar.getInstance().get(Calendar.YEAR))
                                                .setPickerMode(1)
                                                .setCyclic(false)
                                                .setDate(date);
                                    })
                                    .setClickableIds(R.id.tv_confirm)
                                    .setClickListener((holder1, view2, dialog2) -> {
                                        Date date2 = ((DatePickerDialog) dialog2).getDate();
                                        // 服药结束时间
                                        doseEndDate = DateUtils.formatDate(date2, "yyyy-MM-dd");
                                        // Both strings are zero-padded yyyy-MM-dd, so string order
                                        // equals date order: for example, month 03 sorts before
                                        // month 11 within the same year. On rejection the end
                                        // dialog stays open for another pick.
                                        if (doseEndDate.compareTo(doseStartDate) < 0) {
                                            ToastUtils.showBottom("\u7ed3\u675f\u65e5\u671f\u4e0d\u80fd\u5c0f\u4e8e\u8d77\u59cb\u65e5\u671f");
                                            return;
                                        }
                                        // The label and the month span are updated only once the
                                        // end date passes the check.
                                        medicalCycle.setText(doseStartDate + "\u81f3" + doseEndDate);
                                        updateYears(doseStartDate, doseEndDate);
                                        changed = true;
                                        dialog2.dismiss();
                                    }) // 用户点击了确认
                                    .show();

                        }) // 用户点击了确认
                        .show();
                break;
            default:
                break;
        }
    }


    /**
     * Cached rows for dictionary key "128". This is null until the first response arrives, and the
     * type menu maps a clicked position to the row at the same index here.
     */
    private ArrayList<DictionaryListResponse.DictionaryBean> dosageOptions;

    //服用类型：字典查询：128
    private DictionaryListResponse.DictionaryBean selectedDosageType;
    private Integer firstAttackAge = null; // 首次发作年龄
    /**
     * Begin and end of the medication period as yyyy-MM-dd strings. They are set by fillForm, the
     * chained date dialogs or onActivityResult, and submitHistory sends them as they are.
     */
    private String doseStartDate = null;   // 服药开始时间
    private String doseEndDate = null; // 服药结束时间


    /**
     * Tags currently chosen for keys "130" and "138". They are rebuilt from the loaded record,
     * toggled by TagClickListener and turned into id arrays on save.
     */
    private List<DictionaryListResponse.DictionaryBean> selectedAttackTypes = new ArrayList<>();
    private List<DictionaryListResponse.DictionaryBean> selectedAfterAttackTypes = new ArrayList<>();


    private void requestMedicalHistory() {
        // The loader is hidden again by showHistory or showMessage.
        showLoading();
        // 加载病史
        presenter.loadHistory(user.getUserId());
    }

    // 字典查询
    private void requestDictionaries() {
        // 发作类型：130
        presenter.searchHistory("130");
        // 发作后自动控制类型：字典查询：138
        presenter.searchHistory("138");
    }

    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        // Save is handled here, and the item is still passed on to the base class.
        if (item.getItemId() == R.id.action_save) {
            submitHistory();
        }
        return super.onMenuItemClick(item);
    }

    // 提交修改的病史
    private void submitHistory() {
        showLoading();
        // 多选：发作类型：130
        Long[] attackTypes = null;
        // Each selected tag contributes its dictionary id in list order, so two selected tags with
        // ids 3 and 7 become {3, 7}. An empty list sends null, not an empty array.
        if (this.selectedAttackTypes != null && !this.selectedAttackTypes.isEmpty()) {
            attackTypes = new Long[this.selectedAttackTypes.size()];
            int i = 0;
            for (DictionaryListResponse.DictionaryBean type : this.selectedAttackTypes) {
                attackTypes[i++] = type.getDictId();
            }
        }
        // 多选：发作后自动控制类型：字典查询：138
        Long[] afterAttackTypes = null;
        if (selectedAfterAttackTypes != null && !selectedAfterAttackTypes.isEmpty()) {
            afterAttackTypes = new Long[selectedAfterAttackTypes.size()];
            int i = 0;
            for (DictionaryListResponse.DictionaryBean type : selectedAfterAttackTypes) {
                afterAttackTypes[i++] = type.getDictId();
            }
        }
        // 首次发作年龄
        firstAttackAge = !TextUtils.isEmpty(etFirstAttackAge.getText().toString())
                ? Integer.valueOf(etFirstAttackAge.getText().toString()) : null;
        // 首次诊断时间
        String firstDiagnosisTimes = !TextUtils.isEmpty(firstDiagnosisTime.getText())
                ? firstDiagnosisTime.getText().toString() : null;
        // 发作状况
        String attackStatus = !TextUtils.isEmpty(mEtAttackStatus.getText().toString())
                ? mEtAttackStatus.getText().toString() : null;
        // 发作后处理
        String attackAfter = !TextUtils.isEmpty(mEtAttackAfter.getText().toString())
                ? mEtAttackAfter.getText().toString() : null;
        // 过敏史
        String allergyHistory = !TextUtils.isEmpty(mEtAllergyHistory.getText().toString())
                ? mEtAllergyHistory.getText().toString() : null;
        // 药物不良反应
        String untowardEffect = !TextUtils.isEmpty(mEtUntowardEffect.getText().toString())
                ? mEtUntowardEffect.getText().toString() : null;
        // Empty text fields go as null, and the diagnosis type id is null when no type was chosen.
        // The result comes back through showResult or showMessage.
        presenter.saveHistory(user.getUserId(), firstAttackAge, firstDiagnosisTimes,
                selectedDosageType != null ? selectedDosageType.getDictId() : null,
                doseStartDate, doseEndDate, attackStatus,
                attackAfter, allergyHistory, untowardEffect,
                attackTypes, afterAttackTypes);
    }

    @Override
    public void showHistory(Response<ApiResponse<MedicalHistoryResponse>> response) {
        hideLoading();
        ApiResponse<MedicalHistoryResponse> result = response.d();
        int code = result.getCode();
        // Whatever the code, the dictionaries are requested after this switch. The selected lists
        // are therefore already filled when the tags are built and marked.
        switch (code) {
            case 200:
                MedicalHistoryResponse data = result.getData();
                if (data != null) {
                    // 填充表格
                    fillForm(data.getMedicalHistory());

                    // 填充多选项
                    selectedAttackTypes.clear();
                    selectedAfterAttackTypes.clear();
                    // Loaded selections are rebuilt as beans holding only a name and an id;
                    // showDictionaries matches them to dictionary rows by name.
                    for (MedicalHistoryResponse.MapListBean bean : data.getMapList()) {
                        DictionaryListResponse.DictionaryBean type = new DictionaryListResponse.DictionaryBean();
                        type.setName(bean.getFirstAttackTypeName());
                        type.setDictId(bean.getFirstAttackType());
                        selectedAttackTypes.add(type);
                    }
                    for (MedicalHistoryResponse.AfterListBean bean : data.getAfterList()) {
                        DictionaryListResponse.DictionaryBean type = new DictionaryListResponse.DictionaryBean();
                        type.setName(bean.getFirstAttackAfterTypeName());
                        type.setDictId(bean.getFirstAttacAfterkType());
                        selectedAfterAttackTypes.add(type);
                    }
                }
                break;
            // A 404 is passed over without a message, leaving the form empty.
            case 404:
                break;
            default:
                // 请求接口失败
                ToastUtils.showError(result.getMsg());
                break;
        }

        // 字典查询
        requestDictionaries();
    }

    @SuppressLint("SetTextI18n")
    private void fillForm(MedicalHistoryResponse.MedicalHistoryBean data) {
        // A null record leaves every field and every snapshot as it was.
        if (data == null) {
            return;
        }
        // 首次发作年龄
        firstAttackAge = data.getFirstAttackAge();
        // Null or negative ages show as an empty field. For example, -1 gives "" and the snapshot
        // is also "", so it does not count as an edit.
        etFirstAttackAge.setText(firstAttackAge != null && firstAttackAge >= 0 ? String.valueOf(firstAttackAge) : "");
        // The snapshot is read back from the field after setText, so it matches exactly what
        // checkModified will later read.
        originalFirstAttackAge = etFirstAttackAge.getText().toString();
        // 首次诊断时间
        firstDiagnosisTime.setText(data.getFirstDiagnosisDate());
        // 首次诊断类型和字典
        selectedDosageType = new DictionaryListResponse.DictionaryBean();
        // The type is built from its id and name alone, so its label shows without the "128" list
        // being loaded.
        selectedDosageType.setDictId(data.getDiagnosisType());
        selectedDosageType.setName(data.getDiagnosisTypeName());
        dosageType.setText(selectedDosageType.getName());
        // 服药开始和结束时间
        doseStartDate = data.getFirstDoseBeginDate();
        doseEndDate = data.getFirstDoseEndDate();
        // The period and its span are shown only when both ends are present.
        if (doseStartDate != null && doseEndDate != null) {
            medicalCycle.setText(doseStartDate + "\u81f3" + doseEndDate);
            updateYears(doseStartDate, doseEndDate);
        }
        // 发作状况
        mEtAttackStatus.setText(data.getFirstAttackStatusText());
        originalAttackStatus = mEtAttackStatus.getText().toString();
        // 发作后处理
        mEtAttackAfter.setText(data.getFirstAttackAfterText());
        originalAttackAfter = mEtAttackAfter.getText().toString();

        // 过敏史
        mEtAllergyHistory.setText(data.getHeredityHistory());
        originalAllergyHistory = mEtAllergyHistory.getText().toString();
        // 药物不良反应
        mEtUntowardEffect.setText(data.getDrugAllergyHistory());
        originalUntowardEffect = mEtUntowardEffect.getText().toString();
    }

    // 计算医疗周期显示的年限月份
    private void updateYears(String beginDate, String endDate) {
        // The span text comes from DateUtils working on the two yyyy-MM-dd strings. It is only
        // displayed and is not part of the save call.
        String diff = DateUtils.describeMonthSpan(beginDate, endDate);
        years.setText(diff);
    }

    @Override
    public void showResult(ApiResponse result) {
        hideLoading();
        // On success the fragment closes itself; otherwise the server message is shown and the
        // form stays open.
        if (result.getCode() == 200) {
            ToastUtils.showResId(R.string.str_save_success);
            popChild();
        } else {
            ToastUtils.showError(result.getMsg());
        }
    }


    @Override
    public void showDictionaries(ApiResponse<DictionaryListResponse> result, String dictKey) {
        hideLoading();
        if (result.getCode() == 200) {
            ArrayList<DictionaryListResponse.DictionaryBean> dictionaries = result.getData().getRows();
            // Responses are told apart by the key they were requested with. Any other key is
            // ignored.
            switch (dictKey) {
                // A "128" response is requested only from a click on the type field, so the menu
                // opens as soon as it arrives.
                case "128":
                    this.dosageOptions = dictionaries;
                    showDosageDialog(dosageOptions);
                    break;
                case "130": // 發作類型
                    // Clearing first keeps a repeated response from adding duplicate tags.
                    mTagLayout.removeAllViews();
                    for (DictionaryListResponse.DictionaryBean bean : dictionaries) {
                        boolean isSelected = false;
                        // 判断是否选中
                        if (!this.selectedAttackTypes.isEmpty()) {
                            for (DictionaryListResponse.DictionaryBean selected : this.selectedAttackTypes) {
                                Log.i(TAG, "showDictionaryList: " + selected);
                                // Matching is by name, because loaded selections carry only the
                                // names and ids from the history record. A row whose name equals
                                // any selected entry starts highlighted.
                                if (selected.getName().equals(bean.getName())) {
                                    isSelected = true;
                                    break;
                                }
                            }
                        }
                        mTagLayout.addView(createTagView(dictKey, bean, isSelected));
                    }
                    break;
                case "138":    // 發作後自動控制類型
                    mTagLayout2.removeAllViews();
                    for (DictionaryListResponse.DictionaryBean bean : dictionaries) {
                        boolean isSelected = false;
                        // 判断是否选中
                        if (!this.selectedAfterAttackTypes.isEmpty()) {
                            for (DictionaryListResponse.DictionaryBean selected : this.selectedAfterAttackTypes) {
                                Log.i(TAG, "showDictionaryList: " + selected.toString());
                                if (selected.getName().equals(bean.getName())) {
                                    isSelected = true;
                                    break;
                                }
                            }
                        }
                        mTagLayout2.addView(createTagView(dictKey, bean, isSelected));
                    }
                    break;
            }
        }
    }

    private void showDosageDialog(ArrayList<DictionaryListResponse.DictionaryBean> dictionaries) {
        // Menu items are built in the same order as the rows, so a clicked position indexes the
        // same bean in dosageOptions.
        final List<com.syrotix.baou.bean.MenuItem> menuItemList = new ArrayList<>();
        for (DictionaryListResponse.DictionaryBean bean : dictionaries) {
            com.syrotix.baou.bean.MenuItem item = new com.syrotix.baou.bean.MenuItem(bean.getName());
            menuItemList.add(item);
        }
        new MenuListDialog.MenuListDialogBuilder(getFragmentManager())
                .setViewInitializer((helper, itemView, dialog) -> ((MenuListDialog) dialog).setCheckable(true).setItems(menuItemList)
                        .setOnItemClickListener((dialog12, itemView1, position, item1) -> {
                            dialog12.dismiss();
                            // This reads the cached field, not the argument; in every caller here
                            // they are the same list.
                            selectedDosageType = this.dosageOptions.get(position);
                            dosageType.setText(selectedDosageType.getName());
                            changed = true;
                        })
                ).show();
    }


    private TextView createTagView(String dictKey, DictionaryListResponse.DictionaryBean bean, boolean isSelected) {
        TextView textView = new TextView(context);
        textView.setText(bean.getName());
        textView.setTextColor(isSelected ? AppResources.getColor(R.color.colorPrimary)
                : AppResources.getColor(R.color.unselected_text_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setBackgroundResource(R.drawable.sel_text_tag_selector);
        // Horizontal padding is three times the vertical. If the dimension resolves to 8 px, a tag
        // gets 24 px left and right and 8 px top and bottom.
        int padding = (int) AppResources.getDimen(R.dimen.px8);
        textView.setPadding(padding*3, padding, padding*3, padding);
        textView.setOnClickListener(new TagClickListener(dictKey, bean));
        // The selected state drives the selector background, and the text color set above mirrors
        // it.
        textView.setSelected(isSelected);
        return textView;
    }

    @Override
    public void showMessage(String msg) {
        hideLoading();
        ToastUtils.showError(msg);
    }

    /**
     * One listener per tag. It remembers which dictionary key and row the tag stands for, so a
     * click updates the matching selection list.
     */
    private final class TagClickListener implements View.OnClickListener {

        private final DictionaryListResponse.DictionaryBean bean;
        private final String dictKey;

        TagClickListener(String dictKey, DictionaryListResponse.DictionaryBean bean) {
            this.bean = bean;
            this.dictKey = dictKey;
        }

        @Override
        public void onClick(View v) {
            TextView textView = (TextView) v;
            DictionaryListResponse.DictionaryBean bean = this.bean;
            if (bean != null) {
                // The state before the click decides the new color, the flipped state, and whether
                // the bean is added or removed.
                boolean isSelected = textView.isSelected();
                textView.setTextColor(!isSelected ? AppResources.getColor(R.color.colorPrimary)
                        : AppResources.getColor(R.color.unselected_text_color));
                textView.setSelected(!isSelected);
                // Keys other than "130" and "138" only flip the look of the tag, but they still
                // mark the form changed.
                if ("130".equals(dictKey)) {
                    if (!isSelected) {
                        selectedAttackTypes.add(bean);
                    } else {
                        selectedAttackTypes.remove(bean);
                    }
                } else if ("138".equals(dictKey)) {
                    if (!isSelected) {
                        selectedAfterAttackTypes.add(bean);
                    } else {
                        selectedAfterAttackTypes.remove(bean);
                    }
                }
                changed = true;
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; any other result code is ignored.
        if (resultCode != -1) {
            return;
        }
        switch (requestCode) {
            case 1:
                if (data != null) {
                    StringBuilder sb = new StringBuilder();
                    // A missing begin defaults to now, and a missing end defaults to 0, which
                    // means no end was chosen.
                    long begin = data.getLong("begin_date", System.currentTimeMillis());
                    long end = data.getLong("end_date", 0);
                    // 未选择结束时间时，结束时间取今天
                    long now = System.currentTimeMillis();
                    // With no end, the period runs to today. A begin later than now is rejected
                    // with a toast and nothing changes; for example, a begin of tomorrow with end
                    // 0 returns early.
                    if (end == 0) {
                        if (begin > now) {
                            ToastUtils.showDefault("\u5f00\u59cb\u65e5\u671f\u4e0d\u80fd\u8d85\u8fc7\u4eca\u5929");
                            return; // 开始时间不能大于今天
                        }
                        doseStartDate = DateUtils.formatMillis(begin, "yyyy-MM-dd");
                        doseEndDate = DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd");
                        sb.append("\u8d77\u59cb\u4e8e").append(doseStartDate);
                    } else {
                        doseStartDate = DateUtils.formatMillis(begin, "yyyy-MM-dd");
                        doseEndDate = DateUtils.formatMillis(end, "yyyy-MM-dd");
                        // An explicit end is taken as given, with no check against the begin.
                        sb.append(doseStartDate).append("\u81f3").append(doseEndDate);
                    }
                    // An open-ended period shows a start label with one date, while a bounded one
                    // shows both dates.
                    this.medicalCycle.setText(sb);
                    updateYears(this.doseStartDate, this.doseEndDate);
                    changed = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Always returns true, so the back press is consumed here either way.
     */
    @Override
    public boolean onBackPressed12() {
        // Text edits are folded into the flag before deciding.
        checkModified();
        if (!changed) {
            popChild();
        } else {
            // 有改动，弹框提示
            new TitleDialog.Factory(getFragmentManager())
                    .setTitle("\u786e\u5b9a\u9000\u51fa\u672c\u6b21\u7f16\u8f91\uff1f")
                    .setLeftButtonText("\u53d6\u6d88")
                    .setRightButtonText("\u786e\u5b9a")
                    .setClickableIds(R.id.btn_right)
                    .setClickListener((holder, view, dialog) -> {
                        popChild();
                        dialog.dismiss();
                    })
                    .show();
        }
        return true;
    }

    /**
     * Sets the flag when any of the five edit fields differs from its snapshot. It never clears
     * the flag, so earlier dialog or tag changes still count.
     */
    private void checkModified() {
        if (!originalFirstAttackAge.equals(etFirstAttackAge.getText().toString())) {
            changed = true;
        }
        if (!originalAttackStatus.equals(mEtAttackStatus.getText().toString())) {
            changed = true;
        }
        if (!originalAttackAfter.equals(mEtAttackAfter.getText().toString())) {
            changed = true;
        }
        if (!originalAllergyHistory.equals(mEtAllergyHistory.getText().toString())) {
            changed = true;
        }
        if (!originalUntowardEffect.equals(mEtUntowardEffect.getText().toString())) {
            changed = true;
        }
    }
}
