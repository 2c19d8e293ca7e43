/*
 * Lets the user edit one saved record: a start time, a type, a duration, and four groups of
 * dictionary tags, each with an optional free-text "other" entry. The record arrives as a
 * serialized DTO in the arguments. initLazyViews copies it into the widgets and the selected-bean
 * lists, and initData2 asks the presenter for three dictionary categories; their replies reach
 * showDictionaries, which draws the tag rows and marks the saved ids. Two more categories are
 * fetched only when their dialog opens. Clicks, dialogs and typing update the lists and set
 * dataChanged, and submit rebuilds the DTO, sends it as JSON and closes the page on success.
 */
package com.syrotix.baou.module.home.course;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syrotix.baou.R;
import com.syrotix.baou.bean.MorbidityLog;
import com.syrotix.baou.bean.MorbidityLogAfterStatus;
import com.syrotix.baou.bean.MorbidityLogAtStatus;
import com.syrotix.baou.bean.MorbidityLogBodyStatus;
import com.syrotix.baou.bean.MorbidityLogCause;
import com.syrotix.baou.bean.MorbidityLogDTO;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.contract.DictionaryContract;
import com.syrotix.baou.ext.detection.SymptomDictionary;
import com.syrotix.baou.ext.event.EventPoster;
import com.syrotix.baou.helper.common.GsonHolder;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.Logger;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.DictionaryListResponse;
import com.syrotix.baou.presenter.DictionaryPresenter;
import com.syrotix.baou.widget.ScrollEditText;
import com.syrotix.baou.widget.SettingItemWidget;
import com.syrotix.baou.widget.dialog.AddRecordDialog;
import com.syrotix.baou.widget.dialog.AddRecordTypeDialog;
import com.syrotix.baou.widget.dialog.DatePickerDialog;
import com.syrotix.baou.widget.dialog.TitleDialog;
import com.syrotix.baou.widget.dialog.base.DialogViewHelper;
import com.syrotix.baou.widget.dialog.base.PDialog;
import com.nex3z.flowlayout.FlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Bound views are touched only after ButterKnife binding in onCreateView. recordDto is the object
 * restored from the arguments; collectRecord changes it in place, and showDictionaries reads its
 * lists again for the saved ids.
 */
public class ModifyRecordFragment extends SupportFragment<DictionaryContract.Presenter> implements DictionaryContract.View2 {
    /**
     * 本次发作记录
     */
    private MorbidityLogDTO recordDto;
    /**
     * 诱因
     */
    @BindView(R.id.tag_layout0)
    FlowLayout mTagLayout0;
    /**
     * Cause beans currently chosen. initLazyViews seeds them, TagClickListener toggles them for
     * category "135", and collectRecord turns them into MorbidityLogCause entries.
     */
    private ArrayList<DictionaryListResponse.DictionaryBean> selectedCauses = new ArrayList<>();
    /**
     * 发作时间、发作类型、发作时长
     */
    @BindView(R.id.rl_date)
    SettingItemWidget mRlDate;
    @BindView(R.id.rl_type)
    SettingItemWidget mRlType;
    /**
     * Holds the duration as "HH:mm:ss" text. Submit parses this text, not continueSecond, so the
     * text is what gets saved.
     */
    @BindView(R.id.cl_continue_time)
    SettingItemWidget mRlContinueTime;
    @BindView(R.id.root)
    CoordinatorLayout mRootLayout;

    /**
     * Stays null unless the type dialog is confirmed; while it is null, collectRecord keeps the
     * saved type id and name.
     */
    private DictionaryListResponse.DictionaryBean selectedAttackType;  //选中的发作类型
    /**
     * Written only by parseDuration. While it is null, fillContinueTime opens its picker at
     * 00:00:00 instead of parsing the widget text.
     */
    private Integer continueSecond; //持续的秒数，根据此秒数转换为 时:分:秒

    /**
     * Empty until category "128" arrives. selectAttackType uses its emptiness to choose between
     * fetching and showing the dialog, and the dialog's wheel index points into this list.
     */
    private ArrayList<DictionaryListResponse.DictionaryBean> attackTypes = new ArrayList<>();
    /**
     * 发作前状态
     */
    @BindView(R.id.tag_layout1)
    FlowLayout mTagLayout1;
    @BindView(R.id.et_before)
    ScrollEditText mEtBefore;
    /**
     * Before-state beans, toggled through category "136" and turned into MorbidityLogBodyStatus
     * entries on submit.
     */
    private ArrayList<DictionaryListResponse.DictionaryBean> selectedBodyStatuses = new ArrayList<>();
    /**
     * 发作中的状态
     */
    @BindView(R.id.tag_layout2)
    FlowLayout mTagLayout2;
    @BindView(R.id.et_during)
    ScrollEditText mEtDuring;
    /**
     * selectedAtStatuses holds the chosen during beans and is the flattened form of
     * beansByParentId. duringRecords caches the full "137" list so the dialog opens without
     * another request.
     */
    private ArrayList<DictionaryListResponse.DictionaryBean>
            selectedAtStatuses = new ArrayList<>(), duringRecords = new ArrayList<>();

