/*
 * Edits an existing attack record that arrives as a serialized MorbidityLogDTO. initData copies
 * its time, type, duration and free-text entries into the widgets and seeds the four selection
 * lists, while initData2 asks the DictionaryPresenter for each tag dictionary code. Each reply
 * reaches showDictionaries, which renders that code's items as clickable tags in their own
 * FlowLayout and marks those already in the record; tag clicks then add or remove beans in the
 * matching selection list. On submit, buildRecordJson writes the widgets and lists back into the
 * same DTO and sends it as JSON through saveMorbidityLog. The dataChanged flag, set by text edits,
 * tag clicks and confirmed pickers, decides whether leaving asks for confirmation.
 */
package com.syrotix.baou.module.home.course;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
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
import com.syrotix.baou.widget.dialog.AddRecordTypeDialog;
import com.syrotix.baou.widget.dialog.DatePickerDialog;
import com.syrotix.baou.widget.dialog.TitleDialog;
import com.nex3z.flowlayout.FlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 编辑发作记录
 */
public class NewModifyRecordFragment extends SupportFragment<DictionaryContract.Presenter> implements DictionaryContract.View2 {

    /**
     * Row showing the attack type name; tapping it runs selectAttackType, and the confirm button
     * of the type dialog rewrites its text.
     */
    @BindView(R.id.rl_type)
    SettingItemWidget mRlType;

    /**
     * Row holding the attack time as text; selectDate writes and parses it as yyyy-MM-dd HH:mm:ss,
     * and buildRecordJson sends this text as the morbidity time unchanged.
     */
    @BindView(R.id.rl_date)
    SettingItemWidget mRlDate;

    /**
     * Row holding the duration as HH:mm:ss text; parseContinueTime splits exactly this text on
     * submit, so it must keep three colon-separated numeric parts.
     */
    @BindView(R.id.rl_continue_time)
    SettingItemWidget mRlContinueTime;

    /**
     * Tag rows: layout 0 takes dictionary code 135, layout 1 code 136, layout 3 code 138, and
     * layouts 11 to 16, 171 to 173 and 18 take the ten 137 sub-codes as mapped in
     * showAtStatusTags.
     */
    @BindView(R.id.tag_layout_0)
    FlowLayout mTagLayout0;
    @BindView(R.id.tag_layout_1)
    FlowLayout mTagLayout1;
    @BindView(R.id.tag_layout_11)
    FlowLayout mTagLayout11;
    @BindView(R.id.tag_layout_12)
    FlowLayout mTagLayout12;
    @BindView(R.id.tag_layout_13)
    FlowLayout mTagLayout13;
    @BindView(R.id.tag_layout_14)
    FlowLayout mTagLayout14;
    @BindView(R.id.tag_layout_15)
    FlowLayout mTagLayout15;
    @BindView(R.id.tag_layout_16)
    FlowLayout mTagLayout16;
    @BindView(R.id.tag_layout_171)
    FlowLayout mTagLayout171;
    @BindView(R.id.tag_layout_172)
    FlowLayout mTagLayout172;
    @BindView(R.id.tag_layout_173)
    FlowLayout mTagLayout173;
    @BindView(R.id.tag_layout_18)
    FlowLayout mTagLayout18;
    @BindView(R.id.tag_layout_3)
    FlowLayout mTagLayout3;

    /**
     * Free-text boxes for cause, before, during and after; buildRecordJson stores any trimmed
     * non-empty text as an extra entry with id 0 and name 其他, which is the id fillExtraTexts looks
     * for when reading them back.
     */
    @BindView(R.id.et_cause)
    ScrollEditText mEtCause;
    @BindView(R.id.et_before)
    ScrollEditText mEtBefore;
    @BindView(R.id.et_during)
    ScrollEditText mEtDuring;
    @BindView(R.id.et_after)
    ScrollEditText mEtAfter;

    /**
     * Record under edit, taken from the arguments; buildRecordJson mutates and serializes this
     * same object, so it must be non-null by submit time.
     */
    private MorbidityLogDTO logDto;

    /**
     * Duration in seconds; stays null until parseContinueTime runs, which happens only when a
     * duration picker is confirmed or on submit.
     */
    private Integer continueSecond;

    /**
     * Type picked in the dialog; while null, buildRecordJson leaves the record's existing type id
     * and name untouched.
     */
    private DictionaryListResponse.DictionaryBean selectedType;

    /**
     * Empty until the code 128 reply arrives; while empty, selectAttackType requests it instead of
     * opening the dialog.
     */
    private ArrayList<DictionaryListResponse.DictionaryBean> attackTypes = new ArrayList<>(); // 发作类型

