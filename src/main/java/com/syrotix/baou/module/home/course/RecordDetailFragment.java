/*
 * Shows one recorded event passed in as a serializable argument: its time, duration and type, four
 * groups of status items, and an optional video. loadRecordDetail reads the argument, fills the
 * header from the morbidity log, runs bindStatusList for the cause, before, during and after
 * groups, and then either shows a thumbnail that opens RecordVideoPreviewFragment or hides the
 * video card when no file id exists.
 */
package com.syrotix.baou.module.home.course;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.syrotix.baou.R;
import com.syrotix.baou.core.base.SupportFragment;
import com.syrotix.baou.module.home.course.courseapi.CourseRecordBean;
import com.syrotix.baou.widget.video.NeuroVideoData;

import java.util.List;

import org.joda.time.LocalTime;

public class RecordDetailFragment extends SupportFragment {
    @BindView(R.id.tv_record_detail_time)
    TextView tvRecordDetailTime;
    @BindView(R.id.tv_record_detail_continue)
    TextView tvRecordDetailContinue;
    @BindView(R.id.tv_record_cause)
    TextView tvRecordCause;
    @BindView(R.id.tv_record_cause_description)
    TextView tvRecordCauseDescription;
    @BindView(R.id.tv_record_before)
    TextView tvRecordBefore;
    @BindView(R.id.tv_record_before_description)
    TextView tvRecordBeforeDescription;
    @BindView(R.id.tv_record_during)
    TextView tvRecordDuring;
    @BindView(R.id.tv_record_during_description)
    TextView tvRecordDuringDescription;
    @BindView(R.id.tv_record_after)
    TextView tvRecordAfter;
    @BindView(R.id.tv_record_after_description)
    TextView tvRecordAfterDescription;
    @BindView(R.id.tv_record_detail_type)
    TextView tvRecordDetailType;

    @BindView(R.id.selectVideoTv)
    View videoSelectTv;
    @BindView(R.id.ll_preview)
    View videoPreviewLayout;
    @BindView(R.id.video_thumb_image)
    AppCompatImageView videoThumbImage;
    @BindView(R.id.img_close)
    AppCompatImageView imgClose;

    @BindView(R.id.tv_video_length)
    TextView tvVideoLength;
    @BindView(R.id.cardView_attack_video)
    CardView cardView;
    private CourseRecordBean.EventsBean eventsBean;

    /**
     * Stores the event under the key eventsBean, the same key loadRecordDetail reads back.
     */
    public static RecordDetailFragment newInstance(CourseRecordBean.EventsBean eventsBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("eventsBean", eventsBean);
        RecordDetailFragment newInstance = new RecordDetailFragment();
        newInstance.setArguments(bundle);
        return newInstance;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
    }

    @Override
    protected void loadRecordDetail() {
        // Without arguments nothing is filled and the views keep their layout defaults.
        if (getArguments() == null) return;
        eventsBean = (CourseRecordBean.EventsBean) getArguments().getSerializable("eventsBean");

        if (getTitleBar() != null) {
            getTitleBar().getToolbar().setBackgroundResource(R.drawable.shape_sheet_bg_round_white);
        }
        CourseRecordBean.MorbidityLog morbidityLog = eventsBean.getMorbidityLog();
        if (morbidityLog != null) {
            tvRecordDetailTime.setText(morbidityLog.getMorbidityTime());
            // Duration arrives in seconds and is scaled to milliseconds of the day, then shown as
            // hours and minutes; e.g. 5400 s gives 5,400,000 ms, shown as 01:30.
            tvRecordDetailContinue.setText(LocalTime.fromMillisOfDay(morbidityLog.getContinueSecond() * 1000).toString("HH:mm"));
            tvRecordDetailType.setText(morbidityLog.getMorbidityTypeName());
        }

        bindCauses();
        bindBodyStatus();
        bindAtStatus();
        bindAfterStatus();

        // A video is shown only when the log exists and carries a file id; otherwise the whole
        // video card is hidden.
        if (morbidityLog != null && morbidityLog.getFileId() != null) {
            loadVideoPreview(morbidityLog.getFileId());
        } else {
            hideViews(cardView);
        }
    }

    private void loadVideoPreview(String fileId) {
        // The file id is appended as the file_id query parameter; this one address feeds both the
        // Glide thumbnail and the player fragment.
        String videoUrl = "http://video.example/neuroCloud/unify/common/video?file_id=" + fileId;
        showViews(videoPreviewLayout, videoThumbImage, cardView);
        // Only the thumbnail layout stays visible; the select prompt, close button and length
        // label are hidden.
        hideViews(videoSelectTv, imgClose, tvVideoLength);
        Glide.with(this)
                .load(videoUrl)
                .into(videoThumbImage);
        // Tapping play wraps the address in a NeuroVideoData and pushes the player fragment with
        // it under the key neuroVideoData.
        videoPreviewLayout.findViewById(R.id.img_video_start).setOnClickListener(v -> {
            NeuroVideoData neuroVideoData = new NeuroVideoData();
            neuroVideoData.setVideoUrl(videoUrl);
            RecordVideoPreviewFragment recordVideoPreviewFragment = new RecordVideoPreviewFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("neuroVideoData", neuroVideoData);
            recordVideoPreviewFragment.setArguments(bundle);
            start(recordVideoPreviewFragment);
        });
    }

    private void bindCauses() {
        bindStatusList(eventsBean.getCauseList(), tvRecordCause, tvRecordCauseDescription);
    }

    private void bindBodyStatus() {
        bindStatusList(eventsBean.getBodyStatusList(), tvRecordBefore, tvRecordBeforeDescription);
    }

    private void bindAtStatus() {
        bindStatusList(eventsBean.getAtStatusList(), tvRecordDuring, tvRecordDuringDescription);
    }

    private void bindAfterStatus() {
        bindStatusList(eventsBean.getAfterStatusList(), tvRecordAfter, tvRecordAfterDescription);
    }

    private void bindStatusList(List<? extends CourseRecordBean.StatusItem> statusList, TextView textView, TextView tvDescription) {
        if (statusList == null || statusList.isEmpty()) {
            // A null or empty list leaves both text views untouched.
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < statusList.size(); i++) {
            if (statusList.get(i).getStatusId() != 0) {
                if (stringBuilder.length() > 0) {
                    // A full-width space goes only between names, so the line never starts with a
                    // separator.
                    stringBuilder.append("　");
                }
                stringBuilder.append(statusList.get(i).getStatusName());
            } else {
                // an item with status id 0 carries the free-text description
                tvDescription.setText(statusList.get(i).getText());
            }
        }
        textView.setText(stringBuilder.toString());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_detail;
    }

    @Override
    protected boolean isBackEnabled() {
        return false;
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_close;
    }
}
