/*
 * Binds the eleven TextViews that NewRecordDetailFragment fills from a record. Each is looked up
 * by id under the inflated source view, stored in the fragment, and cleared again in unbind. No
 * click handlers are attached, so no extra view references are kept for cleanup.
 */
package com.syrotix.baou.module.home.course;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class NewRecordDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * This stays non-null from construction until unbind. A null value marks the binding as already
   * cleared.
   */
  private NewRecordDetailFragment target;

  @UiThread
  public NewRecordDetailFragment_ViewBinding(NewRecordDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws IllegalStateException if the id is missing or holds something that is not
    // a TextView. A mismatch shows up at bind time, before initLazyViews writes any text.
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
  }

  @Override
  public void unbind() {
    NewRecordDetailFragment target = this.target;
    // A repeated unbind fails fast here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the fragment's references to the old view tree. The base cleanup
    // follows.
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

    super.unbind();
  }
}