    /**
     * 发作后状态
     */
    @BindView(R.id.tag_layout3)
    FlowLayout mTagLayout3;
    @BindView(R.id.et_after)
    ScrollEditText mEtAfter;
    /**
     * After-state beans, toggled through category "138" and turned into MorbidityLogAfterStatus
     * entries on submit.
     */
    private ArrayList<DictionaryListResponse.DictionaryBean> selectedAfterStatuses = new ArrayList<>();

    @BindView(R.id.et_cause)
    ScrollEditText mEtCause;

    /**
     * Chosen during beans grouped by parentId as a decimal string; for example, parent 12 is keyed
     * "12". It is handed to the dialog as the current selection, replaced by the dialog's result
     * on confirm, and trimmed when a during tag is removed.
     */
    private Map<String, List<DictionaryListResponse.DictionaryBean>> beansByParentId = new ArrayMap<>();

    /**
     * Set by typing, tag clicks and confirmed dialogs; B() reads it to decide whether to ask
     * before leaving.
     */
    private boolean dataChanged = false;

    /**
     * Builds the fragment with the DTO stored as a Serializable argument, to be read back when the
     * lazy views are set up.
     */
    public static ModifyRecordFragment newInstance(MorbidityLogDTO dto) {
        final ModifyRecordFragment fragment = new ModifyRecordFragment();
        final Bundle bundle = new Bundle();
        // This key must match the one read back in initLazyViews.
        bundle.putSerializable("morbidityLogDTO", dto);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // The presenter must exist before initData2 and every click handler, since they call it
        // directly.
        presenter = new DictionaryPresenter(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle("修改发作记录");
    }

    @Override
    protected boolean useLightStatusBar() {
        return false;
    }

    @Override
    protected void initLazyViews() {
        getTitleBar().getToolbar().setBackgroundResource(R.drawable.shape_sheet_bg_round_white);
        // With no arguments or no DTO, nothing is restored and recordDto stays null.
        if (getArguments() == null) {
            return;
        }
        final Serializable serializable = getArguments().getSerializable("morbidityLogDTO");
        if (serializable == null) {
            return;
        }
        // Restore order matters here. Widget texts and the "other" free text come first. Then each
        // saved entry is matched with equals() against a fresh SymptomDictionary list; a tag's bean
        // is another instance of the same entry, and equals it by dictionary id.
        recordDto = (MorbidityLogDTO) serializable;
        final MorbidityLog morbidityLog = recordDto.getMorbidityLog();
        // A missing log leaves the three widgets blank, so validateInput blocks submit until they
        // are chosen.
        if (morbidityLog != null) {
            mRlDate.setContent(morbidityLog.getMorbidityTime());
            mRlType.setContent(morbidityLog.getMorbidityTypeName());
            // The saved seconds become "HH:mm:ss"; for example, 3723 shows as "01:02:03", the form
            // parseDuration reads back on submit.
            mRlContinueTime.setContent(formatSeconds(morbidityLog.getContinueSecond()));
        }
        fillOtherStatusTexts();
        // Watched only after the saved texts are in, so only the user's typing counts as a change.
        watchTextChange(mEtCause);
        watchTextChange(mEtBefore);
        watchTextChange(mEtDuring);
        watchTextChange(mEtAfter);
        final List<MorbidityLogCause> causeList = recordDto.getCauseList();
        // Each saved entry is compared with every item of the dictionary list. An entry equal to
        // no item adds nothing, and one equal to several items adds each of them.
        for (int i = 0; i < causeList.size(); ++i) {
            final MorbidityLogCause savedEntry = causeList.get(i);
            // The dictionary list is fetched anew for each saved entry, not once per loop.
            final List<DictionaryListResponse.DictionaryBean> items = SymptomDictionary.getTriggerItems();
            for (DictionaryListResponse.DictionaryBean dictBean : items) {
                if (savedEntry.equals(dictBean)) {
                    selectedCauses.add(dictBean);
                }
            }
        }
        final List<MorbidityLogBodyStatus> bodyStatusList = recordDto.getBodyStatusList();
        for (int i = 0; i < bodyStatusList.size(); ++i) {
            final MorbidityLogBodyStatus savedEntry = bodyStatusList.get(i);
            final List<DictionaryListResponse.DictionaryBean> items = SymptomDictionary.getStateItems();
            for (DictionaryListResponse.DictionaryBean dictBean : items) {
                if (savedEntry.equals(dictBean)) {
                    selectedBodyStatuses.add(dictBean);
                }
            }
        }
        // During entries are also grouped into beansByParentId, so the dialog opens with the saved
        // picks already marked.
        final List<MorbidityLogAtStatus> atStatusList = recordDto.getAtStatusList();
        for (int i = 0; i < atStatusList.size(); ++i) {
            final MorbidityLogAtStatus savedEntry = atStatusList.get(i);
            final List<DictionaryListResponse.DictionaryBean> items = SymptomDictionary.getDetailedSymptomItems();
            for (DictionaryListResponse.DictionaryBean dictBean : items) {
                if (savedEntry.equals(dictBean)) {
                    selectedAtStatuses.add(dictBean);
                    // Same key form as the put below and as the removal in bindAtStatusTags, so
                    // lookups by parent match.
                    final String parentId = Long.toString(dictBean.getParentId());
                    if (beansByParentId.containsKey(parentId)) {
                        beansByParentId.get(parentId).add(dictBean);
                    } else {
                        final List<DictionaryListResponse.DictionaryBean> oneOfBeans = new ArrayList<>();
                        oneOfBeans.add(dictBean);
                        beansByParentId.put(Long.toString(dictBean.getParentId()), oneOfBeans);
                    }
                }
            }
        }
        // During tags are drawn from the restored selection right away, since their dictionary is
        // not loaded in initData2.
        bindAtStatusTags();
        // After-state beans are restored here, but their tags are drawn only when "138" arrives in
        // showDictionaries.
        final List<MorbidityLogAfterStatus> afterStatusList = recordDto.getAfterStatusList();
        for (int i = 0; i < afterStatusList.size(); ++i) {
            final MorbidityLogAfterStatus savedEntry = afterStatusList.get(i);
            final List<DictionaryListResponse.DictionaryBean> items = SymptomDictionary.getGeneralSymptomItems();
            for (DictionaryListResponse.DictionaryBean dictBean : items) {
                if (savedEntry.equals(dictBean)) {
                    selectedAfterStatuses.add(dictBean);
                }
            }
        }
    }

    @Override
    protected void initData2() {
        // Replies come back through showDictionaries, which fills layouts 0, 1 and 3 for "135",
        // "136" and "138". "128" and "137" are fetched only when their dialog is needed.
        presenter.loadDictionaryItems("135");
        presenter.loadDictionaryItems("136");
        presenter.loadDictionaryItems("138");
    }

    /**
     * Any later change to the field's text, including a programmatic setText, marks the form as
     * changed.
     */
    private void watchTextChange(ScrollEditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dataChanged = true;
            }
        });
    }

    /**
     * 将触发因素、发作前、发作中、发作后-症状和状态 中 id 为 0 的"其他"选项的文字填充到相应的描述 EditText 中
     */
    private void fillOtherStatusTexts() {
        {
            // Only the first cause entry with id 0 is used; the loop stops there whether or not
            // its text is empty.
            final List<MorbidityLogCause> causeList = recordDto.getCauseList();
            for (int i = 0; i < causeList.size(); ++i) {
                if (causeList.get(i).getCauseId() == 0L) {
                    if (!TextUtils.isEmpty(causeList.get(i).getText())) {
                        mEtCause.setText(causeList.get(i).getText());
                    }
                    break;
                }
            }
        }
        {
            // Unlike the cause block, this loop and the two below keep running, so the last id-0
            // entry with non-empty text wins.
            final List<MorbidityLogBodyStatus> bodyStatusList = recordDto.getBodyStatusList();
            for (int i = 0; i < bodyStatusList.size(); ++i) {
                if (bodyStatusList.get(i).getStatusId() == 0L) {
                    if (!TextUtils.isEmpty(bodyStatusList.get(i).getText())) {
                        mEtBefore.setText(bodyStatusList.get(i).getText());
                    }
                }
            }
        }
        {
            final List<MorbidityLogAtStatus> atStatusList = recordDto.getAtStatusList();
            for (int i = 0; i < atStatusList.size(); ++i) {
                if (atStatusList.get(i).getStatusId() == 0L) {
                    if (!TextUtils.isEmpty(atStatusList.get(i).getText())) {
                        mEtDuring.setText(atStatusList.get(i).getText());
                    }
                }
            }
        }
        {
            final List<MorbidityLogAfterStatus> afterStatusList = recordDto.getAfterStatusList();
            for (int i = 0; i < afterStatusList.size(); ++i) {
                if (afterStatusList.get(i).getStatusId() == 0L) {
                    if (!TextUtils.isEmpty(afterStatusList.get(i).getText())) {
                        mEtAfter.setText(afterStatusList.get(i).getText());
                    }
                }
            }
        }
    }

    /**
     * 绑定诱因的tag
     *
     * @param selectedBeans 先前已选中的节点
     * @param bindBeans     当前要绑定的节点
     * @param categoryCode  字典分类编码
     */
    private void bindCauseTags(List<MorbidityLogCause> selectedBeans, ArrayList<DictionaryListResponse.DictionaryBean> bindBeans, String categoryCode) {
        // Redraws the cause row from the fresh dictionary, then marks the saved ids. A null or
        // empty list keeps whatever tags are already there.
        if (bindBeans != null && !bindBeans.isEmpty()) {
            mTagLayout0.removeAllViews();
            for (DictionaryListResponse.DictionaryBean bean : bindBeans) {
                mTagLayout0.addView(createTagView(bean, categoryCode));
            }
        }
        /* 绑定所有先前已被选中的 */
        if (selectedBeans == null || selectedBeans.isEmpty()) {
            return;
        }
        for (int i = 0; i < selectedBeans.size(); i++) {
            // Each saved id is compared as a long value with every tag's dictId, which
            // createTagView stored as the view tag.
            final Long dictId = selectedBeans.get(i).getCauseId();
            //根据dictId，在界面中找到已经加载的节点，并设置为selected
            for (int j = 0; j < mTagLayout0.getChildCount(); j++) {
                // Every child here comes from createTagView, so it is a TextView whose tag is a
                // Long.
                final TextView childAt = (TextView) mTagLayout0.getChildAt(j);
                final Long tag = (Long) childAt.getTag();
                if (dictId.longValue() == tag.longValue()) {
                    childAt.setSelected(true);
                }
            }
        }
    }

    /**
     * 绑定发作前状态的tag
     *
     * @param selectedBeans 先前已选中的节点
     * @param bindBeans     当前要绑定的节点
     * @param categoryCode  字典分类编码
     */
    private void bindBodyStatusTags(List<MorbidityLogBodyStatus> selectedBeans, ArrayList<DictionaryListResponse.DictionaryBean> bindBeans, String categoryCode) {
        // Same steps as bindCauseTags, applied to the before-state row.
        if (bindBeans != null && !bindBeans.isEmpty()) {
            mTagLayout1.removeAllViews();
            for (DictionaryListResponse.DictionaryBean bean : bindBeans) {
                mTagLayout1.addView(createTagView(bean, categoryCode));
            }
        }
        /* 绑定所有先前已被选中的 */
        if (selectedBeans == null || selectedBeans.isEmpty()) {
            return;
        }
        for (int i = 0; i < selectedBeans.size(); i++) {
            // The id is read as a primitive long and compared with the tag Long, which is unboxed
            // for the comparison.
            final long dictId = selectedBeans.get(i).getStatusId();
            //根据dictId，在界面中找到已经加载的节点，并设置为selected
            for (int j = 0; j < mTagLayout1.getChildCount(); j++) {
                final TextView childAt = (TextView) mTagLayout1.getChildAt(j);
                final Long tag = (Long) childAt.getTag();
                if (dictId == tag) {
                    childAt.setSelected(true);
                }
            }
        }
    }

    /**
     * 绑定发作中状态的tag
     */
    private void bindAtStatusTags() {
        // The layout is always cleared, so an empty selection shows no tags.
        mTagLayout2.removeAllViews();
        // Each tag is one chosen bean, shown as selected. Clicking it removes the bean instead of
        // toggling it.
        if (selectedAtStatuses != null && !selectedAtStatuses.isEmpty()) {
            for (int i = 0; i < selectedAtStatuses.size(); i++) {
                final View tagView = createTagView(selectedAtStatuses.get(i), "137");
                tagView.setSelected(true);
                final DictionaryListResponse.DictionaryBean bean = selectedAtStatuses.get(i);
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The view is found again by its dictId tag. findViewWithTag returns the
                        // first match, so two chosen beans with one id would remove only one view.
                        final View view = mTagLayout2.findViewWithTag(tagView.getTag());
                        mTagLayout2.removeView(view);
                        selectedAtStatuses.remove(bean);
                        final String parentId = bean.getParentId().toString();
                        // Keeps the grouped map in step, so reopening the dialog no longer shows
                        // the removed bean as chosen.
                        beansByParentId.get(parentId).remove(bean);/* 同步移除对话框中的选中数据 */
                    }
                });
                mTagLayout2.addView(tagView);
            }
        }
    }

    /**
     * 绑定发作后状态的tag
     *
     * @param selectedBeans 先前已选中的节点
     * @param bindBeans     当前要绑定的节点
     * @param categoryCode  字典分类编码
     */
    private void bindAfterStatusTags(List<MorbidityLogAfterStatus> selectedBeans, ArrayList<DictionaryListResponse.DictionaryBean> bindBeans, String categoryCode) {
        // Same steps as bindCauseTags, applied to the after-state row.
        if (bindBeans != null && !bindBeans.isEmpty()) {
            mTagLayout3.removeAllViews();
            for (DictionaryListResponse.DictionaryBean bean : bindBeans) {
                mTagLayout3.addView(createTagView(bean, categoryCode));
            }
        }
        /* 绑定所有先前已被选中的 */
        if (selectedBeans == null || selectedBeans.isEmpty()) {
            return;
        }
        for (int i = 0; i < selectedBeans.size(); i++) {
            final Long dictId = selectedBeans.get(i).getStatusId();
            //根据dictId，在界面中找到已经加载的节点，并设置为selected
            for (int j = 0; j < mTagLayout3.getChildCount(); j++) {
                final TextView childAt = (TextView) mTagLayout3.getChildAt(j);
                final Long tag = (Long) childAt.getTag();
                if (dictId.longValue() == tag.longValue()) {
                    childAt.setSelected(true);
                }
            }
        }
    }

    /**
     * Click handler for tags made by createTagView. It flips the tag's selected state and colour
     * and mirrors that flip in the list that matches categoryCode.
     */
    private final class TagClickListener implements android.view.View.OnClickListener {
        final String categoryCode;
        final DictionaryListResponse.DictionaryBean bean;

        TagClickListener(String categoryCode, DictionaryListResponse.DictionaryBean bean) {
            this.categoryCode = categoryCode;
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // The form counts as changed even when the bean is null and nothing else happens.
            dataChanged = true;
            final TextView textView = (TextView) v;
            if (bean == null) {
                return;
            }
            // selected is the state before this click. It picks the new colour and tells
            // updateSelection whether to remove or add.
            final boolean selected = textView.isSelected();
            textView.setTextColor(!selected ? AppResources.getColor(R.color.colorPrimary) : AppResources.getColor(R.color.unselected_text_color));
            textView.setSelected(!selected);
            // Only the three tag-row codes change a list; any other code, such as "137", only
            // flips the view.
            switch (categoryCode) {
                case "135": {
                    updateSelection(selectedCauses, bean, selected);
                    break;
                }
                case "136": {
                    updateSelection(selectedBodyStatuses, bean, selected);
                    break;
                }
                case "138": {
                    updateSelection(selectedAfterStatuses, bean, selected);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * selected is the previous state: true removes the first equal bean, and false appends it, so
     * a bean added twice needs two removals.
     */
    private static void updateSelection(List<DictionaryListResponse.DictionaryBean> beans, DictionaryListResponse.DictionaryBean bean, boolean selected) {
        if (selected) {
            beans.remove(bean);
        } else {
            beans.add(bean);
        }
    }

    private TextView createTagView(DictionaryListResponse.DictionaryBean bean, String categoryCode) {
        // Inflated without a parent; the FlowLayout that adds it supplies the layout params.
        final TextView tagView = (TextView) LayoutInflater.from(context).inflate(R.layout.view_tag_item, null);
        tagView.setText(bean.getName());
        // The view id is the dictId cut to int, while the tag keeps the full Long for the id
        // lookups in the bind methods and findViewWithTag.
        tagView.setId(bean.getDictId().intValue());
        tagView.setTag(bean.getDictId());
        tagView.setOnClickListener(new TagClickListener(categoryCode, bean));
        return tagView;
    }

    @OnClick(R.id.btn_submit)
    public void submit() {
        // validateInput has already shown its own specific warning, so a failed check shows two
        // messages.
        if (!validateInput()) {
            ToastUtils.showWarning("请完善信息");
            return;
        }
        showLoading();
        final String record = collectRecord();
        presenter.saveMorbidityLog(record);
    }

    /**
     * Writes the current selection back into recordDto and returns it as JSON. Every list is
     * rebuilt from scratch, so deselected beans drop out.
     */
    private String collectRecord() {
        final String dateString = mRlDate.getContent();
        //-- 发作开始时间&类型
        final MorbidityLog log = recordDto.getMorbidityLog();
        log.setMorbidityTime(dateString);
        // A saved type is kept as it is unless the type dialog picked a new one during this edit.
        if (selectedAttackType != null) {
            log.setMorbidityType(selectedAttackType.getDictId());/** 发作类型，字典表ID */
            log.setMorbidityTypeName(selectedAttackType.getName());
        }
        //-- 持续时间&类型
        log.setType(2);
        log.setPatientId(userInfo.getUserId());
        // The widget text, for example "00:05:30", becomes 330 seconds in continueSecond before it
        // is copied into the log.
        final String text = mRlContinueTime.getContent();
        parseDuration(text);
        log.setContinueSecond(continueSecond);
        recordDto.setMorbidityLog(log);
        //----------------------------------------------------------------------------------
        {
            // Each chosen bean becomes an entry with its dictId and name. Free text goes in as an
            // extra entry with id 0 and name "其他", the shape fillOtherStatusTexts reads back.
            final List<MorbidityLogCause> causeList = new ArrayList<>();
            for (DictionaryListResponse.DictionaryBean bean : selectedCauses) {
                final MorbidityLogCause cause = new MorbidityLogCause(bean.getDictId(), bean.getName());
                causeList.add(cause);
            }
            // Blank or space-only text adds no entry, and any text that is saved is trimmed.
            if (!TextUtils.isEmpty(mEtCause.getText().toString().trim())) {
                final MorbidityLogCause cause = new MorbidityLogCause(0L, "其他", mEtCause.getText().toString().trim());
                causeList.add(cause);
            }
            recordDto.setCauseList(causeList);
        }
        //---------------------------------------------------------------------------------------------
        {
            final List<MorbidityLogBodyStatus> bodyStatusList = new ArrayList<>();
            for (DictionaryListResponse.DictionaryBean bean : selectedBodyStatuses) {
                final MorbidityLogBodyStatus bodyStatus = new MorbidityLogBodyStatus(bean.getDictId(), bean.getName());
                bodyStatusList.add(bodyStatus);
            }
            // The list is set on the DTO before the free-text entry is added, but it is the same
            // list object, so that entry is still sent.
            recordDto.setBodyStatusList(bodyStatusList);
            if (!TextUtils.isEmpty(mEtBefore.getText().toString().trim())) {
                final MorbidityLogBodyStatus bodyStatus = new MorbidityLogBodyStatus(0L, "其他", mEtBefore.getText().toString().trim());
                bodyStatusList.add(bodyStatus);
            }
        }
        //---------------------------------------------------------------------------------------------
        {
            final List<MorbidityLogAtStatus> atStatusList = new ArrayList<>();
            for (DictionaryListResponse.DictionaryBean bean : selectedAtStatuses) {
                final MorbidityLogAtStatus atStatus = new MorbidityLogAtStatus(bean.getDictId(), bean.getName());
                atStatusList.add(atStatus);
            }
            if (!TextUtils.isEmpty(mEtDuring.getText().toString().trim())) {
                final MorbidityLogAtStatus atStatus = new MorbidityLogAtStatus(0L, "其他", mEtDuring.getText().toString().trim());
                atStatusList.add(atStatus);
            }
            recordDto.setAtStatusList(atStatusList);
        }
        //---------------------------------------------------------------------------------------------
        {
            final List<MorbidityLogAfterStatus> afterStatusList = new ArrayList<>();
            for (DictionaryListResponse.DictionaryBean bean : selectedAfterStatuses) {
                final MorbidityLogAfterStatus afterStatus = new MorbidityLogAfterStatus(bean.getDictId(), bean.getName());
                afterStatusList.add(afterStatus);
            }
            if (!TextUtils.isEmpty(mEtAfter.getText().toString().trim())) {
                final MorbidityLogAfterStatus afterStatus = new MorbidityLogAfterStatus(0L, "其他", mEtAfter.getText().toString().trim());
                afterStatusList.add(afterStatus);
            }
            recordDto.setAfterStatusList(afterStatusList);
        }
        //----------------------------------------------------------------------------------
        return GsonHolder.getInstance().getGson().toJson(recordDto);
    }

    /**
     * Checks the three widget texts in order and stops at the first empty one with its own
     * warning.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(mRlDate.getContent())) {
            ToastUtils.showWarning("请选择发作时间");
            return false;
        }
        if (TextUtils.isEmpty(mRlType.getContent())) {
            ToastUtils.showWarning("请选择发作类型");
            return false;
        }
        if (TextUtils.isEmpty(mRlContinueTime.getContent())) {
            ToastUtils.showWarning("请填写发作时长");
            return false;
        }
        return true;
    }

    /**
     * 显示发作中症状的选择对话框，确认后刷新发作中状态的tag
     */
    private void showAddRecordDialog(ArrayList<DictionaryListResponse.DictionaryBean> beans, String categoryCode) {
        // Only the during category opens the dialog; any other code is ignored.
        if ("137".equals(categoryCode)) {
            new AddRecordDialog.Builder(getFragmentManager())
                    .setTitle("发作中症状")
                    .useDefaultStyle()
                    .setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                    .setViewInitializer((DialogViewHelper helper, View view, PDialog dialog) -> {
                        final AddRecordDialog recordDialog = (AddRecordDialog) dialog;
                        // The dialog receives the full during list and the current grouped
                        // selection.
                        recordDialog.setData(beans, beansByParentId);
                    })
                    .setClickIds(R.id.tv_confirm).setClickListener((DialogViewHelper helper, View view, PDialog dialog) -> {
                final AddRecordDialog recordDialog = (AddRecordDialog) dialog;
                // The dialog's map becomes the new state. The flat list is rebuilt from all its
                // groups, so its order follows the map's iteration order.
                beansByParentId = recordDialog.getSelectedTags();
                selectedAtStatuses.clear();
                for (List<DictionaryListResponse.DictionaryBean> temp : beansByParentId.values()) {
                    selectedAtStatuses.addAll(temp);
                }
                bindAtStatusTags();
                recordDialog.dismiss();
                dataChanged = true;
            }).show();
        }
    }

    private void showAddRecordTypeDialog(ArrayList<DictionaryListResponse.DictionaryBean> attackTypes) {
        // The dialog height comes from a dimension resource, and its width fills the screen.
        final int height = (int) AppResources.getDimen(R.dimen.px488);
        new AddRecordTypeDialog.Builder(getFragmentManager()).setTitle("选择发作类型").useDefaultStyle().setSize(WindowManager.LayoutParams.MATCH_PARENT, height)
                .setViewInitializer((DialogViewHelper helper, View view, PDialog dialog) -> {
                    final AddRecordTypeDialog dialog1 = (AddRecordTypeDialog) dialog;
                    // Reads the field, which showDictionaries and selectAttackType pass in as the
                    // same list.
                    dialog1.setData(this.attackTypes);
                }).setClickIds(R.id.wheel_dialog_cancel, R.id.wheel_dialog_confirm).setClickListener((DialogViewHelper helper, View view, PDialog dialog) -> {
            final AddRecordTypeDialog dialog1 = (AddRecordTypeDialog) dialog;
            switch (view.getId()) {
                case R.id.wheel_dialog_cancel: {
                    dialog.dismiss();
                    break;
                }
                case R.id.wheel_dialog_confirm: {
                    // The wheel index picks the bean from attackTypes, so the dialog must list
                    // them in that same order.
                    final int selectedItem = dialog1.getSelectedItem();
                    selectedAttackType = this.attackTypes.get(selectedItem);
                    mRlType.setContent(selectedAttackType.getName());
                    dialog.dismiss();
                    break;
                }
            }
        }).show();
    }

    /**
     * 获取提交结果
     */
    @Override
    public void showResult(ApiResponse response) {
        hideLoading();
        // Code 200 posts a current-month event so other screens can refresh, then closes this
        // page. Any other code shows the server's message and keeps the form open.
        if (response.getCode() == 200) {
            ToastUtils.showResId(R.string.str_submit_success);
            EventPoster.getInstance().postCurrentMonth();
            //关闭当前页面
            popChild();
        } else {
            ToastUtils.showError(response.getMsg());
        }
    }

    @Override
    public void showDictionaries(ApiResponse<DictionaryListResponse> response, String categoryCode) {
        // Hides the loading shown by selectAttackType or addDuringRecord; a failed or empty reply
        // then does nothing more.
        hideLoading();
        if (response.getCode() != 200) {
            return;
        }
        final ArrayList<DictionaryListResponse.DictionaryBean> dictionaryBeans = response.getData().getRows();
        if (dictionaryBeans == null || dictionaryBeans.isEmpty()) {
            return;
        }
        // Each code goes to its own row or dialog, and an unknown code is ignored.
        switch (categoryCode) {
            case "128": {
                // Cached so later clicks on the type row open the dialog without a request.
                this.attackTypes = dictionaryBeans;
                showAddRecordTypeDialog(this.attackTypes);
                break;
            }
            case "135": {
                // Pre-selection uses the saved DTO lists, not the selected-bean lists, so the tags
                // match what the record held when the page opened.
                final List<MorbidityLogCause> selectedBeans = recordDto.getCauseList();
                bindCauseTags(selectedBeans, dictionaryBeans, categoryCode);
                break;
            }
            case "136": {
                final List<MorbidityLogBodyStatus> selectedBeans = recordDto.getBodyStatusList();
                bindBodyStatusTags(selectedBeans, dictionaryBeans, categoryCode);
                break;
            }
            case "137": {
                // Cached for addDuringRecord, so a second open skips the request.
                this.duringRecords = dictionaryBeans;
                showAddRecordDialog(duringRecords, categoryCode);
                break;
            }
            case "138": {
                final List<MorbidityLogAfterStatus> selectedBeans = recordDto.getAfterStatusList();
                bindAfterStatusTags(selectedBeans, dictionaryBeans, categoryCode);
                break;
            }
        }
    }

    @Override
    public void showMessage(String message) {
        hideLoading();
        ToastUtils.showError(message);
    }

    /**
     * For example, 3723 s gives 3723/3600 = 1 h, 123/60 = 2 min and 123 % 60 = 3 s, which formats
     * as "01:02:03". Hours are not capped at 23.
     */
    private String formatSeconds(Integer continueSecond) {
        final int hour = continueSecond / 3600;
        final int minutes = (continueSecond % 3600) / 60;
        // Taking % 3600 first gives the same seconds as % 60 alone.
        final int second = continueSecond % 3600 % 60;
        return padTwoDigits(hour) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(second);
    }

    private String padTwoDigits(int digit) {
        // Pads one-digit values only: 7 gives "07", 12 stays "12" and 123 stays "123".
        return (digit < 10 ? "0" : "") + digit;
    }

    /**
     * 选择日期
     */
    @OnClick(R.id.rl_date)
    public void selectDate() {
        // Opens a date-time picker seeded from the widget, or from the current time when the
        // widget is empty.
        new DatePickerDialog.Builder(getFragmentManager()).useDefaultStyle()
                .setViewInitializer((DialogViewHelper helper, View view, PDialog dialog) -> {
                    final DatePickerDialog pickerDialog = (DatePickerDialog) dialog;
                    final Date date;
                    if (TextUtils.isEmpty(mRlDate.getContent())) {
                        date = new Date();
                    } else {
                        // Uses the same pattern as the format in the confirm step, so a picked
                        // value reopens unchanged.
                        date = DateUtils.parseDateWithPattern(mRlDate.getContent(), "yyyy-MM-dd HH:mm:ss");
                    }
                    // Selectable years run from 1896 to the current year.
                    pickerDialog.setYearRange(1896, Calendar.getInstance().get(Calendar.YEAR))
                            .setPickerMode(2)
                            .setCyclic(false)
                            .setDate(date);
                }).setClickIds(R.id.tv_confirm).setClickListener((DialogViewHelper helper, View view, PDialog dialog) -> {
            final DatePickerDialog pickerDialog = (DatePickerDialog) dialog;
            final Date date = pickerDialog.getDate();
            if (date == null) {
                return;
            }
            // A future time is refused with a hint, and the dialog stays open.
            if (date.getTime() > System.currentTimeMillis()) {
                ToastUtils.showBottom("所选时间超过当前时间");
                return;
            }
            mRlDate.setContent(DateUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss"));
            pickerDialog.dismiss();
            dataChanged = true;
        }).show();
    }

    /**
     * 选择发作类型
     */
    @OnClick(R.id.rl_type)
    public void selectAttackType() {
        // The first click fetches "128", and the reply opens the dialog from showDictionaries;
        // later clicks use the cached list.
        if (attackTypes == null || attackTypes.isEmpty()) {
            showLoading();
            presenter.loadDictionaryItems("128");
            return;
        }
        showAddRecordTypeDialog(attackTypes);
    }

    /**
     * 将 时:分:秒 解析为秒数并写入 continueSecond
     *
     * @return continue seconds
     */
    private long parseDuration(String time) {
        // Needs three colon-separated integers such as "01:02:03"; fewer parts or non-digit parts
        // throw.
        final String[] split = time.split(":");
        final int hour = Integer.parseInt(split[0]);
        final int minute = Integer.parseInt(split[1]);
        final int second = Integer.parseInt(split[2]);
        // Reset first so a second call does not add to the previous total; for example, "01:02:03"
        // gives 3600 + 120 + 3 = 3723.
        continueSecond = 0;
        // Zero or negative parts add nothing to the total.
        if (hour > 0) {
            continueSecond += (hour * 60 * 60);
        }
        if (minute > 0) {
            continueSecond += (minute * 60);
        }
        if (second > 0) {
            continueSecond += second;
        }
        return continueSecond;
    }

    @OnClick(R.id.cl_continue_time)
    public void fillContinueTime() {
        // Opens a picker for the duration in hours, minutes and seconds, seeded from the widget
        // text once continueSecond has been set.
        new DatePickerDialog.Builder(getFragmentManager()).useDefaultStyle().setViewInitializer((DialogViewHelper helper, View view, PDialog dialog) -> {
            final Date date;
            final DatePickerDialog pickerDialog = (DatePickerDialog) dialog;
            // Today's date at 00:00:00 stands for a zero duration; only the clock part is used
            // afterwards.
            if (continueSecond == null) {
                final Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                date = c.getTime();
            } else {
                date = DateUtils.parseDateWithPattern(mRlContinueTime.getContent(), "HH:mm:ss");
            }
            pickerDialog.setPickerMode(4).setCyclic(false).setDate(date);
        }).setClickIds(R.id.tv_confirm).setClickListener((DialogViewHelper helper, View view, PDialog dialog) -> {
            final DatePickerDialog pickerDialog = (DatePickerDialog) dialog;
            final Date date = pickerDialog.getDate();
            // Only the clock fields are kept, for example "00:05:30".
            final String time = DateUtils.formatDate(date, "HH:mm:ss");
            parseDuration(time);
            // A zero duration is refused with a warning. continueSecond is left at 0 and the
            // widget keeps its old text, so the next open parses that text.
            if (continueSecond <= 0) {
                ToastUtils.showWarning("发作时长必须大于0");
                return;
            }
            Logger.debug("mContinueTimeSecond(多少s) : " + continueSecond);
            mRlContinueTime.setContent(time);
            pickerDialog.dismiss();
            dataChanged = true;
        }).show();
    }

    /**
     * 加入发作过程中的状态
     */
    @OnClick(R.id.iv_add_during)
    public void addDuringRecord() {
        // Uses the cached list when it has items; otherwise it fetches "137", and showDictionaries
        // opens the dialog.
        if (duringRecords != null && !duringRecords.isEmpty()) {
            showAddRecordDialog(duringRecords, "137");
            return;
        }
        showLoading();
        presenter.loadDictionaryItems("137");
    }

    @Override
    public boolean B() {
        // Typed free text sets dataChanged too, so text-only edits also ask before closing.
        // Returning true always consumes the back press.
        if (!dataChanged) {
            popChild();
        } else {
            // Only the right-hand button is wired here; it leaves the page and then dismisses the
            // dialog.
            new TitleDialog.Builder(getFragmentManager()).setTitle("确定退出本次编辑？").setNegativeText("取消").setPositiveText("确定")
                    .setClickIds(R.id.btn_right).setClickListener((DialogViewHelper helper, View view, PDialog dialog) -> {
                popChild();
                dialog.dismiss();
            }).show();
        }
        return true;
    }

    /**
     * Set in onCreateView and cleared in onDestroyView.
     */
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding runs on the view the base class built, so the layout from getLayoutId must
        // contain every bound id.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset stop a second destroy from unbinding twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_close;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_record;
    }
}
