/*
 * Runs a form for logging one episode: its time, an episode type, a duration, and multi-select
 * tags for causes and for body status before, during and after, each group with an optional
 * free-text entry. On start it asks the presenter for the tag dictionaries, and showDictionaries
 * routes each reply by its dictionary code into a FlowLayout. Tapping a tag toggles it and adds or
 * removes its bean in the matching selection list, while the date, type and duration pickers store
 * their picks in fields and in the rows' text. Submitting validates those fields, copies
 * everything into a MorbidityLogDTO, serialises it with Gson and hands the JSON to the presenter,
 * whose reply arrives in showResult. The edited flag, set by every input, decides whether back
 * asks for confirmation.
 */
package com.syrotix.baou.module.home.course;

import android.annotation.SuppressLint;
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

import com.syrotix.baou.R;
import com.syrotix.baou.contract.DictionaryContract;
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
import com.syrotix.baou.presenter.DictionaryPresenter;
import com.syrotix.baou.widget.ScrollEditText;
import com.syrotix.baou.widget.SettingItemWidget;
import com.syrotix.baou.widget.dialog.AddRecordTypeDialog;
import com.syrotix.baou.widget.dialog.DatePickerDialog;
import com.syrotix.baou.widget.dialog.TitleDialog;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the View2 side of the dictionary contract: the presenter calls back showDictionaries,
 * showResult and showMessage, and each of them hides the loading indicator.
 */
public class NewAddRecordFragment extends SupportFragment<DictionaryContract.Presenter> implements DictionaryContract.View2 {

    @BindView(R.id.rl_date)
    SettingItemWidget mRlDate;
    @BindView(R.id.rl_type)
    SettingItemWidget mRlType;
    @BindView(R.id.rl_continue_time)
    SettingItemWidget mRlContinueTime;
    @BindView(R.id.tag_layout_0)
    FlowLayout mTagLayout0;
    @BindView(R.id.tag_layout_1)
    FlowLayout mTagLayout1;
    @BindView(R.id.et_cause)
    ScrollEditText mEtCause;
    @BindView(R.id.tag_layout_3)
    FlowLayout mTagLayout3;
    @BindView(R.id.et_before)
    ScrollEditText mEtBefore;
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
    @BindView(R.id.et_during)
    ScrollEditText mEtDuring;
    @BindView(R.id.et_after)
    ScrollEditText mEtAfter;
    /**
     * Set to true by any text change, tag tap or confirmed picker choice and never reset, so
     * onBackPressed7 skips its confirm dialog only while the form is untouched.
     */
    private boolean edited = false;

    /**
     * Both objects are reused on every submit rather than rebuilt, so each fill method first
     * clears or overwrites what an earlier attempt wrote.
     */
    private MorbidityLogDTO logDto = new MorbidityLogDTO();
    private MorbidityLog morbidityLog = new MorbidityLog();

    /**
     * Null until the type dialog is confirmed; validateInput refuses to submit without it even if
     * the type row shows text.
     */
    private DictionaryListResponse.DictionaryBean selectedType;
    /**
     * Duration in seconds, kept null until a non-zero time is confirmed so validateInput can tell
     * "never set" from a real value.
     */
    private Integer continueSeconds;
    /**
     * Empty until the first successful reply for code "128"; selectAttackType uses that emptiness
     * to decide between loading and showing the dialog.
     */
    private ArrayList<DictionaryListResponse.DictionaryBean> attackTypes = new ArrayList<>();

    /**
     * Beans of the currently selected tags in tap order; TagClickListener adds and removes them,
     * and the fill methods copy them into the DTO only at submit time.
     */
    private List<DictionaryListResponse.DictionaryBean> causes = new ArrayList<>();
    private List<DictionaryListResponse.DictionaryBean> bodyStatuses = new ArrayList<>();
    private List<DictionaryListResponse.DictionaryBean> afterStatuses = new ArrayList<>();
    /**
     * Shared by all ten at-status codes below, so selected tags from every one of those layouts
     * end up in this single list.
     */
    private ArrayList<DictionaryListResponse.DictionaryBean> atStatuses = new ArrayList<>();

