/*
 * Builds an attack record form and submits it. Three tag groups are filled from dictionaries
 * requested at start, while the symptom list and the attack-type list are fetched on first tap and
 * then cached. Dictionary replies arrive in showDictionaries, keyed by dictionary type, and each
 * reply either fills a FlowLayout or opens the matching dialog. Tag clicks and dialog confirms
 * update the selection lists and fields that buildSubmitJson later copies into one reusable
 * MorbidityLogDTO. The presenter's reply to a save reaches showResult, and the loading indicator
 * shown before each request is hidden in showResult, showDictionaries or showMessage.
 */
package com.syrotix.baou.module.home.course;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syrotix.baou.R;
import com.syrotix.baou.contract.DictionaryContract;
import com.syrotix.baou.presenter.DictionaryPresenter;
import com.syrotix.baou.bean.MorbidityLog;
import com.syrotix.baou.bean.MorbidityLogAfterStatus;
import com.syrotix.baou.bean.MorbidityLogAtStatus;
import com.syrotix.baou.bean.MorbidityLogBodyStatus;
import com.syrotix.baou.bean.MorbidityLogCause;
import com.syrotix.baou.bean.MorbidityLogDTO;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.ext.event.EventPoster;
import com.syrotix.baou.helper.common.GsonHolder;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.Logger;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.DictionaryListResponse;
import com.syrotix.baou.widget.ScrollEditText;
import com.syrotix.baou.widget.SettingItemWidget;
import com.syrotix.baou.widget.dialog.AddRecordDialog;
import com.syrotix.baou.widget.dialog.AddRecordTypeDialog;
import com.syrotix.baou.widget.dialog.DatePickerDialog;
import com.syrotix.baou.widget.dialog.TitleDialog;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Acts as the view half of the dictionary contract: the presenter built in initView calls back
 * into showDictionaries, showResult and showMessage.
 */
public class AddRecordFragment extends SupportFragment<DictionaryContract.Presenter> implements DictionaryContract.View2 {

    /**
     * Rows of dictionary "137", cached after the first load so later taps on the add icon open the
     * symptom dialog without another request.
     */
    private ArrayList<DictionaryListResponse.DictionaryBean> symptomList;

    /**
     * Attack type confirmed in the type dialog; validateInput requires it and fillMorbidityLog
     * copies its id and name.
     */
    private DictionaryListResponse.DictionaryBean selectedAttackType;

    /**
     * Duration in seconds from the duration picker; stays null until a non-zero time is confirmed,
     * and validateInput blocks submission while it is null.
     */
    private Integer continueSeconds;

