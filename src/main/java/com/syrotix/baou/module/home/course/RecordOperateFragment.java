/*
 * Fills a CourseRecordBean.EventsBean from user input and hands it to RecordSubmitter, either as a
 * new record or, when an EventsBean argument is passed, as an edit of an existing one. setupPlayer
 * picks the mode and prefills the time, type and duration fields. loadData then fetches one status
 * dictionary per STATUS_CODES entry: the first eleven become selectable tag groups whose picks are
 * kept in four DictItem lists, and the last becomes the type choices. On submit, a picked local
 * video is uploaded first through AttackRecordUploader and its file id is stored before the record
 * is built; without a video the record is built at once. A RecordEvent of type 1 then, in edit
 * mode, writes the edited event back into the shared CourseTempRowsViewModel rows and closes the
 * screen.
 */
package com.syrotix.baou.module.home.course;

import android.arch.lifecycle.MutableLiveData;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import b.a.b.b_2;
import b.a.l;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jalveto.baou.libs.common.picker.AbstractPicker;
import com.jalveto.baou.libs.common.picker.BSVideoPicker;
import com.syrotix.baou.R;
import com.syrotix.baou.core.base.SupportFragment;
import com.syrotix.baou.core.event.RecordEvent;
import com.syrotix.baou.helper.RecordSubmitter;
import com.syrotix.baou.helper.upload.UploadResultStore;
import com.syrotix.baou.helper.utils.DataFlowChecker;
import com.syrotix.baou.helper.utils.ResUtils;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.module.home.course.courseapi.CourseApi;
import com.syrotix.baou.module.home.course.courseapi.CourseRecordBean;
import com.syrotix.baou.module.home.course.courseapi.CourseTempRowsViewModel;
import com.syrotix.baou.module.home.course.courseapi.DictItem;
import com.syrotix.baou.widget.ScrollEditText;
import com.syrotix.baou.widget.TextAndEdit;
import com.syrotix.baou.widget.dialog.AddRecordTypeDialog;
import com.syrotix.baou.widget.dialog.DatePickerDialog;
import com.syrotix.baou.widget.video.NeuroVideoData;
import com.syrotix.baou.widget.video.NeuroVideoPlayer;
import com.syrotix.openlib.neurogsonadaper.GsonUtils;
import com.nex3z.flowlayout.FlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import neu.common.wrapper.network.ApiClient;
import neu.common.wrapper.utils.JodaTime;
import neu.common.wrapper.utils.ViewModelUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalTime;

public class RecordOperateFragment extends SupportFragment {
    /**
     * Order matters here. Index i is the dictionary rendered into mFlowLayouts[i] for i from 0 to
     * 10, and the last entry, index 11, supplies the type dialog's choices instead of a tag group.
     */
    public static final String[] STATUS_CODES = {
            "135", "136", "137001", "137002", "137003", "137004", "137005", "137006", "137007", "137008", "138", "128"
    };

    /**
     * Counts dictionary responses as they arrive. loadData resets it to 0, and each response is
     * rendered with the current value before it is incremented.
     */
    private int mStatusIndex = 0;
    /**
     * Eleven tag groups in STATUS_CODES order. Index 0 feeds mCauseItems, 1 feeds mBodyItems, 10
     * feeds mAfterItems, and 2 to 9 all share mDuringItems.
     */
    @BindViews({R.id.flow_tag_before_things, R.id.flow_tag_before_status,
            R.id.flow_tag_during_status_nerve, R.id.flow_tag_during_status_amnesia,
            R.id.flow_tag_during_status_emotion, R.id.flow_tag_during_status_feeling,
            R.id.flow_tag_during_status_describe, R.id.flow_tag_during_status_sport,
            R.id.flow_tag_during_status_awareness, R.id.flow_tag_during_status_other,
            R.id.flow_tag_after_status})
    FlowLayout[] mFlowLayouts;
    /**
     * Filled from the last dictionary response. selectAttackType refuses to open while it is null
     * or empty.
     */
    private List<DictItem> mAttackTypes = new ArrayList<>();
    /**
     * Selected tags per group, shared by restoreSelection, TagClickListener and buildStatusList.
     * They hold DictItem objects and become StatusItem lists only at submit time.
     */
    private ArrayList<DictItem> mCauseItems = new ArrayList<>();
    private ArrayList<DictItem> mBodyItems = new ArrayList<>();
    private ArrayList<DictItem> mAfterItems = new ArrayList<>();
    private ArrayList<DictItem> mDuringItems = new ArrayList<>();