    /**
     * The four selection lists hold the dictionary beans sent on submit; initData seeds them from
     * the record and tag clicks add or remove entries.
     */
    private ArrayList<DictionaryListResponse.DictionaryBean> selectedCauses = new ArrayList<>(); // 所选择的可疑诱发因素

    private ArrayList<DictionaryListResponse.DictionaryBean> selectedBodyStatuses = new ArrayList<>(); // 所选择的发作前症状

    private ArrayList<DictionaryListResponse.DictionaryBean> selectedAtStatuses = new ArrayList<>(); // 所选择的发作时症状

    private ArrayList<DictionaryListResponse.DictionaryBean> selectedAfterStatuses = new ArrayList<>(); // 所选择的发作后症状

    /**
     * Cleared again at the end of the record loading in initData, so only changes made after
     * loading count.
     */
    private boolean dataChanged = false;    // 数据是否有变化

    /**
     * Marks the form changed after every text change, including programmatic setText calls, which
     * is why initData clears the flag after filling the boxes.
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
     * isSelected is the tag state before the click: a tag that was selected has its bean removed,
     * one that was not has it added. List.remove drops only the first equal bean, so a bean
     * present twice needs two removals.
     */
    private static void updateSelection(List<DictionaryListResponse.DictionaryBean> selection, DictionaryListResponse.DictionaryBean bean, boolean isSelected) {
        if (isSelected) selection.remove(bean);
        else selection.add(bean);
    }