    /**
     * Binding handle created in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder2;

    @BindView(R.id.et_cause)
    ScrollEditText mEtCause;
    @BindView(R.id.et_before)
    ScrollEditText mEtBefore;
    @BindView(R.id.et_during)
    ScrollEditText mEtDuring;
    @BindView(R.id.et_after)
    ScrollEditText mEtAfter;
    @BindView(R.id.tagLayout0)
    FlowLayout mTagLayout0;
    @BindView(R.id.tagLayout1)
    FlowLayout mTagLayout1;
    @BindView(R.id.tagLayout2)
    FlowLayout mTagLayout2;
    @BindView(R.id.tagLayout3)
    FlowLayout mTagLayout3;
    @BindView(R.id.rl_date)
    SettingItemWidget mRlDate;
    @BindView(R.id.rl_type)
    SettingItemWidget mRlType;
    @BindView(R.id.rl_continue_time)
    SettingItemWidget mRlContinueTime;

    /**
     * Reused across submissions; each fill method first resets its own list to null, so a retry
     * after a failed save does not carry entries from the previous attempt.
     */
    private MorbidityLogDTO morbidityLogDto = new MorbidityLogDTO();
    private MorbidityLog morbidityLog = new MorbidityLog();
    /**
     * Starts empty, which is what makes the first tap on the type row request dictionary "128".
     */
    private ArrayList<DictionaryListResponse.DictionaryBean> attackTypes = new ArrayList<>();
    /**
     * Selections for dictionaries "135", "136" and "138", kept in click order by TagClickListener.
     */
    private List<DictionaryListResponse.DictionaryBean> causeSelections = new ArrayList<>();
    private List<DictionaryListResponse.DictionaryBean> bodyStatusSelections = new ArrayList<>();
    private List<DictionaryListResponse.DictionaryBean> afterStatusSelections = new ArrayList<>();
    /**
     * Flat copy of every list in symptomGroups, used to draw mTagLayout2.
     */
    private ArrayList<DictionaryListResponse.DictionaryBean> selectedTags = new ArrayList<>();
    /**
     * Selected symptoms grouped by a parent-id prefix; the symptom dialog reads it to show earlier
     * picks, and its confirm replaces it with the dialog's own map.
     */
    private Map<String, List<DictionaryListResponse.DictionaryBean>> symptomGroups = new ArrayMap<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the annotated views onto the view built by the superclass, so the layout from
        // getLayoutId has to contain every bound id.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder2 = ButterKnife.bind(this, view);
        return view;
    }

    public static AddRecordFragment newInstance() {
        return new AddRecordFragment();
    }

    @Override
    protected void initView() {
        // The presenter is created here and reports back through this fragment as
        // DictionaryContract.View2.
        presenter = new DictionaryPresenter(this);
    }

    @Override
    protected void initLazyViews() {
        super.initLazyViews();
        getTitleBar().getToolbar().setBackgroundResource(R.drawable.shape_sheet_bg_round_white);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
    }

    @Override
    protected void initData2() {
        // Only these three tag dictionaries load up front; each reply fills its own FlowLayout in
        // showDictionaries, so the order in which they arrive does not matter.
        presenter.loadDictionaryItems("135");
        presenter.loadDictionaryItems("136");
        presenter.loadDictionaryItems("138");
    }

    @Override
    protected void initAfterActivityCreated() {
        super.initAfterActivityCreated();
        // Keeps the symptom FlowLayout hidden while it has no children, reacting to each add or
        // remove made by populateTagsWithSelection or TagClickListener.
        mTagLayout2.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                updateTagLayoutVisibility();
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                updateTagLayoutVisibility();
            }
        });
    }

    private void updateTagLayoutVisibility() {
        if (mTagLayout2.getChildCount() == 0) {
            mTagLayout2.setVisibility(View.GONE);
        } else if (mTagLayout2.getVisibility() != View.VISIBLE) {
            mTagLayout2.setVisibility(View.VISIBLE);
        }
    }

    private void populateTags(String dictType, FlowLayout parent, List<DictionaryListResponse.DictionaryBean> data) {
        populateTagsWithSelection(dictType, parent, data, false);
    }

    private void populateTagsWithSelection(String dictType, FlowLayout parent, List<DictionaryListResponse.DictionaryBean> data, boolean selected) {
        // Clears the layout first, so each call replaces the earlier tags; with null or empty data
        // the layout is left empty.
        parent.removeAllViews();
        if (data == null || data.isEmpty()) return;
        for (DictionaryListResponse.DictionaryBean datum : data) {
            TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.view_tag_item, null);
            item.setText(datum.getName());
            // The view id is the dictionary id narrowed to int, while the tag keeps the full id;
            // TagClickListener finds a symptom view again through that tag.
            item.setId((int) (long) datum.getDictId());
            item.setTag(datum.getDictId());
            item.setOnClickListener(new TagClickListener(dictType, datum));
            // Symptom tags are drawn already selected, so their first click counts as clearing
            // them.
            item.setSelected(selected);
            parent.addView(item);
        }
    }

    /**
     * One instance per tag, holding the dictionary type, so a single listener class can route each
     * click into the right selection list.
     */
    private final class TagClickListener implements View.OnClickListener {
        private final String dictType;
        private final DictionaryListResponse.DictionaryBean dictBean;

        TagClickListener(String dictType, DictionaryListResponse.DictionaryBean dictBean) {
            this.dictType = dictType;
            this.dictBean = dictBean;
        }

        @Override
        public void onClick(View v) {
            TextView v1 = (TextView) v;
            // Captures the state before the toggle: false means this click selects the tag, true
            // means it clears it. The view is toggled even when dictBean is null.
            boolean selected = v1.isSelected();
            v1.setSelected(!selected);
            if (dictBean == null) {
                return;
            }
            // For the three tag dictionaries a select adds the bean and a clear removes it; remove
            // goes by DictionaryBean equality and drops only the first match.
            switch (dictType) {
                case "135":
                    if (!selected) {
                        causeSelections.add(dictBean);
                    } else {
                        causeSelections.remove(dictBean);
                    }
                    break;

                case "136":
                    if (!selected) {
                        bodyStatusSelections.add(dictBean);
                    } else {
                        bodyStatusSelections.remove(dictBean);
                    }
                    break;

                case "138":
                    if (!selected) {
                        afterStatusSelections.add(dictBean);
                    } else {
                        afterStatusSelections.remove(dictBean);
                    }
                    break;

                // Symptom tags can only be cleared here: the view, its entry in selectedTags and
                // its entry in symptomGroups are all removed. Adding symptoms is done through the
                // symptom dialog instead.
                case "137":
                    if (selected) {
                        View tagItem = mTagLayout2.findViewWithTag(dictBean.getDictId());
                        mTagLayout2.removeView(tagItem);
                        selectedTags.remove(dictBean);
                        // symptom groups are keyed by the first six characters of the parent id
                        String parentIdTemp = dictBean.getParentId().toString();
                        // For a parent id of 12345678 the key is 123456; ids of six characters or
                        // fewer are used whole.
                        String parentId = parentIdTemp.length() > 6 ? parentIdTemp.substring(0, 6) : parentIdTemp;
                        List<DictionaryListResponse.DictionaryBean> list = symptomGroups.get(parentId);
                        // Assumes a group exists under this key, as it does for tags built from
                        // symptomGroups in showSymptomDialog.
                        list.remove(dictBean);
                    }
                    break;
            }

        }
    }

    @OnClick(R.id.tv_submit_prescriptions)
    public void addAttackRecord() {
        // A failed check shows a warning and sends nothing; after a send, loading stays visible
        // until showResult or showMessage hides it.
        if (validateInput()) {
            showLoading();
            String json = buildSubmitJson();
            Logger.debug("提交json数据 : " + json);
            presenter.saveMorbidityLog(json);
        }
    }

    /**
     * Fills the shared DTO section by section, then serialises it with the app-wide Gson; each
     * section overwrites what the last submission left there.
     */
    private String buildSubmitJson() {
        // 发作日志信息
        fillMorbidityLog();

        // 诱因
        fillCauseList();

        // 发作前身体状态
        fillBodyStatusList();

        // 发作后身体状态
        fillAfterStatusList();

        // 发作时状态
        fillAtStatusList();

        return GsonHolder.getInstance().getGson().toJson(morbidityLogDto);
    }

    private void fillAtStatusList() {
        // Resets first; the list stays null when there are neither grouped symptoms nor typed
        // text.
        morbidityLogDto.setAtStatusList(null);
        if (!symptomGroups.isEmpty()) {
            List<MorbidityLogAtStatus> list = new ArrayList<>();
            List<DictionaryListResponse.DictionaryBean> dictionariesTemp = new ArrayList<>();
            // Flattens every group in map iteration order. Example: groups holding [a, b] and [c]
            // plus typed text give a, b, c, then one free-text entry.
            Collection<List<DictionaryListResponse.DictionaryBean>> values = symptomGroups.values();
            for (List<DictionaryListResponse.DictionaryBean> datum : values) {
                dictionariesTemp.addAll(datum);
            }
            for (DictionaryListResponse.DictionaryBean bean : dictionariesTemp) {
                list.add(new MorbidityLogAtStatus(bean.getDictId(), bean.getName()));
            }
            morbidityLogDto.setAtStatusList(list);
        }

        if (!TextUtils.isEmpty(mEtDuring.getText().toString().trim())) {
            List<MorbidityLogAtStatus> atStatusList = morbidityLogDto.getAtStatusList();
            if (atStatusList == null) atStatusList = new ArrayList<>();

            // Typed text becomes an extra entry with id 0 and the fixed "其他" label, appended after
            // any dictionary picks; text that is only spaces fails the trim check and adds
            // nothing.
            atStatusList.add(new MorbidityLogAtStatus(0l, "其他", mEtDuring.getText().toString().trim()));
            morbidityLogDto.setAtStatusList(atStatusList);
        }
    }

    private void fillAfterStatusList() {
        // Same pattern as fillAtStatusList, fed from afterStatusSelections and the after text
        // field.
        morbidityLogDto.setAfterStatusList(null);
        if (!afterStatusSelections.isEmpty()) {
            List<MorbidityLogAfterStatus> list = new ArrayList<>();
            for (DictionaryListResponse.DictionaryBean datum : afterStatusSelections) {
                list.add(new MorbidityLogAfterStatus(datum.getDictId(), datum.getName()));
            }
            morbidityLogDto.setAfterStatusList(list);
        }

        if (!TextUtils.isEmpty(mEtAfter.getText().toString().trim())) {
            List<MorbidityLogAfterStatus> afterStatusList = morbidityLogDto.getAfterStatusList();
            if (afterStatusList == null) afterStatusList = new ArrayList<>();

            afterStatusList.add(new MorbidityLogAfterStatus(0l, "其他", mEtAfter.getText().toString().trim()));
            morbidityLogDto.setAfterStatusList(afterStatusList);
        }
    }

    private void fillBodyStatusList() {
        // Same pattern, fed from bodyStatusSelections and the before text field.
        morbidityLogDto.setBodyStatusList(null);
        if (!bodyStatusSelections.isEmpty()) {
            List<MorbidityLogBodyStatus> list = new ArrayList<>();
            for (DictionaryListResponse.DictionaryBean datum : bodyStatusSelections) {
                list.add(new MorbidityLogBodyStatus(datum.getDictId(), datum.getName()));
            }
            morbidityLogDto.setBodyStatusList(list);

        }

        if (!TextUtils.isEmpty(mEtBefore.getText().toString().trim())) {
            List<MorbidityLogBodyStatus> bodyStatusList = morbidityLogDto.getBodyStatusList();
            if (bodyStatusList == null) bodyStatusList = new ArrayList<>();

            bodyStatusList.add(new MorbidityLogBodyStatus(0l, "其他", mEtBefore.getText().toString().trim()));
            morbidityLogDto.setBodyStatusList(bodyStatusList);
        }
    }

    private void fillCauseList() {
        // Same pattern, fed from causeSelections and the cause text field.
        morbidityLogDto.setCauseList(null);
        if (!causeSelections.isEmpty()) {
            List<MorbidityLogCause> list = new ArrayList<>();
            for (DictionaryListResponse.DictionaryBean datum : causeSelections) {
                list.add(new MorbidityLogCause(datum.getDictId(), datum.getName()));
            }
            morbidityLogDto.setCauseList(list);
        }

        if (!TextUtils.isEmpty(mEtCause.getText().toString().trim())) {
            List<MorbidityLogCause> causeList = morbidityLogDto.getCauseList();
            if (causeList == null) causeList = new ArrayList<>();

            causeList.add(new MorbidityLogCause(0l, "其他", mEtCause.getText().toString().trim()));
            morbidityLogDto.setCauseList(causeList);
        }
    }

    private void fillMorbidityLog() {
        // The date row's text is sent unchanged, in the yyyy-MM-dd HH:mm:ss form that selectDate
        // writes.
        String dateStr = mRlDate.getContent();

        morbidityLog.setMorbidityTime(dateStr);

        if (selectedAttackType != null) {
            morbidityLog.setMorbidityType(selectedAttackType.getDictId());
            morbidityLog.setMorbidityTypeName(selectedAttackType.getName());
        }

        morbidityLog.setType(2);

        morbidityLog.setPatientId(user.getUserId());

        // Non-null here, since buildSubmitJson only runs after validateInput passes.
        morbidityLog.setContinueSecond(continueSeconds);

        morbidityLogDto.setMorbidityLog(morbidityLog);
    }

    /**
     * Checks run in a fixed order and stop at the first gap, so one warning shows at a time: date
     * text, type text, the chosen type object, then duration. The type is checked both by its row
     * text and by selectedAttackType.
     */
    private boolean validateInput() {
        String timeStr = mRlDate.getContent();
        if (TextUtils.isEmpty(timeStr)) {
            ToastUtils.showWarning("请选择发作时间");
            return false;
        }

        String typeStr = mRlType.getContent();
        if (TextUtils.isEmpty(typeStr)) {
            ToastUtils.showWarning("请选择发作类型");
            return false;
        }

        if (selectedAttackType == null) {
            ToastUtils.showWarning("请选择发作类型");
            return false;
        }

        if (continueSeconds == null) {
            ToastUtils.showWarning("请填写发作时长");
            return false;
        }

        return true;
    }

    private void showSymptomDialog(ArrayList<DictionaryListResponse.DictionaryBean> data, String dictType) {
        // Only the symptom type opens a dialog; for any other type this does nothing.
        if ("137".equals(dictType)) {
            // The dialog receives the current symptomGroups so earlier picks show as chosen;
            // tv_confirm is the only click id wired.
            new AddRecordDialog.Factory(getFragmentManager())
                    .setTitle("发作中症状")
                    .applyDefaultStyle()
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setViewInitializer((viewHelper, view, dialog) -> ((AddRecordDialog) dialog).setData(data, symptomGroups))
                    .setClickIds(new int[]{R.id.tv_confirm})
                    .setOnClickListener((viewHelper, view, dialog) -> {
                        AddRecordDialog d = (AddRecordDialog) dialog;
                        // The dialog's map replaces the field outright, then selectedTags is
                        // rebuilt from it and mTagLayout2 is redrawn with every tag selected.
                        symptomGroups = d.getSelectedTags();
                        selectedTags.clear();
                        for (List<DictionaryListResponse.DictionaryBean> datum : symptomGroups.values()) {
                            selectedTags.addAll(datum);
                        }
                        populateTagsWithSelection(dictType, mTagLayout2, selectedTags, true);
                        d.dismiss();
                    }).show();
        }
    }

    @OnClick(R.id.rl_date)
    public void selectDate() {
        new DatePickerDialog.DatePickerDialogBuilder(getFragmentManager())
                .applyDefaultStyle()
                .setViewInitializer((viewHelper, view, dialog) -> {
                    DatePickerDialog d = (DatePickerDialog) dialog;
                    Date date;
                    // Reopens at the previously chosen time, or at the current time when nothing
                    // is set yet.
                    if (!TextUtils.isEmpty(mRlDate.getContent())) {
                        date = DateUtils.parseDateWithPattern(mRlDate.getContent(), "yyyy-MM-dd HH:mm:ss");
                    } else {
                        date = new Date();
                    }
                    // Years run from 1896 up to the current year.
                    d.setYearRange(1896, Calendar.getInstance().get(Calendar.YEAR))
                            .setPickerMode(2)
                            .setCyclic(false)
                            .setDate(date);
                }).setClickIds(new int[]{R.id.tv_confirm})
                .setOnClickListener((viewHelper, view, dialog) -> {
                    DatePickerDialog d = (DatePickerDialog) dialog;
                    Date date = d.getDate();
                    // A null date leaves the dialog open and changes nothing.
                    if (date != null) {
                        // A time later than now is refused with a toast, and the dialog stays open
                        // for another pick.
                        if (date.getTime() > System.currentTimeMillis()) {
                            ToastUtils.showBottom("所选时间超过当前时间");
                        } else {
                            mRlDate.setContent(DateUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss"));
                            d.dismiss();
                        }
                    }
                })
                .show();
    }

    @OnClick(R.id.rl_type)
    public void selectAttackType() {

        // Loads the type list on first use; the dialog opens from showDictionaries when the reply
        // arrives, and later taps reuse the cached list.
        if (attackTypes == null || attackTypes.isEmpty()) {
            showLoading();
            presenter.loadDictionaryItems("128");
        } else {
            showAttackTypeDialog(attackTypes);
        }
    }

    private void showAttackTypeDialog(ArrayList<DictionaryListResponse.DictionaryBean> data) {
        // The dialog is filled from the attackTypes field, which is the same list passed as data
        // by both callers.
        new AddRecordTypeDialog.Factory(getFragmentManager())
                .setTitle("选择发作类型")
                .applyDefaultStyle()
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, (int) AppResources.getDimen(R.dimen.px488))
                .setViewInitializer((viewHelper, view, dialog) -> ((AddRecordTypeDialog) dialog).setData(attackTypes))
                .setClickIds(new int[]{R.id.wheel_dialog_cancel, R.id.wheel_dialog_confirm})
                .setOnClickListener((viewHelper, view, dialog) -> {
                    AddRecordTypeDialog d = (AddRecordTypeDialog) dialog;
                    switch (view.getId()) {
                        case R.id.wheel_dialog_confirm:
                            // The wheel position indexes straight into attackTypes, so the
                            // dialog's items must keep the order of that list.
                            selectedAttackType = attackTypes.get(d.getSelectedItem());
                            mRlType.setContent(selectedAttackType.getName());
                            dialog.dismiss();
                            break;
                        case R.id.wheel_dialog_cancel:
                            dialog.dismiss();
                            break;
                    }

                }).show();
    }

    @OnClick(R.id.rl_continue_time)
    public void fillContinueTime() {
        new DatePickerDialog.DatePickerDialogBuilder(getFragmentManager())
                .applyDefaultStyle()
                .setViewInitializer((viewHelper, view, dialog) -> {
                    DatePickerDialog d = (DatePickerDialog) dialog;

                    Date date = null;
                    // With no duration yet the picker starts at 00:00:00 today; otherwise it
                    // parses the shown HH:mm:ss text.
                    if (TextUtils.isEmpty(mRlContinueTime.getContent())) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        date = calendar.getTime();
                    } else {
                        date = DateUtils.parseDateWithPattern(mRlContinueTime.getContent(), "HH:mm:ss");
                    }
                    d.setPickerMode(4)
                            .setCyclic(false).setDate(date);
                }).setClickIds(new int[]{R.id.tv_confirm})
                .setOnClickListener((viewHelper, view, dialog) -> {
                    DatePickerDialog d = (DatePickerDialog) dialog;
                    Date date = d.getDate();
                    // The picked time is formatted and split back into hours, minutes and seconds.
                    // Example: 01:02:03 gives 3600 + 120 + 3 = 3723 seconds.
                    String timeStr = DateUtils.formatDate(date, "HH:mm:ss");

                    String[] timeStrs = timeStr.split(":");
                    int hour = Integer.parseInt(timeStrs[0]);
                    int min = Integer.parseInt(timeStrs[1]);
                    int second = Integer.parseInt(timeStrs[2]);
                    Integer previousSeconds = continueSeconds;
                    continueSeconds = 0;
                    if (hour > 0) continueSeconds += (hour * 60 * 60);
                    if (min > 0) continueSeconds += (min * 60);
                    if (second > 0) continueSeconds += (second);

                    // A picked 00:00:00 leaves the dialog open and the shown duration unchanged,
                    // and continueSeconds goes back to the value behind it.
                    if (continueSeconds <= 0) {
                        continueSeconds = previousSeconds;
                        ToastUtils.showWarning("发作时长必须大于0");
                        return;
                    }
                    Logger.debug("mContinueTimeSecond(多少s) : " + continueSeconds);
                    // The row shows the HH:mm:ss text, while continueSeconds holds the same
                    // duration as a total that goes into the record.
                    mRlContinueTime.setContent(timeStr);
                    d.dismiss();
                })
                .show();
    }

    @OnClick(R.id.add_record_icon)
    void showDuringStatus() {
        // Same lazy load as the type row: the first tap requests dictionary "137", and the dialog
        // opens when it arrives.
        if (symptomList == null || symptomList.isEmpty()) {
            showLoading();
            presenter.loadDictionaryItems("137");
        } else {
            showSymptomDialog(symptomList, "137");
        }
    }

    @Override
    public void showResult(ApiResponse apiResponse) {
        hideLoading();
        // Code 200 means saved, followed by the toast, the event posted through EventPoster and
        // popChild. Any other code only shows the server message and keeps the form so it can be
        // sent again.
        if (apiResponse.getCode() == 200) {
            ToastUtils.showResId(R.string.str_submit_success);
            EventPoster.getInstance().postCurrentMonth();
            popChild();
        } else {
            ToastUtils.showError(apiResponse.getMsg());
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void showDictionaries(ApiResponse<DictionaryListResponse> data, String dictType) {
        hideLoading();
        // A non-200 code or empty rows returns quietly after hiding the loader, so a lazily
        // requested dialog does not open.
        if (data.getCode() != 200) return;
        ArrayList<DictionaryListResponse.DictionaryBean> list = data.getData().getRows();
        if (list == null || list.isEmpty()) return;
        switch (dictType) {
            case "135":
                populateTags(dictType, mTagLayout0, list);
                break;
            case "136":
                populateTags(dictType, mTagLayout1, list);
                break;
            case "138":
                populateTags(dictType, mTagLayout3, list);
                break;
            case "137":
                // Caching the lists for "137" and "128" keeps later taps from loading them again.
                symptomList = list;
                showSymptomDialog(symptomList, dictType);
                break;
            case "128":
                attackTypes = list;
                showAttackTypeDialog(attackTypes);
                break;
        }
    }


    @Override
    public void showMessage(String msg) {
        // Hides the loader so a failed request does not leave it spinning.
        hideLoading();
        ToastUtils.showError(msg);
    }

    @Override
    public boolean B() {
        // Closes the page at once when the form is blank; otherwise it asks first, and only the
        // right button is wired to close. Returns true in every case.
        if (!hasUnsavedData()) {
            popChild();
        } else {
            new TitleDialog.Factory(getFragmentManager())
                    .setTitle("确定退出本次编辑？")
                    .setLeftText("取消")
                    .setRightText("确定")
                    .setClickIds(new int[]{R.id.btn_right})
                    .setOnClickListener((viewHelper, view, dialog) -> {
                        popChild();
                        dialog.dismiss();
                    }).show();
        }
        return true;
    }

    /**
     * Checks the three picker rows, then the four text fields, then the selection lists. Any text
     * counts here, including text that is only spaces, unlike the trimmed checks used when
     * building the JSON.
     */
    private boolean hasUnsavedData() {
        if (!TextUtils.isEmpty(mRlDate.getContent())) return true;
        if (!TextUtils.isEmpty(mRlType.getContent())) return true;
        if (!TextUtils.isEmpty(mRlContinueTime.getContent())) return true;
        if (!TextUtils.isEmpty(mEtCause.getText()) || !TextUtils.isEmpty(mEtBefore.getText())
                || !TextUtils.isEmpty(mEtDuring.getText()) || !TextUtils.isEmpty(mEtAfter.getText())
                ) return true;
        return ((causeSelections != null && causeSelections.size() != 0) ||
                (bodyStatusSelections != null && bodyStatusSelections.size() != 0) ||
                (symptomList != null && symptomList.size() != 0) ||
                (afterStatusSelections != null && afterStatusSelections.size() != 0));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife binding made in onCreateView after the superclass has torn down
        // the view.
        unbinder2.unbind();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_record;
    }

    @Override
    protected boolean useLightStatusBar() {
        return false;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_close;
    }
}
