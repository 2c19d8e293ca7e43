/*
 * Binds the two LinearLayout headers of NewCourseRecordFragment by id and clears them on unbind,
 * then lets the base binding's cleanup run.
 */
package com.syrotix.baou.module.home.course;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class NewCourseRecordFragment_ViewBinding extends BaseFragment_ViewBinding {
  private NewCourseRecordFragment target;

  @UiThread
  public NewCourseRecordFragment_ViewBinding(NewCourseRecordFragment target, View source) {
    super(target, source);

    this.target = target;

    target.llRecordReportBack = Utils.findRequiredViewAsType(source, R.id.ll_record_report_back, "field 'llRecordReportBack'", LinearLayout.class);
    target.llRecordReport = Utils.findRequiredViewAsType(source, R.id.ll_record_report, "field 'llRecordReport'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NewCourseRecordFragment target = this.target;
    // Calling unbind twice throws, because the first call nulled target. The fragment's fields are
    // emptied so the old view tree can be freed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llRecordReportBack = null;
    target.llRecordReport = null;

    super.unbind();
  }
}
