/*
 * Binds MonitorDetailFragment's six view fields from source by id, failing at bind time if a
 * required view is missing or has another type. It also wires the year-month row to
 * getMorbidityLogListByYearMouth through a debounced click listener. unbind clears the fields and
 * that listener, and it can run only once because it nulls target before anything else.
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

public class MonitorDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
  private MonitorDetailFragment target;

  /**
   * Kept only so unbind can detach the click listener; this row has no field on the target.
   */
  private View viewYearMonth;

  @UiThread
  public MonitorDetailFragment_ViewBinding(final MonitorDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mFlContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mFlContainer'", FrameLayout.class);
    target.mTvYearMonth = Utils.findRequiredViewAsType(source, R.id.tv_year_month, "field 'mTvYearMonth'", TextView.class);
    target.mTvTotalCount = Utils.findRequiredViewAsType(source, R.id.tv_total_count, "field 'mTvTotalCount'", TextView.class);
    target.mTvAverageDuration = Utils.findRequiredViewAsType(source, R.id.tv_average_duration, "field 'mTvAverageDuration'", TextView.class);
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    target.mRvMonitorDetail = Utils.findRequiredViewAsType(source, R.id.rv_monitor_detail, "field 'mRvMonitorDetail'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_year_month, "method 'getMorbidityLogListByYearMouth'");
    viewYearMonth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getMorbidityLogListByYearMouth();
      }
    });
  }

  @Override
  public void unbind() {
    MonitorDetailFragment target = this.target;
    // Throws on a second call because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlContainer = null;
    target.mTvYearMonth = null;
    target.mTvTotalCount = null;
    target.mTvAverageDuration = null;
    target.mRvList = null;
    target.mRvMonitorDetail = null;

    viewYearMonth.setOnClickListener(null);
    viewYearMonth = null;

    // Base-class bindings are released after this class's own fields and listener.
    super.unbind();
  }
}