    @Override
    protected void initView() {
        // The presenter gets this fragment as its view; initData2, submit and selectAttackType all
        // call into it.
        presenter = new DictionaryPresenter(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle3("修改发作记录");
    }

    @Override
    protected void initData() {
        // 动态设置标题背景颜色
        getTitleBar().getToolbar().setBackgroundResource(R.drawable.shape_sheet_bg_round_white);
        watchTextChange(mEtCause);
        watchTextChange(mEtBefore);
        watchTextChange(mEtDuring);
        watchTextChange(mEtAfter);
        // With no arguments or no morbidityLogDTO entry the method stops here, leaving logDto null
        // and the selection lists empty.
        if (getArguments() == null) return;
        Serializable serializable = getArguments().getSerializable("morbidityLogDTO");
        if (serializable == null) return;
        logDto = (MorbidityLogDTO) serializable;
        MorbidityLog morbidityLog = logDto.getMorbidityLog();
        if (morbidityLog != null) {
            // Null parts of the record are skipped as a whole, leaving the three rows empty so
            // validateInput will block submit.
            mRlDate.setContent(morbidityLog.getMorbidityTime());
            mRlType.setContent(morbidityLog.getMorbidityTypeName());
            // Stored seconds are shown as HH:mm:ss, e.g. 3725 shows as 01:02:05.
            mRlContinueTime.setContent(formatDuration(morbidityLog.getContinueSecond()));
        }
        fillExtraTexts(); // 填充额外文本值
        // The setText calls in fillExtraTexts fire the watchers registered above, so the flag is
        // reset here to treat the loaded state as unchanged.
        dataChanged = false;

        // 根据已有记录预先填入所选择的字典项
        List<MorbidityLogCause> morbidityLogCauses = logDto.getCauseList();
        // Each cause entry is compared with every trigger item from SymptomDictionary, and every
        // item the entry reports equal to is added, so one entry can add several items or none;
        // matching depends on MorbidityLogCause.equals accepting a DictionaryBean.
        for (int i = 0; i < morbidityLogCauses.size(); i++) {
            MorbidityLogCause cause = morbidityLogCauses.get(i);
            for (DictionaryListResponse.DictionaryBean item : SymptomDictionary.getTriggerItems()) {
                if (cause.equals(item)) {
                    selectedCauses.add(item);
                }
            }
        }
        // Same matching for before-attack entries against the state items.
        List<MorbidityLogBodyStatus> morbidityLogBodyStatuses = logDto.getBodyStatusList();
        for (int i = 0; i < morbidityLogBodyStatuses.size(); i++) {
            MorbidityLogBodyStatus bodyStatus = morbidityLogBodyStatuses.get(i);
            for (DictionaryListResponse.DictionaryBean item : SymptomDictionary.getStateItems()) {
                if (bodyStatus.equals(item)) {
                    selectedBodyStatuses.add(item);
                }
            }
        }
        // Same matching for during-attack entries against the detailed symptom items; all ten 137
        // sub-codes share this one selection list.
        List<MorbidityLogAtStatus> morbidityLogAtStatuses = logDto.getAtStatusList();
        for (int i = 0; i < morbidityLogAtStatuses.size(); i++) {
            MorbidityLogAtStatus atStatus = morbidityLogAtStatuses.get(i);
            for (DictionaryListResponse.DictionaryBean item : SymptomDictionary.getDetailedSymptomItems()) {
                if (atStatus.equals(item)) {
                    selectedAtStatuses.add(item);
                }
            }
        }
        // Same matching for after-attack entries against the general symptom items.
        List<MorbidityLogAfterStatus> morbidityLogAfterStatuses = logDto.getAfterStatusList();
        for (int i = 0; i < morbidityLogAfterStatuses.size(); i++) {
            MorbidityLogAfterStatus atStatus = morbidityLogAfterStatuses.get(i);
            for (DictionaryListResponse.DictionaryBean item : SymptomDictionary.getGeneralSymptomItems()) {
                if (atStatus.equals(item)) {
                    selectedAfterStatuses.add(item);
                }
            }
        }
    }

    /**
     * Requests each tag dictionary by code; every reply is routed by its code in showDictionaries,
     * so each layout is filled independently of the others.
     */
    @Override
    protected void initData2() {
        // 获取诱因字典数据
        presenter.loadDictionaryItems("135");
        // 获取发作前状态字典数据
        presenter.loadDictionaryItems("136");
        // 获取发作时状态字典数据
        presenter.loadDictionaryItems("137001");
        // Each 137 sub-code gets its own request and its own FlowLayout, but clicks on all of them
        // update selectedAtStatuses.
        presenter.loadDictionaryItems("137002");
        presenter.loadDictionaryItems("137003");
        presenter.loadDictionaryItems("137004");
        presenter.loadDictionaryItems("137005");
        presenter.loadDictionaryItems("137006");
        presenter.loadDictionaryItems("137007001");
        presenter.loadDictionaryItems("137007002");
        presenter.loadDictionaryItems("137007003");
        presenter.loadDictionaryItems("137008");
        // 获取发作后状态字典数据
        presenter.loadDictionaryItems("138");
    }

    // 填充文本
    private void fillExtraTexts() {
        // Free-text entries are those with id 0. For causes only the first id 0 entry is
        // considered, because the loop breaks there even when its text is empty.
        List<MorbidityLogCause> morbidityLogCauses = logDto.getCauseList();
        for (int i = 0; i < morbidityLogCauses.size(); i++) {
            if (morbidityLogCauses.get(i).getCauseId() == 0) {
                if (!TextUtils.isEmpty(morbidityLogCauses.get(i).getText())) {
                    mEtCause.setText(morbidityLogCauses.get(i).getText());
                }
                break;
            }
        }
        // The status loops do not break, so when several id 0 entries have text, the last one ends
        // up in the box.
        List<MorbidityLogBodyStatus> morbidityLogBodyStatuses = logDto.getBodyStatusList();
        for (int i = 0; i < morbidityLogBodyStatuses.size(); i++) {
            if (morbidityLogBodyStatuses.get(i).getStatusId() == 0) {
                if (!TextUtils.isEmpty(morbidityLogBodyStatuses.get(i).getText()))
                    mEtBefore.setText(morbidityLogBodyStatuses.get(i).getText());
            }
        }
        List<MorbidityLogAtStatus> morbidityLogAtStatuses = logDto.getAtStatusList();
        for (int i = 0; i < morbidityLogAtStatuses.size(); i++) {
            if (morbidityLogAtStatuses.get(i).getStatusId() == 0) {
                if (!TextUtils.isEmpty(morbidityLogAtStatuses.get(i).getText()))
                    mEtDuring.setText(morbidityLogAtStatuses.get(i).getText());
            }
        }
        List<MorbidityLogAfterStatus> morbidityLogAfterStatuses = logDto.getAfterStatusList();
        for (int i = 0; i < morbidityLogAfterStatuses.size(); i++) {
            if (morbidityLogAfterStatuses.get(i).getStatusId() == 0) {
                if (!TextUtils.isEmpty(morbidityLogAfterStatuses.get(i).getText()))
                    mEtAfter.setText(morbidityLogAfterStatuses.get(i).getText());
            }
        }
    }

    /**
     * Rebuilds the cause tags only when the reply has rows, then marks each tag whose Long tag
     * equals a record cause id; only the selected state is set here, not the text color that a
     * click applies.
     */
    private void showCauseTags(List<MorbidityLogCause> causes, ArrayList<DictionaryListResponse.DictionaryBean> beans, String dictCode) {
        if (beans != null && !beans.isEmpty()) {
            mTagLayout0.removeAllViews();
            for (DictionaryListResponse.DictionaryBean bean : beans) {
                mTagLayout0.addView(createTagView(bean, dictCode));
            }
        }
        /**
         * 将之前的选择的标签设置为选中状态
         */
        if (causes != null && !causes.isEmpty()) {
            for (int i = 0; i < causes.size(); i++) {
                Long causeId = causes.get(i).getCauseId();
                for (int j = 0; j < mTagLayout0.getChildCount(); j++) {
                    TextView item = (TextView) mTagLayout0.getChildAt(j);
                    // Both sides are unboxed with longValue so values are compared; == between two
                    // Long objects would compare references.
                    if (causeId.longValue() == ((Long) item.getTag()).longValue()) {
                        item.setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Same rebuild-and-mark steps as the cause tags, for layout 1.
     */
    private void showBodyStatusTags(List<MorbidityLogBodyStatus> statuses, ArrayList<DictionaryListResponse.DictionaryBean> beans, String dictCode) {
        if (beans != null && !beans.isEmpty()) {
            mTagLayout1.removeAllViews();
            for (DictionaryListResponse.DictionaryBean bean : beans) {
                mTagLayout1.addView(createTagView(bean, dictCode));
            }
        }
        /**
         * 将之前的选择的标签设置为选中状态
         */
        if (statuses != null && !statuses.isEmpty()) {
            for (int i = 0; i < statuses.size(); i++) {
                long statusId = statuses.get(i).getStatusId();
                for (int j = 0; j < mTagLayout1.getChildCount(); j++) {
                    TextView item = (TextView) mTagLayout1.getChildAt(j);
                    // statusId is a primitive long, so == unboxes the cast tag and compares
                    // values.
                    if (statusId == (Long) item.getTag()) {
                        item.setSelected(true);
                    }
                }
            }
        }
    }

    private void showAtStatusTags(List<MorbidityLogAtStatus> statuses, ArrayList<DictionaryListResponse.DictionaryBean> beans, String dictCode) {
        // Maps each 137 sub-code to its own FlowLayout; showDictionaries calls this only with one
        // of these ten codes.
        FlowLayout tagLayout = null;
        switch (dictCode) {
            case "137001":
                tagLayout = mTagLayout11;
                break;

            case "137002":
                tagLayout = mTagLayout12;
                break;

            case "137003":
                tagLayout = mTagLayout13;
                break;

            case "137004":
                tagLayout = mTagLayout14;
                break;

            case "137005":
                tagLayout = mTagLayout15;
                break;

            case "137006":
                tagLayout = mTagLayout16;
                break;

            case "137007001":
                tagLayout = mTagLayout171;
                break;

            case "137007002":
                tagLayout = mTagLayout172;
                break;

            case "137007003":
                tagLayout = mTagLayout173;
                break;

            case "137008":
                tagLayout = mTagLayout18;
                break;
        }
        // Rows are rebuilt only for a non-empty reply; otherwise the layout keeps whatever tags it
        // already holds and the marking below runs over those.
        if (beans != null && !beans.isEmpty()) {
            tagLayout.removeAllViews();
            for (DictionaryListResponse.DictionaryBean bean : beans) {
                tagLayout.addView(createTagView(bean, dictCode));
            }
        }

        /**
         * 将之前的选择的标签设置为选中状态
         */
        if (statuses != null && !statuses.isEmpty()) {
            for (int i = 0; i < statuses.size(); i++) {
                long statusId = statuses.get(i).getStatusId();
                for (int j = 0; j < tagLayout.getChildCount(); j++) {
                    TextView item = (TextView) tagLayout.getChildAt(j);
                    if (statusId == (Long) item.getTag()) {
                        item.setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Same rebuild-and-mark steps as the cause tags, for layout 3.
     */
    private void showAfterStatusTags(List<MorbidityLogAfterStatus> statuses, ArrayList<DictionaryListResponse.DictionaryBean> beans, String dictCode) {
        if (beans != null && !beans.isEmpty()) {
            mTagLayout3.removeAllViews();
            for (DictionaryListResponse.DictionaryBean bean : beans) {
                mTagLayout3.addView(createTagView(bean, dictCode));
            }
        }
        /**
         * 将之前的选择的标签设置为选中状态
         */
        if (statuses != null && !statuses.isEmpty()) {
            for (int i = 0; i < statuses.size(); i++) {
                Long statusId = statuses.get(i).getStatusId();
                for (int j = 0; j < mTagLayout3.getChildCount(); j++) {
                    TextView item = (TextView) mTagLayout3.getChildAt(j);
                    if (statusId.longValue() == ((Long) item.getTag()).longValue()) {
                        item.setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Each tag carries its dictId twice: as the view id narrowed to int and as the Long tag that
     * the show*Tags methods compare against record ids. Inflating with no parent means the root
     * layout params in view_tag_item are not applied.
     */
    private View createTagView(DictionaryListResponse.DictionaryBean bean, String dictCode) {
        TextView tagView = (TextView) LayoutInflater.from(context).inflate(R.layout.view_tag_item, null);
        tagView.setText(bean.getName());
        tagView.setId(bean.getDictId().intValue());
        tagView.setTag(bean.getDictId());
        tagView.setOnClickListener(new OnTagClickListener(dictCode, bean));
        return tagView;
    }

    /**
     * One listener per tag, remembering the tag's dictionary code and bean so a click knows which
     * selection list to update.
     */
    private final class OnTagClickListener implements View.OnClickListener {
        private final String dictCode;
        private final DictionaryListResponse.DictionaryBean dictBean;

        OnTagClickListener(String dictCode, DictionaryListResponse.DictionaryBean dictBean) {
            this.dictCode = dictCode;
            this.dictBean = dictBean;
        }

        @Override
        public void onClick(View v) {
            // Set before the null check, so any tag click counts as a change.
            dataChanged = true;
            TextView tagView = (TextView) v;
            if (this.dictBean == null) return;
            // Read before toggling, since updateSelection expects the prior state. Example: an
            // unselected tag turns primary color, becomes selected, and its bean is added.
            boolean isSelected = tagView.isSelected();
            tagView.setTextColor(!isSelected ? AppResources.getColor(R.color.colorPrimary) : AppResources.getColor(R.color.unselected_text_color));
            tagView.setSelected(!isSelected);
            // A code outside these cases toggles the view but changes no list.
            switch (this.dictCode) {

                case "135": // 诱因
                    updateSelection(selectedCauses, dictBean, isSelected);
                    break;

                case "136": // 发作前状态
                    updateSelection(selectedBodyStatuses, dictBean, isSelected);
                    break;

                case "138": // 发作后状态
                    updateSelection(selectedAfterStatuses, dictBean, isSelected);
                    break;

                // 发作时状态
                case "137001":
                case "137002":
                case "137003":
                case "137004":
                case "137005":
                case "137006":
                case "137007001":
                case "137007002":
                case "137007003":
                case "137008":
                    updateSelection(selectedAtStatuses, dictBean, isSelected);
                    Gson gson = new Gson();
                    // Prints the current during-attack selection as JSON to standard output.
                    System.out.println("OnTagClickListener onClick ----" + gson.toJson(NewModifyRecordFragment.this.selectedAtStatuses));
                    break;
            }
        }
    }

    @OnClick(R.id.tv_submit_prescriptions)
    public void submit() {
        // validateInput has already shown a warning naming the first empty field; this generic
        // warning follows it.
        if (!validateInput()) {
            ToastUtils.showWarning("请完善信息");
            return;
        }
        // hideLoading is called from showResult, showMessage and also showDictionaries.
        showLoading();
        // The JSON goes out through presenter.saveMorbidityLog; the outcome is shown in showResult
        // or showMessage.
        String gsonStr = buildRecordJson();
        presenter.saveMorbidityLog(gsonStr);
    }

    /**
     * Writes the form back into logDto itself and serializes it with the shared Gson; logDto and
     * its MorbidityLog must be non-null. Each list is rebuilt from scratch, with the selected
     * beans first and then one id 0 entry named 其他 for trimmed non-empty text, so emptying a box
     * drops its old free-text entry.
     */
    private String buildRecordJson() {
        String fillDate = mRlDate.getContent();
        MorbidityLog morbidityLog = logDto.getMorbidityLog();
        morbidityLog.setMorbidityTime(fillDate);
        if (selectedType != null) {
            morbidityLog.setMorbidityType(selectedType.getDictId());
            morbidityLog.setMorbidityTypeName(selectedType.getName());
        }
        // The record type is fixed to 2 on every save.
        morbidityLog.setType(2);
        // user is not declared in this class, so it comes from the base fragment.
        morbidityLog.setPatientId(user.getUserId());
        // Sets the continueSecond field from the HH:mm:ss text, e.g. 00:01:30 gives 90; the next
        // line reads the field rather than the return value.
        parseContinueTime(mRlContinueTime.getContent());
        morbidityLog.setContinueSecond(continueSecond);
        logDto.setMorbidityLog(morbidityLog);
        List<MorbidityLogCause> causeList = new ArrayList<>();
        for (DictionaryListResponse.DictionaryBean causeBean : selectedCauses) {
            MorbidityLogCause cause = new MorbidityLogCause(causeBean.getDictId(), causeBean.getName());
            causeList.add(cause);
        }
        if (!TextUtils.isEmpty(mEtCause.getText().toString().trim())) {
            MorbidityLogCause cause = new MorbidityLogCause(0L, "其他", mEtCause.getText().toString().trim());
            causeList.add(cause);
        }
        logDto.setCauseList(causeList);

        // 发作前状态
        List<MorbidityLogBodyStatus> bodyStatusList = new ArrayList<>();
        for (DictionaryListResponse.DictionaryBean statusBean : selectedBodyStatuses) {
            MorbidityLogBodyStatus brokenStatus = new MorbidityLogBodyStatus(statusBean.getDictId(), statusBean
                    .getName());
            bodyStatusList.add(brokenStatus);
        }
        logDto.setBodyStatusList(bodyStatusList);
        if (!TextUtils.isEmpty(mEtBefore.getText().toString().trim())) {
            MorbidityLogBodyStatus status = new MorbidityLogBodyStatus(0L, "其他", mEtBefore.getText().toString().trim());
            bodyStatusList.add(status);
        }

        // 发作时状态
        List<MorbidityLogAtStatus> atStatusList = new ArrayList<>();
        for (DictionaryListResponse.DictionaryBean statusBean : selectedAtStatuses) {
            MorbidityLogAtStatus atStatus = new MorbidityLogAtStatus(statusBean.getDictId(), statusBean.getName());
            atStatusList.add(atStatus);
        }

        if (!TextUtils.isEmpty(mEtDuring.getText().toString().trim())) {
            MorbidityLogAtStatus atStatus = new MorbidityLogAtStatus(0L, "其他", mEtDuring.getText().toString().trim());
            atStatusList.add(atStatus);
        }
        logDto.setAtStatusList(atStatusList);

        // 发作后状态
        List<MorbidityLogAfterStatus> afterStatusList = new ArrayList<>();
        for (DictionaryListResponse.DictionaryBean statusBean : selectedAfterStatuses) {
            MorbidityLogAfterStatus afterStatus = new MorbidityLogAfterStatus(statusBean.getDictId(), statusBean
                    .getName());
            afterStatusList.add(afterStatus);
        }

        if (!TextUtils.isEmpty(mEtAfter.getText().toString().trim())) {
            MorbidityLogAfterStatus afterStatus = new MorbidityLogAfterStatus(0L, "其他", mEtAfter.getText().toString().trim());
            afterStatusList.add(afterStatus);
        }
        logDto.setAfterStatusList(afterStatusList);
        // The JSON contains whatever other fields the loaded DTO carried, since only the fields
        // set above are overwritten.
        return GsonHolder.getInstance().getGson().toJson(logDto);
    }

    /**
     * Checks date, type and duration in that order and stops at the first empty one with its own
     * warning; only emptiness is tested, the duration text is not parsed here.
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
     * The dialog is filled from attackTypes, and confirm maps the wheel's selected index back into
     * that same list, so both must refer to the same data.
     */
    private void showRecordTypeDialog(ArrayList<DictionaryListResponse.DictionaryBean> items) {
        new AddRecordTypeDialog
                .Factory(getFragmentManager())
                .setTitle("选择发作类型")
                .useBottomAnimation()
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, (int) AppResources.getDimen(R.dimen.px488))
                .setViewInitializer((helper, view, dialog) -> {
                    AddRecordTypeDialog addRecordTypeDialog = (AddRecordTypeDialog) dialog;
                    addRecordTypeDialog.setData(attackTypes);
                })
                .setClickableIds(new int[]{R.id.wheel_dialog_cancel, R.id.wheel_dialog_confirm})
                .setClickListener((helper, view, dialog) -> {
                    AddRecordTypeDialog addRecordTypeDialog = (AddRecordTypeDialog) dialog;
                    switch (view.getId()) {
                        case R.id.wheel_dialog_cancel:
                            dialog.dismiss();
                            break;

                        case R.id.wheel_dialog_confirm:
                            // The selected index is used directly on attackTypes; the chosen bean
                            // is kept for buildRecordJson, and confirming a type does not set
                            // dataChanged.
                            selectedType = attackTypes.get(addRecordTypeDialog.getSelectedItem());
                            mRlType.setContent(selectedType.getName());
                            dialog.dismiss();
                            break;

                        default:
                            break;
                    }
                }).show3();
    }

    @Override
    public void showResult(ApiResponse entity) {
        hideLoading();
        // Code 200 means saved: a toast, a current-month event through EventPoster, then the
        // fragment pops; any other code shows the server message and keeps the form open.
        if (entity.getCode() == 200) {
            ToastUtils.showResId(R.string.str_submit_success);
            EventPoster.getInstance().postCurrentMonth();
            popChild();
        } else {
            ToastUtils.showError(entity.getMsg());
        }
    }

    /**
     * Every reply hides the loading indicator; non-200 codes and empty row lists are dropped,
     * leaving that layout as it was.
     */
    @Override
    public void showDictionaries(ApiResponse<DictionaryListResponse> entity, String dictCode) {
        hideLoading();
        if (entity.getCode() != 200) return;
        ArrayList<DictionaryListResponse.DictionaryBean> rows = entity.getData().getRows();
        if (rows == null || rows.isEmpty()) return;
        switch (dictCode) {

            // Code 128 arrives only after selectAttackType requested it, so this reply both caches
            // the types and opens the picker.
            case "128": // 发作类型
                this.attackTypes = rows;
                showRecordTypeDialog(attackTypes);
                break;

            case "135": // 诱因
                // logDto is dereferenced for these codes, so these replies expect initData to have
                // loaded a record.
                showCauseTags(logDto.getCauseList(), rows, dictCode);
                break;

            case "136": // 发作前状态
                showBodyStatusTags(logDto.getBodyStatusList(), rows, dictCode);
                break;

            // 发作时状态
            case "137001":
            case "137002":
            case "137003":
            case "137004":
            case "137005":
            case "137006":
            case "137007001":
            case "137007002":
            case "137007003":
            case "137008":
                showAtStatusTags(logDto.getAtStatusList(), rows, dictCode);
                break;

            case "138": // 发作后状态
                showAfterStatusTags(logDto.getAfterStatusList(), rows, dictCode);
                break;
        }
    }

    @Override
    public void showMessage(String msg) {
        hideLoading();
        // Failures from any presenter call end up here, closing the loading state with an error
        // toast.
        ToastUtils.showError(msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        return root;
    }

    /**
     * 格式化发作时长
     */
    private String formatDuration(Integer continueSecond) {
        // 时
        int hour = continueSecond / 3600;
        // 分
        int minute = continueSecond % 3600 / 60;
        // 秒
        int second = continueSecond % 3600 % 60;
        // Example: 3725 s gives hour 1, minute 3725 % 3600 / 60 = 2 and second 5, so 01:02:05.
        // Hours are not capped at 24, so 90000 s shows as 25:00:00.
        return padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
    }

    private String padTwoDigits(int num) {
        // Pads only single digits: 7 becomes 07, 12 stays 12, and larger values keep all digits.
        return (num < 10 ? "0" : "") + num;
    }

    @OnClick(R.id.rl_date)
    public void selectDate() {
        // The picker opens on the row's current time, or on now when the row is empty, with years
        // from 1896 to the current year; only tv_confirm is wired to the listener below.
        new DatePickerDialog.DatePickerDialogBuilder(getFragmentManager())
                .useBottomAnimation()
                .setViewInitializer((helper, view, dialog) -> {
                    DatePickerDialog dtDialog = (DatePickerDialog) dialog;
                    Date date;
                    if (!TextUtils.isEmpty(mRlDate.getContent())) {
                        date = DateUtils.parseDateWithPattern(mRlDate.getContent(), "yyyy-MM-dd HH:mm:ss");
                    } else {
                        date = new Date();
                    }
                    dtDialog.setYearRange(1896, Calendar.getInstance().get(Calendar.YEAR))
                            .setPickerMode(2)
                            .setCyclic(false)
                            .setDate(date);
                })
                .setClickableIds(new int[]{R.id.tv_confirm})
                .setClickListener((helper, view, dialog) -> {
                    DatePickerDialog dtDialog = (DatePickerDialog) dialog;
                    Date selectedDate = dtDialog.getDate(); // 选择的时间
                    if (selectedDate != null) {
                        // A time later than now is refused with a toast and the dialog stays open
                        // so another time can be picked.
                        if (selectedDate.getTime() > System.currentTimeMillis()) {
                            ToastUtils.showBottom("所选时间超过当前时间");
                        } else {
                            mRlDate.setContent(DateUtils.formatDate(selectedDate, "yyyy-MM-dd HH:mm:ss"));
                            dtDialog.dismiss();
                            dataChanged = true;
                        }
                    }
                }).
                show3();
    }

    // 编辑发作类型
    @OnClick(R.id.rl_type)
    public void selectAttackType() {
        // On first use the types are fetched as code 128 and showDictionaries opens the dialog
        // when they arrive; later taps reuse the cached list.
        if (attackTypes == null || attackTypes.isEmpty()) {
            showLoading();
            presenter.loadDictionaryItems("128");
        } else {
            showRecordTypeDialog(attackTypes);
        }
    }

    /**
     * 转化持续秒s
     *
     * @param targetValue 目标值格式为HH:mm:ss
     * @return 总共多少s
     */
    private long parseContinueTime(String targetValue) {
        // Expects three colon-separated numbers; fewer parts or a non-numeric part throws.
        // Example: 01:02:05 gives 3600 + 120 + 5 = 3725, stored in continueSecond and returned.
        String[] splits = targetValue.split(":");
        int hour = Integer.parseInt(splits[0]);
        int minute = Integer.parseInt(splits[1]);
        int second = Integer.parseInt(splits[2]);
        // Resetting to 0 first makes each call replace the previous value instead of adding to it;
        // the guards below skip zero or negative parts.
        continueSecond = 0;
        if (hour > 0) {
            continueSecond += hour * 60 * 60;
        }
        if (minute > 0) {
            continueSecond += minute * 60;
        }
        if (second > 0) {
            continueSecond += second;
        }
        return continueSecond;
    }

    /**
     * 编辑发作时长
     */
    @OnClick(R.id.rl_continue_time)
    public void fillContinueTime() {
        new DatePickerDialog.DatePickerDialogBuilder(getFragmentManager())
                .useBottomAnimation()
                .setViewInitializer((helper, view, dialog) -> {
                    DatePickerDialog dtDialog = (DatePickerDialog) dialog;
                    Date date;
                    // continueSecond is set only by parseContinueTime, so until a duration is
                    // confirmed here or a submit runs, the picker opens at 00:00:00 even when the
                    // row shows the loaded duration.
                    if (continueSecond == null) {
                        Calendar instance = Calendar.getInstance();
                        instance.set(Calendar.HOUR_OF_DAY, 0);//控制时
                        instance.set(Calendar.MINUTE, 0);//控制分
                        instance.set(Calendar.SECOND, 0);//控制秒
                        date = instance.getTime();
                    } else {
                        date = DateUtils.parseDateWithPattern(mRlContinueTime.getContent(), "HH:mm:ss");
                    }
                    dtDialog.setPickerMode(4)
                            .setCyclic(false)
                            .setDate(date);
                })
                .setClickableIds(new int[]{R.id.tv_confirm})
                .setClickListener((helper, view, dialog) -> {
                    DatePickerDialog dtDialog = (DatePickerDialog) dialog;
                    // The picked time of day is read as a duration, so 00:01:30 means 90 seconds;
                    // it is parsed into continueSecond before the check, so a refused 00:00:00
                    // leaves continueSecond at 0 while the row keeps its old text.
                    String timeStr = DateUtils.formatDate(dtDialog.getDate(), "HH:mm:ss"); // 所选择的时长文本
                    parseContinueTime(timeStr);
                    if (continueSecond <= 0) {
                        ToastUtils.showWarning("发作时长必须大于0");
                    } else {
                        Logger.debug("mContinueTimeSecond(多少s) : " + continueSecond);
                        mRlContinueTime.setContent(timeStr);
                        dtDialog.dismiss();
                        dataChanged = true;
                    }
                })
                .show3();
    }

    @Override
    public boolean onBackPressed8() {
        // Unchanged forms close at once; otherwise a confirm dialog appears whose right button,
        // the only clickable id, pops the fragment. Returns true in both branches.
        if (!dataChanged) {
            popChild();
        } else {
            new TitleDialog.Factory(getFragmentManager())
                    .setTitle("确定退出本次编辑？")
                    .setLeftButtonText("取消")
                    .setRightButtonText("确定")
                    .setClickableIds(new int[]{R.id.btn_right})
                    .setClickListener((helper, view, dialog) -> {
                        popChild();
                        dialog.dismiss();
                    }).show3();
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_record_new;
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