    @BindView TextAndEdit mRlDate;
    @BindView TextAndEdit mRlType;
    @BindView TextAndEdit mRlContinueTime;
    @BindView ScrollEditText mEtCause;
    @BindView ScrollEditText mEtBefore;
    @BindView ScrollEditText mEtAfter;
    @BindView ScrollEditText mEtDuring;
    @BindView TextView submitTv;
    @BindView NestedScrollView rootScrollView;

    private AddRecordTypeDialog mTypeDialog;

    private b_2 mRequest;
    /**
     * Set from the type dialog or restored from the edited log. While it is null, fillMorbidityLog
     * leaves the log's type fields untouched.
     */
    private DictItem mSelectedType;

    private boolean mEditMode = false;
    /**
     * Day key of the edited record, used only to find its day in the shared rows after a
     * successful save.
     */
    private String mDate;
    @BindView TextView tvVideoLength;
    @BindView View videoSelectTv;
    @BindView View videoPreviewLayout;
    @BindView AppCompatImageView videoThumbImage;
    @BindView TextView videoStatusTv;
    @BindView TextView videoProgressTv;
    @BindView View videoUploadLayout;
    @BindView ImageButton videoUploadToggleBtn;

    private AttackRecordUploader mUploader;
    /**
     * Holds a newly picked local file that still has to be uploaded. mFileId, by contrast, is a
     * server id taken from the edited record or a finished upload, and it is what the submitted
     * log carries.
     */
    private String mVideoPath;
    private String mFileId;
    /**
     * Moves the video area through the processing and upload stages. The submit button stays
     * disabled from onProcessStart until success or failure, so it cannot be pressed again while
     * an upload runs.
     */
    private AttackRecordUploader.UploadCallback mUploadCallback = new AttackRecordUploader.UploadCallback() {
        @Override
        public void onProcessStart() {
            hideViews(videoUploadLayout);
            showViews(videoPreviewLayout);
            submitTv.setEnabled(false);
            videoProgressTv.setText("0%");
            videoStatusTv.setText(R.string.text_video_process);
        }

        @Override
        public void onProcessProgress(float percent) {
            // Percent is shown with two decimals in the default locale; for example 42.5 becomes
            // "42.50%".
            videoProgressTv.setText(String.format(Locale.getDefault(), "%.2f%%", percent));
        }

        @Override
        public void onUploadStart() {
            videoProgressTv.setText("0%");
            videoStatusTv.setText(R.string.text_video_upload);
        }

        @Override
        public void onUploadProgress(float percent) {
            videoProgressTv.setText(String.format(Locale.getDefault(), "%.2f%%", percent));
        }

        @Override
        public void onUploadSuccess(String fileId) {
            // mFileId must be set before submitRecord, because fillMorbidityLog copies it into the
            // log. Whenever a video was picked, the record is submitted from here rather than from
            // addAttackRecord.
            mFileId = fileId;
            submitRecord();

            UploadResultStore.save(mUploader.getResult().getValue());

            hideViews(videoPreviewLayout);
            showViews(videoUploadLayout);
            submitTv.setEnabled(true);
        }

        @Override
        public void onUploadFailed(String message) {
            // On failure the record is not submitted. The submit button is re-enabled so the user
            // can retry the whole upload.
            ToastUtils.showError(message);
            hideViews(videoPreviewLayout);
            showViews(videoUploadLayout);
            submitTv.setEnabled(true);
        }
    };
    /**
     * Starts as an empty bean so that create mode has something to fill. setupPlayer replaces it
     * with the argument in edit mode.
     */
    private CourseRecordBean.EventsBean mEventsBean = new CourseRecordBean.EventsBean();
    /**
     * A single LayoutParams instance, reused by every tag view, with a fixed height from
     * R.dimen.px48.
     */
    private FrameLayout.LayoutParams mTagLayoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, (int) ResUtils.getDimension(R.dimen.px48));

    /**
     * A null eventsBean gives create mode, because setupPlayer only checks whether that
     * serializable argument is present.
     */
    public static RecordOperateFragment newInstance(CourseRecordBean.EventsBean eventsBean, String date) {
        RecordOperateFragment fragment = new RecordOperateFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("eventsBean", eventsBean);
        bundle.putString("currentSelectDate", date);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupPlayer() {
        super.setupPlayer();
        if (getBaseActivity() != null) {
            getBaseActivity().getToolbar().setBackgroundResource(R.drawable.shape_sheet_bg_round_white);
        }
        // Create mode: nothing is prefilled, and the video area is set up right away.
        if (getArguments() == null || getArguments().getSerializable("eventsBean") == null) {
            mEditMode = false;
            initVideoViews();
            return;
        }
        mEditMode = true;
        setTitle(R.string.text_modify_record);
        mEventsBean = (CourseRecordBean.EventsBean) getArguments().getSerializable("eventsBean");
        mDate = getArguments().getString("currentSelectDate");
        showViews(videoThumbImage, videoUploadToggleBtn);

        CourseRecordBean.MorbidityLog morbidityLog = mEventsBean.getMorbidityLog();
        if (morbidityLog == null) return;

        mSelectedType = new DictItem(morbidityLog.getMorbidityType(), morbidityLog.getMorbidityTypeName());
        mRlDate.setContent(morbidityLog.getMorbidityTime());
        mRlType.setContent(morbidityLog.getMorbidityTypeName());
        // Stored seconds are shown as the minutes and seconds of a time of day. For example 150
        // becomes 00:02:30 and prints as "02:30"; whole hours are not shown.
        mRlContinueTime.setContent(LocalTime.fromMillisOfDay(morbidityLog.getContinueSecond() * 1000)
                .toString("mm:ss"));

        // In edit mode, initVideoViews (which also attaches the close, play and cancel listeners)
        // runs only when the log has a file id.
        if (morbidityLog.getFileId() != null) {
            mFileId = mEventsBean.getMorbidityLog().getFileId();
            initVideoViews();
        }
    }

    @Override
    protected void loadData() {
        CourseApi courseApi = ApiClient.getInstance(mContext).create(CourseApi.class);

        mStatusIndex = 0;
        // Requests all twelve dictionaries as one stream. The render index comes from mStatusIndex
        // rather than from the response, so the responses must reach the success handler in
        // STATUS_CODES order. Any error shows a single toast.
        mRequest = l.concatArray(
                courseApi.getStatusDict(STATUS_CODES[0]),
                courseApi.getStatusDict(STATUS_CODES[1]),
                courseApi.getStatusDict(STATUS_CODES[2]),
                courseApi.getStatusDict(STATUS_CODES[3]),
                courseApi.getStatusDict(STATUS_CODES[4]),
                courseApi.getStatusDict(STATUS_CODES[5]),
                courseApi.getStatusDict(STATUS_CODES[6]),
                courseApi.getStatusDict(STATUS_CODES[7]),
                courseApi.getStatusDict(STATUS_CODES[8]),
                courseApi.getStatusDict(STATUS_CODES[9]),
                courseApi.getStatusDict(STATUS_CODES[10]),
                courseApi.getStatusDict(STATUS_CODES[11])
        ).subscribeOn(b.a.i.a_2.b())
                .observeOn(b.a.a.b.a_2.a())
                .subscribe(
                        response -> renderTags(mStatusIndex++, response.data.list),
                        throwable -> ToastUtils.showError("状态字典请求出错")
                );
    }

    private void initVideoViews() {
        if (mEditMode) {
            hideViews(videoPreviewLayout, videoThumbImage);
            showViews(videoSelectTv, tvVideoLength);

            // In edit mode the thumbnail is loaded from the server video endpoint using the file
            // id.
            String thumbUrl = "http://video.example/cloud/unify/common/video?file_id=" + mFileId;
            Glide.with(this).load(thumbUrl).into(videoThumbImage);
        } else {
            showViews(videoThumbImage, videoUploadToggleBtn);
        }

        // Clearing both ids means the next submit carries an empty file id and starts no upload.
        videoPreviewLayout.findViewById(R.id.img_close).setOnClickListener(view -> {
            mFileId = null;
            mVideoPath = null;
            hideViews(videoSelectTv);
            showViews(videoThumbImage, videoPreviewLayout);
            Glide.with(RecordOperateFragment.this).clear(videoThumbImage);
        });
        videoPreviewLayout.findViewById(R.id.img_video_start).setOnClickListener(view -> {
            NeuroVideoData videoData = new NeuroVideoData();
            // In edit mode with no newly picked file and a known id, the stored server video is
            // played; in every other case the local path is played.
            String url = mEditMode && TextUtils.isEmpty(mVideoPath) && !TextUtils.isEmpty(mFileId)
                    ? "http://video.example/cloud/unify/common/video?file_id=" + mFileId : mVideoPath;
            videoData.setVideoUrl(url);
            RecordVideoPreviewFragment previewFragment = new RecordVideoPreviewFragment();
            Bundle args = new Bundle();
            args.putSerializable("neuroVideoData", videoData);
            previewFragment.setArguments(args);
            start(previewFragment);
        });
        videoUploadToggleBtn.setSelected(false);
        videoUploadToggleBtn.setOnClickListener(view -> {
            videoUploadToggleBtn.setSelected(!videoUploadToggleBtn.isSelected());
        });
        // Cancels any running upload, then restores the layouts and re-enables submit. The record
        // is not submitted.
        videoUploadLayout.findViewById(R.id.img_cancel).setOnClickListener((view) -> {
            if (mUploader != null) {
                mUploader.cancel();
            }
            ToastUtils.showInfo(R.string.text_canceled);

            hideViews(videoPreviewLayout);
            showViews(videoUploadLayout);
            submitTv.setEnabled(true);
        });
    }

    private void renderTags(int statusIndex, List<DictItem> items) {
        // The last dictionary is not drawn; it is kept as the type list.
        if (STATUS_CODES.length - 1 == statusIndex) {
            mAttackTypes = items;
            return;
        }
        FlowLayout flowLayout = mFlowLayouts[statusIndex];
        // Cleared first so that a repeated load does not stack a second set of tags.
        flowLayout.removeAllViews();

        // An empty or missing dictionary leaves the group with no tags.
        if (items == null || items.isEmpty()) return;
        for (DictItem item : items) {
            // The "其他" entry gets no tag. Its text is typed into the group's ScrollEditText and
            // added back by buildStatusList.
            if ("其他".equals(item.getName())) continue;

            TextView tagView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.view_tag_item, null);
            tagView.setLayoutParams(mTagLayoutParams);
            tagView.setText(item.getName());
            // Both the view id and the view tag carry the dictionary id.
            tagView.setId(item.getDictId());
            tagView.setTag(item.getDictId());
            tagView.setOnClickListener(new TagClickListener(statusIndex, item));
            // Restoring a selection also adds the item to the group's selection list, so an edit
            // starts with the saved picks already in place.
            boolean selected = isTagSelected(statusIndex, item);
            tagView.setSelected(selected);
            flowLayout.addView(tagView);
        }
    }

    /**
     * Maps a group index to the edited bean's saved list and to this fragment's selection list.
     * Indices 2 to 9 all read getAtStatusList.
     */
    private boolean isTagSelected(int statusIndex, DictItem item) {
        if (mEventsBean == null) return false;

        switch (statusIndex) {
            case 0:
                return restoreSelection(statusIndex, mEventsBean.getCauseList(), item, mCauseItems);
            case 1:
                return restoreSelection(statusIndex, mEventsBean.getBodyStatusList(), item, mBodyItems);
            case 10:
                return restoreSelection(statusIndex, mEventsBean.getAfterStatusList(), item, mAfterItems);
            default:
                return restoreSelection(statusIndex, mEventsBean.getAtStatusList(), item, mDuringItems);
        }
    }

    /**
     * Scans the saved list from its start until a StatusItem equals the DictItem (as decided by
     * StatusItem.equals). On that first match it adds the DictItem to selected and returns true.
     * Any "其他" entry passed on the way writes its text into the group's edit field, so whichever
     * tag's scan reaches it restores the text. Groups 2 to 9 all write the same mEtDuring field.
     */
    private boolean restoreSelection(int statusIndex, List<CourseRecordBean.StatusItem> items,
                                     DictItem item, ArrayList<DictItem> selected) {
        if (items == null) return false;

        for (CourseRecordBean.StatusItem statusItem : items) {
            if ("其他".equals(statusItem.getStatusName())) {
                switch (statusIndex) {
                    case 0:
                        mEtCause.setText(statusItem.getText());
                        break;
                    case 1:
                        mEtBefore.setText(statusItem.getText());
                        break;
                    case 10:
                        mEtAfter.setText(statusItem.getText());
                        break;
                    default:
                        mEtDuring.setText(statusItem.getText());
                        break;
                }
            }
            if (statusItem.equals(item)) {
                selected.add(item);
                return true;
            }
        }

        return false;
    }

    @OnClick(R.id.tv_submit_prescriptions)
    public void addAttackRecord() {
        if (!validateInput()) return;
        // With a picked video, submitRecord is deferred to onUploadSuccess. Each attempt creates a
        // new uploader, so mUploader refers to the latest one.
        if (!TextUtils.isEmpty(mVideoPath)) {
            if (DataFlowChecker.isWifiConnected(mContext)) {
                mUploader = new AttackRecordUploader(mContext, mUserInfo.getUserId());
                mUploader.upload(mVideoPath, mUploadCallback);
            } else {
                // When Wi-Fi is not connected, the user must confirm before the upload starts;
                // choosing cancel leaves the record unsubmitted.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(R.string.text_data_flow_go_on);
                builder.setPositiveButton(R.string.text_go_on, (di, which) -> {
                    mUploader = new AttackRecordUploader(mContext, mUserInfo.getUserId());
                    mUploader.upload(mVideoPath, mUploadCallback);
                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.create().show();
            }
        } else {
            submitRecord();
        }
    }

    /**
     * fillMorbidityLog runs first, so the log holds the current time, type, duration and file id.
     * Each of the four status lists is then built from its selection list plus the trimmed free
     * text, and the bean is logged as JSON and submitted.
     */
    private void submitRecord() {
        hideKeyboard();
        fillMorbidityLog();
        mEventsBean.setCauseList(buildStatusList(mCauseItems, mEtCause.getText().toString().trim()));
        mEventsBean.setBodyStatusList(buildStatusList(mBodyItems, mEtBefore.getText().toString().trim()));
        mEventsBean.setAtStatusList(buildStatusList(mDuringItems, mEtDuring.getText().toString().trim()));
        mEventsBean.setAfterStatusList(buildStatusList(mAfterItems, mEtAfter.getText().toString().trim()));
        Log.d("debugLog -- " + RecordOperateFragment.class.getSimpleName(), "submit: " +
                GsonUtils.getInstance().getGson().toJson(mEventsBean));
        new RecordSubmitter().submit(mEventsBean);
    }

    private void fillMorbidityLog() {
        String attackTime = mRlDate.getContent();

        CourseRecordBean.MorbidityLog morbidityLog;
        // Edit mode updates the existing log object, so fields not set below, such as the
        // morbidity id, are kept. Create mode starts from a new log.
        if (mEditMode) {
            morbidityLog = mEventsBean.getMorbidityLog();
            if (morbidityLog == null) {
                morbidityLog = new CourseRecordBean.MorbidityLog();
            }
        } else {
            morbidityLog = new CourseRecordBean.MorbidityLog();
        }

        if (mSelectedType != null) {
            morbidityLog.setMorbidityType(mSelectedType.getDictId());
            morbidityLog.setMorbidityTypeName(mSelectedType.getName());
        }
        morbidityLog.setMorbidityTime(attackTime);
        morbidityLog.setType(2);
        morbidityLog.setPatientId(mUserInfo.getUserId());
        String continueString = mRlContinueTime.getContent();
        // The duration text must be "mm:ss", as written by fillContinueTime or setupPlayer. For
        // example "02:30" gives 2 * 60 + 30 = 150 seconds. Integer.parseInt throws on a part that
        // is not numeric.
        String[] split = continueString.split(":");
        int minuteInt = Integer.parseInt(split[0]);
        int secondInt = Integer.parseInt(split[1]);
        int continueSecond = 0;
        if (minuteInt > 0) {
            continueSecond += minuteInt * 60;
        }
        if (secondInt > 0) {
            continueSecond += secondInt;
        }
        morbidityLog.setContinueSecond(continueSecond);
        // An empty string, not null, marks a record without a video.
        morbidityLog.setFileId(TextUtils.isEmpty(mFileId) ? "" : mFileId);

        mEventsBean.setMorbidityLog(morbidityLog);
    }

    private List<CourseRecordBean.StatusItem> buildStatusList(ArrayList<DictItem> statusItems, String other) {
        List<CourseRecordBean.StatusItem> statusList = new ArrayList<>();
        for (DictItem item : statusItems) {
            statusList.add(new CourseRecordBean.StatusItem(item.getDictId(), item.getName()));
        }
        // Every list ends with a "其他" item of id 0 that carries the free text, even when that text
        // is empty, so restoreSelection can find it on the next edit.
        statusList.add(new CourseRecordBean.StatusItem(0L, "其他", other));
        return statusList;
    }

    private boolean validateInput() {
        // Only the time and the duration are required; the type and the tags may be left empty. On
        // failure the scroll view jumps to the top.
        if (TextUtils.isEmpty(mRlDate.getContent())) {
            ToastUtils.showWarning(R.string.text_select_attack_time);
            rootScrollView.fullScroll(View.FOCUS_UP);
            return false;
        }
        if (TextUtils.isEmpty(mRlContinueTime.getContent())) {
            ToastUtils.showWarning(R.string.text_select_attack_long);
            rootScrollView.fullScroll(View.FOCUS_UP);
            return false;
        }
        return true;
    }

    @OnClick(R.id.add_record_date)
    public void selectDate() {
        // The wheel opens at the current time text, parsed with the 24-hour pattern.
        new DatePickerDialog.DatePickerBuilder(getFragmentManager())
                .setFromBottom()
                .setOnBindViewListener((d, v, dialog) -> ((DatePickerDialog) dialog)
                        .setMode(2)
                        .setCyclic(false)
                        .setSelectedTime(JodaTime.toMillis(mRlDate.getContent(),
                                JodaTime.Pattern.YYYY_MM_DD_HH_MM_SS_24HOUR)))
                .addOnClickViewIds(new int[]{R.id.tv_confirm})
                .setOnViewClickListener((d, v, dialog) -> {
                    DatePickerDialog datePickerDialog = (DatePickerDialog) dialog;
                    long dateTimeMillis = datePickerDialog.getSelectedTime();
                    // A selected time of 0 is ignored and the dialog stays open. A future time is
                    // rejected with a toast, so only past or present times reach mRlDate.
                    if (dateTimeMillis == 0) return;

                    if (dateTimeMillis > System.currentTimeMillis()) {
                        ToastUtils.show(R.string.text_overlap_current_time);
                    } else {
                        mRlDate.setContent(JodaTime.format(dateTimeMillis, JodaTime.Pattern.YYYY_MM_DD_HH_MM_SS_24HOUR));
                        datePickerDialog.dismiss();
                    }
                })
                .show();
    }

    @OnClick(R.id.add_record_type)
    void selectAttackType() {
        // The types come from the last dictionary response, so this dialog cannot open until
        // loadData has delivered it.
        if (mAttackTypes == null || mAttackTypes.isEmpty()) {
            ToastUtils.showError("状态字典请求出错");
            return;
        }
        // The dialog is built once and then reused. Its items are bound from mAttackTypes through
        // the bind listener.
        if (mTypeDialog == null) {
            AddRecordTypeDialog.RecordTypeDialogBuilder builder = new AddRecordTypeDialog.
                    RecordTypeDialogBuilder(getFragmentManager());
            builder.setTitle(getString(R.string.text_please_attack_type));
            builder.setFromBottom();
            builder.setSize(-1, (int) ResUtils.getDimension(R.dimen.px488));
            builder.setOnBindViewListener((d, v, dialog) -> ((AddRecordTypeDialog) dialog).setItems(mAttackTypes));
            builder.addOnClickViewIds(new int[]{R.id.wheel_dialog_cancel, R.id.wheel_dialog_confirm});
            builder.setOnViewClickListener((d, v, dialog) -> {
                AddRecordTypeDialog typeDialog = (AddRecordTypeDialog) dialog;
                switch (v.getId()) {
                    case R.id.wheel_dialog_confirm:
                        // Confirm falls through to the cancel case, so both buttons dismiss the
                        // dialog and only confirm stores the choice.
                        mSelectedType = mAttackTypes.get(typeDialog.getSelectedIndex());
                        mRlType.setContent(mSelectedType.getName());
                    case R.id.wheel_dialog_cancel:
                        dialog.dismiss();
                        break;
                }
            });
            mTypeDialog = (AddRecordTypeDialog) builder.create();
        }
        mTypeDialog.showDialog();
    }

    @OnClick(R.id.add_record_continue)
    void fillContinueTime() {
        new DatePickerDialog.DatePickerBuilder(getFragmentManager())
                .setFromBottom()
                .setOnBindViewListener((d, v, dialog) -> {
                    DatePickerDialog datePickerDialog = (DatePickerDialog) dialog;
                    Date selectDate;
                    // With no duration yet, the wheel starts at minute 0, second 1, which is the
                    // smallest value that confirm accepts.
                    if (TextUtils.isEmpty(mRlContinueTime.getContent())) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 1);
                        selectDate = calendar.getTime();
                    } else {
                        selectDate = new Date(JodaTime.toMillis(mRlContinueTime.getContent(), JodaTime.Pattern.MM_SS));
                    }
                    datePickerDialog.setMode(8).setCyclic(false).setSelectedDate(selectDate);
                })
                .addOnClickViewIds(new int[]{R.id.tv_confirm})
                .setOnViewClickListener((d, v, dialog) -> {
                    DatePickerDialog datePickerDialog = (DatePickerDialog) dialog;
                    String selectTimeString = JodaTime.format(datePickerDialog.getSelectedTime(), JodaTime.Pattern.MM_SS);
                    // A zero duration is refused and the dialog stays open; otherwise, for
                    // example, 2 minutes 5 seconds is stored as "02:05".
                    if ("00:00".equals(selectTimeString)) {
                        ToastUtils.showWarning(R.string.text_attack_long_big_zore);
                    } else {
                        mRlContinueTime.setContent(selectTimeString);
                        datePickerDialog.dismiss();
                    }
                })
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordEvent event) {
        // Type 1 saves and closes the screen; type -1 is handed to onRecordCancelled.
        switch (event.getType()) {
            case 1:
                // 保存到当前list ，提升事件id
                if (mEditMode) {
                    MutableLiveData<List<CourseRecordBean.DayRecords>> liveData = ViewModelUtils.get(mActivity,
                            CourseTempRowsViewModel.class).getRows();
                    List<CourseRecordBean.DayRecords> value = liveData.getValue();
                    if (value != null) {
                        for (CourseRecordBean.DayRecords dayRecords : value) {
                            // Only the day whose date equals mDate is searched, and within it the
                            // event with the same morbidity id. For example, id 41 becomes 42
                            // before the edited bean replaces the old event.
                            if (mDate.equals(dayRecords.getDate())) {
                                List<CourseRecordBean.EventsBean> events = dayRecords.getEvents();
                                if (events != null) {
                                    for (int i = 0; i < events.size(); i++) {
                                        if (mEventsBean.getMorbidityLog().getMorbidityId() ==
                                                events.get(i).getMorbidityLog().getMorbidityId()) {
                                            mEventsBean.getMorbidityLog().setMorbidityId(
                                                    mEventsBean.getMorbidityLog().getMorbidityId() + 1);
                                            events.set(i, mEventsBean);
                                            break;
                                        }
                                    }
                                    // The search stops after the matching day, whether or not an
                                    // event was replaced there.
                                    break;
                                }
                            }
                        }

                        // The rows are posted again even when no event matched, so their observers
                        // are notified in every case.
                        liveData.postValue(value);
                    }
                }
                popBack();
                break;
            case -1:
                onRecordCancelled();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed and handled as popBack.
        popBack();
        return true;
    }

    @Override
    protected boolean hasBackIcon() {
        return true;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @OnClick(R.id.selectVideoTv)
    void selectVideo() {
        new AbstractPicker.Builder() {
            @Override
            protected AbstractPicker createPicker() {
                return new BSVideoPicker();
            }
        }.init().prepare().build().setOnPickListener(uri -> {
            mVideoPath = uri.getPath();
            if (!TextUtils.isEmpty(mVideoPath)) {
                // Files over 157286400 bytes (150 × 1024 × 1024) are dropped. mVideoPath is
                // cleared, so addAttackRecord will submit without an upload.
                if (new File(mVideoPath).length() > 157286400L) {
                    mVideoPath = null;
                    ToastUtils.showWarning(R.string.text_video_overlap_100);
                    return;
                }

                hideViews(videoPreviewLayout, videoThumbImage);
                showViews(videoSelectTv);
                Glide.with(this).load(mVideoPath).into(videoThumbImage);
                // The duration metadata is a string of milliseconds, which
                // NeuroVideoPlayer.formatDuration turns into the preview label. The retriever is
                // released before the string is parsed.
                MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                metadataRetriever.setDataSource(mVideoPath);
                String durationString = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                metadataRetriever.release();
                String timeString = NeuroVideoPlayer.formatDuration(Integer.valueOf(durationString));
                ((TextView) videoPreviewLayout.findViewById(R.id.tv_video_length)).setText(timeString);
            }
        }).show(getFragmentManager(), "video_picker");
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_add_record_new;
    }

    @Override
    protected int getMenuRes() {
        return R.menu.menu_close;
    }

    @Override
    public void onDestroyView() {
        // Disposes the dictionary request so renderTags is not called on views that are gone.
        if (mRequest != null) {
            mRequest.dispose();
        }
        super.onDestroyView();
    }

    /**
     * Toggles one tag and mirrors the change in the group's selection list, using the same index
     * mapping as isTagSelected. The view's state before the tap decides whether the item is added
     * or removed.
     */
    private final class TagClickListener implements View.OnClickListener {
        private int mPosition;
        private DictItem mItem;

        TagClickListener(int pos, DictItem item) {
            mPosition = pos;
            mItem = item;
        }

        @Override
        public void onClick(View view) {
            boolean selected = view.isSelected();
            view.setSelected(!selected);

            ArrayList<DictItem> list;
            switch (mPosition) {
                case 0:
                    list = mCauseItems;
                    break;
                case 1:
                    list = mBodyItems;
                    break;
                case 10:
                    list = mAfterItems;
                    break;
                default:
                    list = mDuringItems;
                    break;
            }

            if (!selected) {
                list.add(mItem);
            } else {
                list.remove(mItem);
            }
        }
    }
}
