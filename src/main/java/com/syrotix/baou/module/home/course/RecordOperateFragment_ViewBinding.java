/*
 * Connects the views of a record-entry layout to the fields of a RecordOperateFragment and routes
 * clicks to the fragment's methods. The constructor looks up each view by id in the source view
 * and casts it to the field's type. For five clickable views it also attaches a debouncing
 * listener that calls the matching fragment method, and keeps those five views in private fields.
 * unbind reverses all of this: it clears every field it set on the fragment, detaches the five
 * listeners and then runs the base class unbind. unbind succeeds only once per instance.
 */
package com.syrotix.baou.module.home.course;

import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.ScrollEditText;
import com.syrotix.baou.widget.TextAndEdit;
import com.nex3z.flowlayout.FlowLayout;

public class RecordOperateFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * The fragment being bound. unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private RecordOperateFragment target;

  /**
   * Kept only so unbind can detach the date view's click listener; the other four view fields
   * below do the same for their own views.
   */
  private View viewDate;

  private View viewContinueTime;

  private View viewType;

  private View viewSelectVideo;

  private View viewSubmit;

  @UiThread
  public RecordOperateFragment_ViewBinding(final RecordOperateFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws, with this description text in the message, when the id is absent
    // from source. A layout missing any of these views therefore breaks binding at once instead of
    // leaving a null field.
    view = Utils.findRequiredView(source, R.id.add_record_date, "field 'mRlDate' and method 'selectDate'");
    // castView checks the found view against TextAndEdit and fails with the given description when
    // the type differs.
    target.mRlDate = Utils.castView(view, R.id.add_record_date, "field 'mRlDate'", TextAndEdit.class);
    viewDate = view;
    // The debouncing listener drops quick repeated clicks, so a double tap on the date view calls
    // selectDate once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_record_type, "field 'mRlType' and method 'selectAttackType'");
    target.mRlType = Utils.castView(view, R.id.add_record_type, "field 'mRlType'", TextAndEdit.class);
    viewType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectAttackType();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_record_continue, "field 'mRlContinueTime' and method 'fillContinueTime'");
    target.mRlContinueTime = Utils.castView(view, R.id.add_record_continue, "field 'mRlContinueTime'", TextAndEdit.class);
    viewContinueTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fillContinueTime();
      }
    });
    // These four text fields and the scroll view are only assigned and get no click handling, so
    // unbind clears them but has no listener to detach.
    target.mEtCause = Utils.findRequiredViewAsType(source, R.id.et_cause, "field 'mEtCause'", ScrollEditText.class);
    target.mEtBefore = Utils.findRequiredViewAsType(source, R.id.et_before, "field 'mEtBefore'", ScrollEditText.class);
    target.mEtDuring = Utils.findRequiredViewAsType(source, R.id.et_during, "field 'mEtDuring'", ScrollEditText.class);
    target.mEtAfter = Utils.findRequiredViewAsType(source, R.id.et_after, "field 'mEtAfter'", ScrollEditText.class);
    target.rootScrollView = Utils.findRequiredViewAsType(source, R.id.rootScrollView, "field 'rootScrollView'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit_prescriptions, "field 'submitTv' and method 'addAttackRecord'");
    target.submitTv = Utils.castView(view, R.id.tv_submit_prescriptions, "field 'submitTv'", TextView.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addAttackRecord();
      }
    });
    // The video selector is stored as a plain View, so no cast is done here, unlike the other
    // clickable views.
    view = Utils.findRequiredView(source, R.id.selectVideoTv, "field 'videoSelectTv' and method 'selectVideo'");
    target.videoSelectTv = view;
    viewSelectVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectVideo();
      }
    });
    // The preview and uploading containers are also taken as plain views; only the entries after
    // them are cast to concrete widget types.
    target.videoPreviewLayout = Utils.findRequiredView(source, R.id.ll_preview, "field 'videoPreviewLayout'");
    target.videoUploadLayout = Utils.findRequiredView(source, R.id.cl_uploading, "field 'videoUploadLayout'");
    target.videoThumbImage = Utils.findRequiredViewAsType(source, R.id.video_thumb_image, "field 'videoThumbImage'", AppCompatImageView.class);
    target.videoProgressTv = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'videoProgressTv'", TextView.class);
    target.videoStatusTv = Utils.findRequiredViewAsType(source, R.id.tv_upload_status, "field 'videoStatusTv'", TextView.class);
    target.tvVideoLength = Utils.findRequiredViewAsType(source, R.id.tv_video_length, "field 'tvVideoLength'", TextView.class);
    target.videoUploadToggleBtn = Utils.findRequiredViewAsType(source, R.id.img_upload_pause_start, "field 'videoUploadToggleBtn'", ImageButton.class);
    // Eleven FlowLayouts are looked up in a fixed order: before-things, before-status, eight
    // during-status groups, then after-status. All eleven must be present, and the result of
    // Utils.a over them is stored in mFlowLayouts.
    target.mFlowLayouts = Utils.a(Utils.findRequiredViewAsType(source, R.id.flow_tag_before_things, "field 'mFlowLayouts'", FlowLayout.class), Utils.findRequiredViewAsType(source, R.id.flow_tag_before_status, "field 'mFlowLayouts'", FlowLayout.class), Utils.findRequiredViewAsType(source, R.id.flow_tag_during_status_nerve, "field 'mFlowLayouts'", FlowLayout.class), Utils.findRequiredViewAsType(source, R.id.flow_tag_during_status_amnesia, "field 'mFlowLayouts'", FlowLayout.class), Utils.findRequiredViewAsType(source, R.id.flow_tag_during_status_emotion, "field 'mFlowLayouts'", FlowLayout.class), Utils.findRequiredViewAsType(source, R.id.flow_tag_during_status_feeling, "field 'mFlowLayouts'", FlowLayout.class), Utils.findRequiredViewAsType(source, R.id.flow_tag_during_status_describe, "field 'mFlowLayouts'", FlowLayout.class), Utils.findRequiredViewAsType(source, R.id.flow_tag_during_status_sport, "field 'mFlowLayouts'", FlowLayout.class), Utils.findRequiredViewAsType(source, R.id.flow_tag_during_status_awareness, "field 'mFlowLayouts'", FlowLayout.class), Utils.findRequiredViewAsType(source, R.id.flow_tag_during_status_other, "field 'mFlowLayouts'", FlowLayout.class), Utils.findRequiredViewAsType(source, R.id.flow_tag_after_status, "field 'mFlowLayouts'", FlowLayout.class));
  }

  @Override
  public void unbind() {
    RecordOperateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so a second unbind call reports the bindings as
    // cleared even if a later step of this one throws.
    this.target = null;

    // Every fragment field assigned in the constructor is reset here, so the fragment holds no
    // view references from this binding afterwards.
    target.mRlDate = null;
    target.mRlType = null;
    target.mRlContinueTime = null;
    target.mEtCause = null;
    target.mEtBefore = null;
    target.mEtDuring = null;
    target.mEtAfter = null;
    target.rootScrollView = null;
    target.submitTv = null;
    target.videoSelectTv = null;
    target.videoPreviewLayout = null;
    target.videoUploadLayout = null;
    target.videoThumbImage = null;
    target.videoProgressTv = null;
    target.videoStatusTv = null;
    target.tvVideoLength = null;
    target.videoUploadToggleBtn = null;
    target.mFlowLayouts = null;

    // Each listener is removed before its view reference is dropped; otherwise a click after
    // unbind would still call into the fragment.
    viewDate.setOnClickListener(null);
    viewDate = null;
    viewType.setOnClickListener(null);
    viewType = null;
    viewContinueTime.setOnClickListener(null);
    viewContinueTime = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewSelectVideo.setOnClickListener(null);
    viewSelectVideo = null;

    // The base unbind runs last, after this class has released its own views.
    super.unbind();
  }
}