    /**
     * Dictionary codes passed to loadDictionaryItems and echoed back to showDictionaries and
     * TagClickListener, which switch on them to pick a layout or a selection list.
     */
    private static final String MORBIDITY_CAUSE_ID = "135";
    private static final String MORBIDITY_BODY_STATUS_ID = "136";
    private static final String MORBIDITY_AFTER_STATUS_ID = "138";

    private static final String MORBIDITY_AT_STATUS_ID_1 = "137001";
    private static final String MORBIDITY_AT_STATUS_ID_2 = "137002";
    private static final String MORBIDITY_AT_STATUS_ID_3 = "137003";
    private static final String MORBIDITY_AT_STATUS_ID_4 = "137004";
    private static final String MORBIDITY_AT_STATUS_ID_5 = "137005";
    private static final String MORBIDITY_AT_STATUS_ID_6 = "137006";
    private static final String MORBIDITY_AT_STATUS_ID_7_1 = "137007001";
    private static final String MORBIDITY_AT_STATUS_ID_7_2 = "137007002";
    private static final String MORBIDITY_AT_STATUS_ID_7_3 = "137007003";
    private static final String MORBIDITY_AT_STATUS_ID_8 = "137008";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView() {
        // The presenter must exist before initData2 and the pickers call it; the fragment passes
        // itself so the presenter can call the View2 callbacks.
        presenter = new DictionaryPresenter(this);
        // Typing in any free-text field counts as an edit for the back-press check.
        TextWatcher editWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                edited = true;
            }
        };
        // All four free-text boxes share one watcher because it only flips the flag.
        for (ScrollEditText editText : new ScrollEditText[]{mEtCause, mEtBefore, mEtDuring, mEtAfter}) {
            editText.addTextChangedListener(editWatcher);
        }
    }

    @Override
    protected void initLazyViews() {
        super.initLazyViews();
        // The helper can be null, so the rounded background is applied only when a toolbar helper
        // exists.
        if (getToolbarHelper() != null) {
            getToolbarHelper().getToolbar().setBackgroundResource(R.drawable.shape_sheet_bg_round_white);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
    }

    @Override
    protected void initData2() {
        // Starts thirteen independent loads (cause, body status, ten at-status groups, after
        // status); replies may arrive in any order because showDictionaries matches each by its
        // code, not by call order. Episode types are not loaded here but on the first tap of the
        // type row.
        presenter.loadDictionaryItems(MORBIDITY_CAUSE_ID); // 常见原因
        presenter.loadDictionaryItems(MORBIDITY_BODY_STATUS_ID); // 发作前身体状况
        loadTagDictionaries();
        presenter.loadDictionaryItems(MORBIDITY_AFTER_STATUS_ID); // 发作后身体状况
    }

    /**
     * Tags built through this overload start unselected, matching the empty selection lists.
     */
    private void fillTagLayout(String dictCode, FlowLayout flowLayout, List<DictionaryListResponse.DictionaryBean> datas) {
        fillTagLayout(dictCode, flowLayout, datas, false);
    }

    private void fillTagLayout(String dictCode, FlowLayout flowLayout, List<DictionaryListResponse.DictionaryBean> datas, boolean selected) {
        // Clearing first means a second reply for the same code replaces the tags instead of
        // appending duplicates; a null or empty list leaves the layout blank.
        flowLayout.removeAllViews();
        if (datas == null || datas.isEmpty()) {
            return;
        }
        for (DictionaryListResponse.DictionaryBean dict : datas) {
            TextView tagView = (TextView) LayoutInflater.from(context).inflate(R.layout.view_tag_item, null);
            tagView.setText(dict.getName());
            // The view id is the dict id narrowed to int and the view tag keeps the full id, but
            // the click listener receives the bean itself, so selection tracking relies on
            // neither.
            tagView.setId(dict.getDictId().intValue());
            tagView.setTag(dict.getDictId());
            tagView.setOnClickListener(new TagClickListener(dictCode, dict));
            tagView.setSelected(selected);
            flowLayout.addView(tagView);
        }

    }

    @OnClick(R.id.tv_submit_prescriptions)
    public void addAttackRecord() {
        // validateInput has already shown a warning on failure, so this just stops: nothing is
        // sent and loading is never shown.
        if (!validateInput()) {
            return;
        }

        // Loading is hidden again by showResult or showMessage, whichever the presenter calls.
        showLoading();
        String json = buildRequestJson();
        Logger.debug("提交json数据 : " + json);
        presenter.saveMorbidityLog(json);
    }

    private String buildRequestJson() {

        // fillMorbidityLog attaches the header object while the four list fills are independent of
        // one another; all of them must run before serialisation so the JSON reflects the current
        // selections.
        fillMorbidityLog();

        fillCauseList();

        fillBodyStatusList();

        fillAfterStatusList();

        fillAtStatusList();

        return GsonHolder.getInstance().getGson().toJson(logDto);
    }

    private void fillAtStatusList() {
        // 填充发作时身体状况
        logDto.setAtStatusList(null);
        if (!atStatuses.isEmpty()) {
            List<MorbidityLogAtStatus> morbidityLogAtStatuses = new ArrayList<>();
            for (DictionaryListResponse.DictionaryBean atStatus : atStatuses) {
                morbidityLogAtStatuses.add(new MorbidityLogAtStatus(atStatus.getDictId(), atStatus.getName()));
            }
            logDto.setAtStatusList(morbidityLogAtStatuses);
        }
        // 其他
        if (!TextUtils.isEmpty(mEtDuring.getText().toString().trim())) {
            // Reuses the tag list when one was built, otherwise starts a new one so the text entry
            // can stand alone.
            List<MorbidityLogAtStatus> elementList = logDto.getAtStatusList();
            if (elementList == null) {
                elementList = new ArrayList<>();
            }
            elementList.add(new MorbidityLogAtStatus(0L, "其他", mEtDuring.getText().toString().trim()));
            logDto.setAtStatusList(elementList);
        }
    }

    private void fillAfterStatusList() {
        // 填充发作后身体状况
        logDto.setAfterStatusList(null);
        if (!afterStatuses.isEmpty()) {
            List<MorbidityLogAfterStatus> logAfterStatuses = new ArrayList<>();
            for (DictionaryListResponse.DictionaryBean afterStatus : afterStatuses) {
                logAfterStatuses.add(new MorbidityLogAfterStatus(afterStatus.getDictId(), afterStatus.getName()));
            }
            logDto.setAfterStatusList(logAfterStatuses);
        }
        // 其他
        if (!TextUtils.isEmpty(mEtAfter.getText().toString().trim())) {
            List<MorbidityLogAfterStatus> elementList = logDto.getAfterStatusList();
            if (elementList == null) {
                elementList = new ArrayList<>();
            }
            elementList.add(new MorbidityLogAfterStatus(0L, "其他", mEtAfter.getText().toString().trim()));
            logDto.setAfterStatusList(elementList);
        }
    }

    private void fillBodyStatusList() {
        // 填充发作前身体状况集合
        logDto.setBodyStatusList(null);
        if (!bodyStatuses.isEmpty()) {
            List<MorbidityLogBodyStatus> morbidityLogBodyStatuses = new ArrayList<>();
            for (DictionaryListResponse.DictionaryBean bodyStatus : bodyStatuses) {
                morbidityLogBodyStatuses.add(new MorbidityLogBodyStatus(bodyStatus.getDictId(), bodyStatus.getName()));
            }
            logDto.setBodyStatusList(morbidityLogBodyStatuses);
        }
        // 其他 : 发作前身体状况
        if (!TextUtils.isEmpty(mEtBefore.getText().toString().trim())) {
            List<MorbidityLogBodyStatus> elementList = logDto.getBodyStatusList();
            if (elementList == null) {
                elementList = new ArrayList<>();
            }
            elementList.add(new MorbidityLogBodyStatus(0L, "其他", mEtBefore.getText().toString().trim()));
            logDto.setBodyStatusList(elementList);
        }
    }

    private void fillCauseList() {
        // 填充病因集合
        logDto.setCauseList(null);
        if (!causes.isEmpty()) {
            List<MorbidityLogCause> morbidityLogCauses = new ArrayList<>();
            for (DictionaryListResponse.DictionaryBean cause : causes) {
                morbidityLogCauses.add(new MorbidityLogCause(cause.getDictId(), cause.getName()));
            }
            logDto.setCauseList(morbidityLogCauses);
        }
        // 其他 : 常见原因
        if (!TextUtils.isEmpty(mEtCause.getText().toString().trim())) {
            List<MorbidityLogCause> elementList = logDto.getCauseList();
            if (elementList == null) {
                elementList = new ArrayList<>();
            }
            elementList.add(new MorbidityLogCause(0L, "其他", mEtCause.getText().toString().trim()));
            logDto.setCauseList(elementList);
        }
    }

    private void fillMorbidityLog() {
        // Sends the date row's text as shown, in the yyyy-MM-dd HH:mm form written by selectDate,
        // not a Date object.
        String date = mRlDate.getContent();
        morbidityLog.setMorbidityTime(date);                        // 发病时间
        // When reached from addAttackRecord, validateInput has guaranteed a type; the guard only
        // keeps the earlier values otherwise.
        if (selectedType != null) {                                 // 发作类型
            morbidityLog.setMorbidityType(selectedType.getDictId());
            morbidityLog.setMorbidityTypeName(selectedType.getName());
        }
        // A fixed record type of 2 is sent with every submit from this form.
        morbidityLog.setType(2);
        // user is inherited from the base fragment; its id is sent as the patient id.
        morbidityLog.setPatientId(user.getUserId());
        // Seconds from the duration picker, non-null after validation.
        morbidityLog.setContinueSecond(continueSeconds);
        logDto.setMorbidityLog(morbidityLog);
    }

    private boolean validateInput() {
        // Checks run in screen order and stop at the first failure, so one tap shows at most one
        // warning.
        if (TextUtils.isEmpty(mRlDate.getContent())) {
            ToastUtils.showWarning("请选择发作时间");
            return false;
        }
        if (TextUtils.isEmpty(mRlType.getContent())) {
            ToastUtils.showWarning("请选择发作类型");
            return false;
        }
        // The row text is written only by the type dialog, which also sets selectedType, so this
        // test guards the field the request actually reads.
        if (selectedType == null) {
            ToastUtils.showWarning("请选择发作类型");
            return false;
        }
        if (continueSeconds == null) {
            ToastUtils.showWarning("请填写发作时长");
            return false;
        }

        return true;
    }

    @OnClick(R.id.rl_date)
    public void selectDate() {
        new DatePickerDialog.DatePickerDialogBuilder(getFragmentManager())
                .setGravityBottom()
                .setOnBindViewListener((helper1, view, dialog) -> {
                    DatePickerDialog self = (DatePickerDialog) dialog;
                    Date currentDate;
                    // Reopening the picker starts from the time chosen before, parsed with the
                    // same pattern used to write it; otherwise it starts at the current time.
                    if (!TextUtils.isEmpty(mRlDate.getContent())) {
                        currentDate = DateUtils.parseDateWithPattern(mRlDate.getContent(), "yyyy-MM-dd HH:mm");
                    } else {
                        currentDate = new Date();
                    }
                    // Years run from 1896 to the current year; picker mode 2 and non-cyclic wheels
                    // are passed straight to the dialog.
                    self.setYearRange(1896, Calendar.getInstance().get(Calendar.YEAR))
                            .setPickerMode(2)
                            .setCyclic(false)
                            .setDate(currentDate);
                })
                .addOnClickIds(new int[]{R.id.tv_confirm})
                .setOnViewClickListener((helper, view, dialog) -> {
                    DatePickerDialog self = (DatePickerDialog) dialog;
                    Date selectedDate = self.getDate();
                    // A null date from the picker does nothing and the dialog stays open.
                    if (selectedDate != null) {
                        // A future time is refused with a toast and the dialog stays open so the
                        // user can adjust it.
                        if (selectedDate.getTime() > System.currentTimeMillis()) {
                            ToastUtils.showBottom("所选时间超过当前时间");
                            return;
                        }
                        mRlDate.setContent((CharSequence) DateUtils.formatDate(selectedDate, "yyyy-MM-dd HH:mm"));
                        edited = true;
                        self.dismiss();
                    }
                })
                .show();
    }

    @OnClick(R.id.rl_type)
    public void selectAttackType() {
        // The first tap has no types yet, so it loads them and the dialog opens from
        // showDictionaries once they arrive; later taps reuse the cached list.
        if (attackTypes == null || attackTypes.isEmpty()) {
            showLoading();
            presenter.loadDictionaryItems("128");
        } else {
            showAttackTypeDialog();
        }
    }

    private void showAttackTypeDialog() {
        new AddRecordTypeDialog.Factory(getFragmentManager())
                .setTitle("选择发作类型")
                .setGravityBottom()
                .setDialogSize(-1, (int) AppResources.getDimen(R.dimen.px488))
                .setOnBindViewListener((helper, view, dialog) -> ((AddRecordTypeDialog) dialog).setData(attackTypes))
                .addOnClickIds(new int[]{R.id.wheel_dialog_cancel, R.id.wheel_dialog_confirm})
                .setOnViewClickListener((helper, view, dialog) -> {
                    AddRecordTypeDialog self = (AddRecordTypeDialog) dialog;
                    switch (view.getId()) {
                        case R.id.wheel_dialog_cancel:
                            dialog.dismiss();
                            break;
                        case R.id.wheel_dialog_confirm:
                            // The wheel index goes straight into attackTypes, the same list handed
                            // to the dialog in setData, so the positions line up.
                            int selectedItem = self.getSelectedItem();
                            selectedType = attackTypes.get(selectedItem);
                            mRlType.setContent((CharSequence) selectedType.getName());
                            edited = true;
                            dialog.dismiss();
                            break;
                    }
                })
                .show();
    }

    @OnClick(R.id.rl_continue_time)
    public void fillContinueTime() {
        new DatePickerDialog.DatePickerDialogBuilder(getFragmentManager())
                .setGravityBottom()
                .setOnBindViewListener((helper, view, dialog) -> {
                    DatePickerDialog self = (DatePickerDialog) dialog;
                    Date selectedDate;
                    // With no duration yet the picker starts at today's midnight so every wheel
                    // reads zero; otherwise it re-parses the row's HH:mm:ss text.
                    if (TextUtils.isEmpty(mRlContinueTime.getContent())) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        selectedDate = calendar.getTime();
                    } else {
                        selectedDate = DateUtils.parseDateWithPattern(mRlContinueTime.getContent(), "HH:mm:ss");
                    }
                    self.setPickerMode(4)
                            .setCyclic(false)
                            .setDate(selectedDate);
                })
                .addOnClickIds(new int[]{R.id.tv_confirm})
                .setOnViewClickListener((helper, view, dialog) -> {
                    DatePickerDialog self = (DatePickerDialog) dialog;
                    // The picked Date is turned back into HH:mm:ss text and split, so only the
                    // clock fields count and the date part is ignored.
                    String time = DateUtils.formatDate(self.getDate(), "HH:mm:ss");
                    String[] split = time.split(":");
                    int hour = Integer.parseInt(split[0]);
                    int minute = Integer.parseInt(split[1]);
                    int second = Integer.parseInt(split[2]);
                    // 1. 发作时长
                    Integer previousSeconds = continueSeconds;
                    continueSeconds = 0;

                    // Example: 01:02:03 gives 3600 + 120 + 3 = 3723 seconds; the largest clock
                    // value, 23:59:59, gives 86399, far inside int range.
                    if (hour > 0) {
                        continueSeconds += hour * 60 * 60;
                    }
                    if (minute > 0) {
                        continueSeconds += minute * 60;
                    }
                    if (second > 0) {
                        continueSeconds += second;
                    }

                    // 00:00:00 sums to 0, so the previous value is restored, a warning is shown
                    // and the dialog stays open.
                    if (continueSeconds <= 0) {
                        continueSeconds = previousSeconds;
                        ToastUtils.showWarning("发作时长必须大于0");
                        return;
                    }

                    Logger.debug("mContinueTimeSecond(多少s) : " + continueSeconds);

                    // 2. UI变化
                    mRlContinueTime.setContent((CharSequence) time);
                    edited = true;
                    self.dismiss();
                })
                .show();
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_close;
    }

    /**
     * Each at-status group has its own code and layout, but taps on any of them update the one
     * shared atStatuses list.
     */
    private void loadTagDictionaries() {
        presenter.loadDictionaryItems(MORBIDITY_AT_STATUS_ID_1);
        presenter.loadDictionaryItems(MORBIDITY_AT_STATUS_ID_2);
        presenter.loadDictionaryItems(MORBIDITY_AT_STATUS_ID_3);
        presenter.loadDictionaryItems(MORBIDITY_AT_STATUS_ID_4);
        presenter.loadDictionaryItems(MORBIDITY_AT_STATUS_ID_5);
        presenter.loadDictionaryItems(MORBIDITY_AT_STATUS_ID_6);
        presenter.loadDictionaryItems(MORBIDITY_AT_STATUS_ID_7_1);
        presenter.loadDictionaryItems(MORBIDITY_AT_STATUS_ID_7_2);
        presenter.loadDictionaryItems(MORBIDITY_AT_STATUS_ID_7_3);
        presenter.loadDictionaryItems(MORBIDITY_AT_STATUS_ID_8);
    }

    /**
     * Remembers which dictionary code and bean a tag came from, so a tap updates the right
     * selection list without looking anything up from the view.
     */
    private final class TagClickListener implements View.OnClickListener {

        private final DictionaryListResponse.DictionaryBean dictBean;
        private final String dictCode;

        TagClickListener(String dictCode, DictionaryListResponse.DictionaryBean dictBean) {
            this.dictCode = dictCode;
            this.dictBean = dictBean;
        }

        @Override
        public void onClick(View v) {
            // 1 设置UI样式 + 保存数据
            TextView tagView = (TextView) v;
            // The state before toggling decides the action: a tag that was off is added, one that
            // was on is removed.
            boolean isSelected = tagView.isSelected();
            tagView.setSelected(!isSelected); // 切换状态
            // Marks the form edited even when the bean is null and no list changes.
            edited = true;

            if (dictBean == null) {
                return;
            }

            // 这里用于判断哪一块集合流
            switch (dictCode) {
                case MORBIDITY_CAUSE_ID:
                    if (!isSelected) {
                        causes.add(dictBean);
                    } else {
                        // The listener removes the same bean instance it added, so the match holds
                        // whether or not the bean overrides equals.
                        causes.remove(dictBean);
                    }
                    break;
                case MORBIDITY_BODY_STATUS_ID:
                    if (!isSelected) {
                        bodyStatuses.add(dictBean);
                    } else {
                        bodyStatuses.remove(dictBean);
                    }
                    break;
                case MORBIDITY_AFTER_STATUS_ID:
                    if (!isSelected) {
                        afterStatuses.add(dictBean);
                    } else {
                        afterStatuses.remove(dictBean);
                    }
                    break;

                // Ten codes share one branch and one list, so the request cannot tell which group
                // a selected at-status came from except by its dict id.
                case MORBIDITY_AT_STATUS_ID_1:
                case MORBIDITY_AT_STATUS_ID_2:
                case MORBIDITY_AT_STATUS_ID_3:
                case MORBIDITY_AT_STATUS_ID_4:
                case MORBIDITY_AT_STATUS_ID_5:
                case MORBIDITY_AT_STATUS_ID_6:
                case MORBIDITY_AT_STATUS_ID_7_1:
                case MORBIDITY_AT_STATUS_ID_7_2:
                case MORBIDITY_AT_STATUS_ID_7_3:
                case MORBIDITY_AT_STATUS_ID_8:
                    if (!isSelected) {
                        atStatuses.add(dictBean);
                    } else {
                        atStatuses.remove(dictBean);
                    }
                    break;
                // An unrecognised code only toggles the view; no list changes.
                default:
                    break;
            }
        }
    }

    // #################################### View ####################################

    @Override
    public void showResult(ApiResponse response) {
        hideLoading();
        // Only code 200 counts as success: it toasts, posts the current-month event and closes the
        // form.
        if (response.getCode() == 200) {
            ToastUtils.showResId(R.string.str_submit_success);
            EventPoster.getInstance().postCurrentMonth();
            popChild();
        } else {
            // On failure the form stays filled and the DTO is rebuilt from scratch on the next
            // submit.
            ToastUtils.showError(response.getMsg());
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void showDictionaries(ApiResponse<DictionaryListResponse> response, String dictCode) {
        // Runs for every reply, including tag loads that never showed loading.
        hideLoading();
        // A failed or empty reply is dropped without a message; for "128" attackTypes stays empty,
        // so the next tap on the type row loads again.
        if (response.getCode() != 200) {
            return;
        }
        ArrayList<DictionaryListResponse.DictionaryBean> rows = response.getData().getRows();
        if (rows == null || rows.isEmpty()) {
            return;
        }
        switch (dictCode) {
            case "128":
                // The reply list itself becomes the cache and the dialog opens right away,
                // finishing the first tap made in selectAttackType.
                attackTypes = rows; // 发作类型(单选)
                showAttackTypeDialog();
                break;
            case MORBIDITY_CAUSE_ID: // 常见原因(多选)
                // Each multi-select code maps to one fixed layout, and the code is passed along so
                // the tags' listeners know which list to update.
                fillTagLayout(dictCode, mTagLayout0, rows);
                break;
            case MORBIDITY_BODY_STATUS_ID:
                fillTagLayout(dictCode, mTagLayout1, rows);
                break;
            case MORBIDITY_AFTER_STATUS_ID:
                fillTagLayout(dictCode, mTagLayout3, rows);
                break;

            case MORBIDITY_AT_STATUS_ID_1:
                fillTagLayout(dictCode, mTagLayout11, rows);
                break;
            case MORBIDITY_AT_STATUS_ID_2:
                fillTagLayout(dictCode, mTagLayout12, rows);
                break;
            case MORBIDITY_AT_STATUS_ID_3:
                fillTagLayout(dictCode, mTagLayout13, rows);
                break;
            case MORBIDITY_AT_STATUS_ID_4:
                fillTagLayout(dictCode, mTagLayout14, rows);
                break;
            case MORBIDITY_AT_STATUS_ID_5:
                fillTagLayout(dictCode, mTagLayout15, rows);
                break;
            case MORBIDITY_AT_STATUS_ID_6:
                fillTagLayout(dictCode, mTagLayout16, rows);
                break;
            case MORBIDITY_AT_STATUS_ID_7_1:
                fillTagLayout(dictCode, mTagLayout171, rows);
                break;
            case MORBIDITY_AT_STATUS_ID_7_2:
                fillTagLayout(dictCode, mTagLayout172, rows);
                break;
            case MORBIDITY_AT_STATUS_ID_7_3:
                fillTagLayout(dictCode, mTagLayout173, rows);
                break;
            case MORBIDITY_AT_STATUS_ID_8:
                fillTagLayout(dictCode, mTagLayout18, rows);
                break;
            default:
                break;

        }
    }

    @Override
    public void showMessage(String message) {
        // Clears any loading shown by a submit or a type load before showing the message as an
        // error.
        hideLoading();
        ToastUtils.showError(message);
    }

    @Override
    public boolean onBackPressed7() {
        // An untouched form closes at once without asking.
        if (!edited) {
            popChild();
            return true;
        }
        // Only the right button's id is registered, so only it runs the listener, which closes the
        // form and then the dialog; both branches report the back press as handled.
        new TitleDialog.Factory(getFragmentManager())
                .setTitle("确定退出本次编辑？")
                .setLeftText("取消")
                .setRightText("确定")
                .addOnClickIds(new int[]{R.id.btn_right})
                .setOnViewClickListener((helper, view, dialog) -> {
                    popChild();
                    dialog.dismiss();
                })
                .show();
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_record_new;
    }
}
