/*
 * Connects the seventeen view fields of RecordDetailFragment to views under a source view and
 * clears them on unbind, layered on the base fragment's binding. The constructor lets the base
 * class bind its own fields first, then looks up each id here; unbind clears this class's fields
 * and then hands over to the base class's unbind.
 */
package com.syrotix.baou.module.home.course;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseFragment_ViewBinding;

public class RecordDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
  private RecordDetailFragment target;

  @UiThread
  public RecordDetailFragment_ViewBinding(RecordDetailFragment target, View source) {
    // The base class binding runs first, so fields declared in the base fragment are set before
    // this class's fields.
    super(target, source);

    // This class keeps its own target reference, separate from the base class's, and uses it as
    // its live flag in unbind.
    this.target = target;

    target.tvRecordDetailTime = Utils.findRequiredViewAsType(source, R.id.tv_record_detail_time, "field 'tvRecordDetailTime'", TextView.class);
    target.tvRecordDetailContinue = Utils.findRequiredViewAsType(source, R.id.tv_record_detail_continue, "field 'tvRecordDetailContinue'", TextView.class);
    target.tvRecordCause = Utils.findRequiredViewAsType(source, R.id.tv_record_cause, "field 'tvRecordCause'", TextView.class);
    target.tvRecordCauseDescription = Utils.findRequiredViewAsType(source, R.id.tv_record_cause_description, "field 'tvRecordCauseDescription'", TextView.class);
    target.tvRecordBefore = Utils.findRequiredViewAsType(source, R.id.tv_record_before, "field 'tvRecordBefore'", TextView.class);
    target.tvRecordBeforeDescription = Utils.findRequiredViewAsType(source, R.id.tv_record_before_description, "field 'tvRecordBeforeDescription'", TextView.class);
    target.tvRecordDuring = Utils.findRequiredViewAsType(source, R.id.tv_record_during, "field 'tvRecordDuring'", TextView.class);
    target.tvRecordDuringDescription = Utils.findRequiredViewAsType(source, R.id.tv_record_during_description, "field 'tvRecordDuringDescription'", TextView.class);
    target.tvRecordAfter = Utils.findRequiredViewAsType(source, R.id.tv_record_after, "field 'tvRecordAfter'", TextView.class);
    target.tvRecordAfterDescription = Utils.findRequiredViewAsType(source, R.id.tv_record_after_description, "field 'tvRecordAfterDescription'", TextView.class);
    target.tvRecordDetailType = Utils.findRequiredViewAsType(source, R.id.tv_record_detail_type, "field 'tvRecordDetailType'", TextView.class);
    // These two fields are declared as plain View, so they are looked up without a cast; a missing
    // id still throws with the field name.
    target.videoSelectTv = Utils.findRequiredView(source, R.id.selectVideoTv, "field 'videoSelectTv'");
    target.videoPreviewLayout = Utils.findRequiredView(source, R.id.ll_preview, "field 'videoPreviewLayout'");
    // Each typed lookup throws an exception naming the field when the id is absent or the view is
    // of another type.
    target.videoThumbImage = Utils.findRequiredViewAsType(source, R.id.video_thumb_image, "field 'videoThumbImage'", AppCompatImageView.class);
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", AppCompatImageView.class);
    target.tvVideoLength = Utils.findRequiredViewAsType(source, R.id.tv_video_length, "field 'tvVideoLength'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView_attack_video, "field 'cardView'", CardView.class);
  }

  @Override
  public void unbind() {
    RecordDetailFragment target = this.target;
    // Calling unbind twice throws here, before the base class is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRecordDetailTime = null;
    target.tvRecordDetailContinue = null;
    target.tvRecordCause = null;
    target.tvRecordCauseDescription = null;
    target.tvRecordBefore = null;
    target.tvRecordBeforeDescription = null;
    target.tvRecordDuring = null;
    target.tvRecordDuringDescription = null;
    target.tvRecordAfter = null;
    target.tvRecordAfterDescription = null;
    target.tvRecordDetailType = null;
    target.videoSelectTv = null;
    target.videoPreviewLayout = null;
    target.videoThumbImage = null;
    target.imgClose = null;
    target.tvVideoLength = null;
    target.cardView = null;

    // The base class unbind runs last, after this class's own fields are cleared, to clear the
    // fields it bound.
    super.unbind();
  }
}
