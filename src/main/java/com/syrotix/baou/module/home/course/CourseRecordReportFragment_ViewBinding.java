/*
 * Butter Knife binding for CourseRecordReportFragment. The constructor looks up the three required
 * views into the fragment's fields and sends clicks on rl_select_time to selectTime through a
 * debouncing listener. unbind reverses both steps and may run only once.
 */
package com.syrotix.baou.module.home.course;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class CourseRecordReportFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CourseRecordReportFragment target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View selectTimeView;

  @UiThread
  public CourseRecordReportFragment_ViewBinding(final CourseRecordReportFragment target,
                                                View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mTvTimeSpan = Utils.findRequiredViewAsType(source, R.id.tv_time_span, "field 'mTvTimeSpan'", TextView.class);
    target.mFlHeader = Utils.findRequiredViewAsType(source, R.id.fl_header, "field 'mFlHeader'", FrameLayout.class);
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rl_select_time, "method 'selectTime'");
    selectTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.selectTime();
      }
    });
  }

  @Override public void unbind() {
    CourseRecordReportFragment target = this.target;
    if ( target == null ) {
      // A second unbind fails loudly, because the first call already cleared target.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTvTimeSpan = null;
    target.mFlHeader = null;
    target.mRvList = null;

    selectTimeView.setOnClickListener(null);
    selectTimeView = null;

    // The superclass releases its own bindings after this class's fields are cleared.
    super.unbind();
  }
}
