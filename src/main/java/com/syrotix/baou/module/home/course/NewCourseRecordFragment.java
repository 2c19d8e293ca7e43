/*
 * Shows the fragment_monitor_new layout and moves its two header containers below the status bar.
 * It adds px32 of side padding to the left of the back container and to the right of the report
 * container.
 */
package com.syrotix.baou.module.home.course;

import android.content.Context;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.StatusBarUtil;

public class NewCourseRecordFragment extends SupportFragment {
  @BindView(R.id.ll_record_report_back)
  LinearLayout llRecordReportBack;
  @BindView(R.id.ll_record_report)
  LinearLayout llRecordReport;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_monitor_new;
  }

  @Override
  protected void initLazyViews() {
    // The status bar height becomes the top padding of both containers.
    int statusBarH = StatusBarUtil.getStatusBarHeight((Context) context);


    llRecordReportBack.setPadding(
        (int) AppResources.getDimen(R.dimen.px32), statusBarH, 0, 0);
    llRecordReport.setPadding(0, statusBarH, (int) AppResources.getDimen(R.dimen.px32), 0);

  }

  @Override
  protected boolean useLightStatusBar() {
    return false;
  }
}
