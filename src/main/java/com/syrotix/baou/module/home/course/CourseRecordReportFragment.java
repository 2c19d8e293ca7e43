/*
 * Shows a monthly report screen of six chart cards, built from a server report over a range of at
 * most six months. On the first data load, initData2 sets the range to the current month and the
 * five before it, writes it into the header and asks the presenter for the report. selectTime lets
 * the user pick a new start and end month through two chained dialogs, then repeats those two
 * steps. The presenter answers through showReport or showMessage, and both end the loading state.
 * fillReportData turns each monthly entry into chart points and replaces the adapter's items.
 * startCalendar and endCalendar hold the range used by every request, including refreshes
 * triggered by CurrentMonthEvent.
 */
package com.syrotix.baou.module.home.course;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syrotix.baou.R;
import com.syrotix.baou.contract.MonitorReportContract;
import com.syrotix.baou.presenter.MonitorReportPresenter;
import com.syrotix.baou.adapter.MonitorReportAdapter;
import com.syrotix.baou.bean.LineChartBean;
import com.syrotix.baou.bean.MonitorReportBean;
import com.syrotix.baou.bean.PieChartBean;
import com.syrotix.baou.bean.StatisticListBean;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.ext.event.CurrentMonthEvent;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.DividerFactory;
import com.syrotix.baou.helper.util.Logger;
import com.syrotix.baou.helper.util.StringUtils;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.MonitorReportResponse;
import com.syrotix.baou.widget.PieChartView;
import com.syrotix.baou.widget.dialog.DatePickerDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseRecordReportFragment extends SupportFragment<MonitorReportContract.Presenter>
                implements MonitorReportContract.View2 {

  @BindView(R.id.tv_time_span) TextView mTvTimeSpan;
  @BindView(R.id.fl_header) FrameLayout mFlHeader;
  @BindView(R.id.rv_list) RecyclerView mRvList;

  /**
   * Created once in initLazyViews with six empty items; fillReportData later swaps in fresh items
   * through replaceAll.
   */
  private MonitorReportAdapter adapter;

  /**
   * The current query range; both are created in initData2, so requestReport calls from selectTime
   * or onEvent need initData2 to have run first.
   */
  private Calendar startCalendar;
  private Calendar endCalendar;
  /**
   * Set by the two date dialogs: startDate by the first dialog's confirm, and endDate plus the
   * millisecond copies by the second; the range fields change only after both span checks pass.
   */
  Date startDate;
  Date endDate;
  Long startMillis;
  Long endMillis;

  @Override protected void initView() {
    presenter = new MonitorReportPresenter(this);
  }

  @Override protected void initTitleBar() {
    super.initTitleBar();
    setBackButton(false);
  }

  /**
   * Starting the adapter with the six empty items from buildReportItems gives the list its fixed
   * card order before any data arrives.
   */
  @Override protected void initLazyViews() {
    mRvList.setLayoutManager(new LinearLayoutManager(context));
    mRvList.addItemDecoration(DividerFactory.createDivider(context));
    adapter = new MonitorReportAdapter(context, buildReportItems(), null);
    mRvList.setAdapter(adapter);

    // Posting defers the padding until the title bar has been laid out, since getHeight returns 0
    // before layout; the header is then pushed down by the bar's height.
    if ( getTitleBar() != null ) {
      getTitleBar().post(
        () -> mFlHeader.setPadding(0, getTitleBar().getHeight(), 0, 0));
    }
  }

  @Override protected void initData2() {
    startCalendar = Calendar.getInstance();
    endCalendar = Calendar.getInstance();

    // 默认查询至今的前六个月数据
    startCalendar.set(Calendar.DAY_OF_MONTH, 1);
    // The day is set to 1 first so that a 31st cannot spill into the next month when the target
    // month is shorter. Calendar is lenient by default, so a negative month rolls back into the
    // previous year: in March (MONTH 2), 2 - 6 + 1 = -3 gives October of last year, and October to
    // March is six months counting both ends.
    startCalendar.set(Calendar.MONTH, endCalendar.get(Calendar.MONTH) - 6 + 1);

    // 更改时间跨度
    updateTimeSpan(startCalendar, endCalendar);

    // 发起数据请求
    requestReport(startCalendar, endCalendar);
  }

  @OnClick(R.id.rl_select_time)
  public void selectTime() {
    // Two dialogs run in sequence: confirming the first stores startDate and opens the second,
    // which checks the span and only then updates the range and reloads.
    new DatePickerDialog.DatePickerDialogBuilder(getFragmentManager())
                    .setTitle("选择起始月份")
                    .useDefaultStyle()
                    .setOnBindViewListener((helper, view, dialog) -> {
                      ((TextView) helper.findView(R.id.tv_confirm)).setText("下一步");

                      // 初始化DatePicker
                      DatePickerDialog pickerDialog = (DatePickerDialog) dialog;
                      Date defaultDate = new Date();
                      // Selectable years run from 1990 to the current year, and the picker opens
                      // on today's date.
                      pickerDialog.setYearRange(1990, Calendar.getInstance().get(Calendar.YEAR))
                                      .setPickerMode(6)
                                      .setCyclic(false)
                                      .setDate(defaultDate);
                    })
                    .addOnClickIds(R.id.tv_confirm)
                    .setOnViewClickListener((clickHelper, clickView, clickDialog) -> {
                      // The first pick is only stored here; nothing on screen changes until the
                      // second dialog passes its checks.
                      startDate = ((DatePickerDialog) clickDialog).getDate();

                      new DatePickerDialog.DatePickerDialogBuilder(getFragmentManager())
                                      .setTitle("选择终止月份")
                                      .useDefaultStyle()
                                      .setCancelable(false)
                                      .setOnBindViewListener((helper4, view4, dialog4) -> {
                                        // The tv_to_now button is relabelled as a cancel action;
                                        // its case below only closes this dialog and leaves the
                                        // previous range in place.
                                        TextView toNow = helper4.findView(R.id.tv_to_now);
                                        toNow.setText("取消");
                                        toNow.setVisibility(View.VISIBLE);

                                        // 初始化DatePicker
                                        DatePickerDialog pickerDialog = (DatePickerDialog) dialog4;
                                        Date defaultDate = new Date();
                                        pickerDialog.setYearRange(1990, Calendar.getInstance().get(Calendar.YEAR))
                                                        .setPickerMode(6)
                                                        .setCyclic(false)
                                                        .setDate(defaultDate);
                                      })
                                      .addOnClickIds(R.id.tv_confirm, R.id.tv_to_now)
                                      .setOnViewClickListener((clickHelper4, clickView4, clickDialog4) -> {
                                        // 检查月份差最大限制
                                        DatePickerDialog pickerDialog = (DatePickerDialog) clickDialog4;
                                        switch (clickView4.getId()) {
                                          case R.id.tv_confirm:
                                            endDate = pickerDialog.getDate();
                                            startMillis = DateUtils.toMillis(startDate);
                                            endMillis = DateUtils.toMillis(endDate);
                                            Calendar pickedStart = Calendar.getInstance();
                                            Calendar pickedEnd = Calendar.getInstance();
                                            pickedStart.setTimeInMillis(startMillis);
                                            pickedEnd.setTimeInMillis(endMillis);
                                            // A whole-month difference that ignores days: 2023-11
                                            // to 2024-02 gives (2024 - 2023) * 12 + 1 - 10 = 3.
                                            int monthSpan = (pickedEnd.get(Calendar.YEAR) - pickedStart.get(Calendar.YEAR)) * 12 + pickedEnd.get(Calendar.MONTH) - pickedStart.get(Calendar.MONTH);
                                            Logger.debug("monthDiff : " + monthSpan);

                                            // Adding one counts both end months, so at most six
                                            // months are allowed: Jan to Jun (span 5) passes,
                                            // while Jan to Jul (span 6) is rejected and the dialog
                                            // stays open.
                                            if ( monthSpan + 1 > 6 ) {
                                              ToastUtils.showWarning("最大间隔为6个月");
                                              return;
                                            }

                                            // A span of 0 (same month) or a negative span (end
                                            // before start) is rejected, so together with the
                                            // check above the accepted spans are 1 to 5.
                                            if ( monthSpan < 1 ) {
                                              ToastUtils.showWarning("终止日期应大于起始日期至少1个月");
                                              return;
                                            }

                                            // The range fields take the picked values only at this
                                            // point, so a rejected pick leaves the previous range
                                            // for later onEvent refreshes.
                                            startCalendar.setTimeInMillis(startMillis);
                                            endCalendar.setTimeInMillis(endMillis);
                                            updateTimeSpan(startCalendar, endCalendar);
                                            requestReport(startCalendar, endCalendar);
                                            clickDialog4.dismiss();
                                            break;
                                          case R.id.tv_to_now:
                                            clickDialog4.dismiss();
                                            break;
                                        }
                                      })
                                      .show();


                      // The first dialog closes right after the second is shown; the second is
                      // built non-cancelable, so it ends through its buttons.
                      clickDialog.dismiss();
                    })
                    .show();
  }

  /**
   * Builds six report items in the fixed order the adapter shows and fillReportData addresses by
   * index: 0 count, 1 duration, 2 time slots (the only pie chart), 3 longest duration, 4 average
   * duration, 5 average interval.
   */
  private List<MonitorReportBean> buildReportItems() {
    List<MonitorReportBean> beans = new ArrayList<>();

    MonitorReportBean attackCountBean =
                    new MonitorReportBean().setLineChartBeanList(new ArrayList<>());
    beans.add(attackCountBean);

    MonitorReportBean attackDurationBean =
                    new MonitorReportBean().setLineChartBeanList(new ArrayList<>());
    beans.add(attackDurationBean);

    MonitorReportBean attackTimeSlotBean =
                    new MonitorReportBean().setPieChartBeanList(new ArrayList<>());
    beans.add(attackTimeSlotBean);

    MonitorReportBean maxContinuousBean =
                    new MonitorReportBean().setLineChartBeanList(new ArrayList<>());
    beans.add(maxContinuousBean);

    MonitorReportBean avgContinuousBean =
                    new MonitorReportBean().setLineChartBeanList(new ArrayList<>());
    beans.add(avgContinuousBean);

    MonitorReportBean avgIntervalBean =
                    new MonitorReportBean().setLineChartBeanList(new ArrayList<>());
    beans.add(avgIntervalBean);

    return beans;
  }

  /**
   * Both ends are shown as year and month only; the yyyy-MM pattern drops the day.
   */
  private void updateTimeSpan(Calendar startCalendar, Calendar endCalendar) {
    mTvTimeSpan.setText(
                    AppResources.getString(
                                    R.string.time_span,
                                    DateUtils.formatMillis(startCalendar.getTimeInMillis(), "yyyy-MM"),
                                    DateUtils.formatMillis(endCalendar.getTimeInMillis(), "yyyy-MM")));
  }

  /**
   * Calendar.MONTH is zero-based, so one is added to send months as 1 to 12; the loading indicator
   * shown here is hidden again by showReport or showMessage.
   */
  private void requestReport(Calendar startCalendar, Calendar endCalendar) {
    showLoading();

    Integer startYear = startCalendar.get(Calendar.YEAR);
    Integer startMonth = startCalendar.get(Calendar.MONTH) + 1;
    Integer endYear = endCalendar.get(Calendar.YEAR);
    Integer endMonth = endCalendar.get(Calendar.MONTH) + 1;
    Logger.debug("请求参数 : " + startYear + "-" + startMonth + " 到 " + endYear + "-" + endMonth);
    presenter.loadReport(user.getUserId(), startYear, startMonth, endYear, endMonth);
  }

  @Override public void showReport(ApiResponse<MonitorReportResponse> response) {
    hideLoading();
    // Only code 200 fills the charts; any other code shows the server's message and keeps the
    // current items.
    if ( response.getCode() == 200 ) {
      fillReportData(response.getData());
    } else {
      ToastUtils.showError(response.getMsg());
    }
  }

  @Override protected boolean useEventBus() {
    return true;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(CurrentMonthEvent event) {
    // Only event code 1 triggers a reload, and it reuses the current range unchanged.
    if ( event.getCode() == 1 ) {
      requestReport(startCalendar, endCalendar);
    }
  }

  /**
   * A null response is ignored. Otherwise a fresh set of items is built on every call, so repeated
   * loads replace the chart points rather than appending to them.
   */
  private void fillReportData(MonitorReportResponse response) {
    if ( response != null ) {
      DecimalFormat format = new DecimalFormat("0.0");
      List<MonitorReportBean> beans = buildReportItems();

      List<StatisticListBean> statisticLists = response.getStatisticList();
      int statisticSize = statisticLists.size();
      // Despite their names, these hold each series' largest monthly value, not a sum; that value
      // becomes the item's totalDataCount.
      int totalAttackCount = 0, totalAttackDuration = 0, totalMaxContinuous = 0, totalAvgContinuous = 0, totalAvgInterval = 0;
      Calendar currentCalendar = Calendar.getInstance();
      // Entry i is labelled with the month i months after the range start, as two digits such as
      // 03, taking entries in list order.
      currentCalendar.setTime(startCalendar.getTime());
      for (int i = 0; i < statisticSize; i++) {
        String currentMonth = DateUtils.formatMillis(currentCalendar.getTimeInMillis(), "MM");

        StatisticListBean bean = statisticLists.get(i);

        // 发作次数
        Integer attackCount = bean.getAttackCount();
        if ( totalAttackCount < attackCount ) {
          totalAttackCount = attackCount;
        }
        beans.get(0)
             .getLineChartBeanList()
             .add(new LineChartBean().setDesc(currentMonth)
                                     .setDataCount(attackCount)
                                     .setLabel(attackCount + "次"));

        // 发作时长
        Integer attackTotalTime = bean.getAttackTotalTime();
        if ( totalAttackDuration < attackTotalTime ) {
          totalAttackDuration = attackTotalTime;
        }
        beans.get(1)
             .getLineChartBeanList()
             .add(new LineChartBean().setDesc(currentMonth)
                                     .setDataCount(attackTotalTime)
                                     .setLabel(StringUtils.formatDuration(attackTotalTime)));

        // 最长发作持续时长
        Integer maxAttackContinueTime = bean.getMaxAttackContinueTime();
        if ( totalMaxContinuous < maxAttackContinueTime ) {
          totalMaxContinuous = maxAttackContinueTime;
        }
        beans.get(3)
             .getLineChartBeanList()
             .add(new LineChartBean().setDesc(currentMonth)
                                     .setDataCount(maxAttackContinueTime)
                                     .setLabel(StringUtils.formatDuration(maxAttackContinueTime)));

        // 平均发作持续时长
        Integer avgAttackContinueTime = bean.getAvgAttackContinueTime();
        if ( totalAvgContinuous < avgAttackContinueTime ) {
          totalAvgContinuous = avgAttackContinueTime;
        }
        beans.get(4)
             .getLineChartBeanList()
             .add(new LineChartBean().setDesc(currentMonth)
                                     .setDataCount(avgAttackContinueTime)
                                     .setLabel(StringUtils.formatDuration(avgAttackContinueTime)));

        // 平均发作间隔
        Integer avgAttackInterval = bean.getAvgAttackInterval();
        if ( totalAvgInterval < avgAttackInterval ) {
          totalAvgInterval = avgAttackInterval;
        }
        // The interval is divided by 86400, the number of seconds in a day, and shown with one
        // decimal: 129600 gives 1.5 and the label 1.5天, while exactly 0 gives 0天 with no decimal.
        float day = avgAttackInterval * 1.0f / (24 * 60 * 60);
        beans.get(5)
             .getLineChartBeanList()
             .add(new LineChartBean().setDesc(currentMonth)
                                     .setDataCount(avgAttackInterval)
                                     .setLabel(day == 0 ? "0天" : format.format(day) + "天"));

        // 挪到下个月
        currentCalendar.set(Calendar.MONTH, currentCalendar.get(Calendar.MONTH) + 1);
      }

      beans.get(0).setTotalDataCount(totalAttackCount);
      beans.get(1).setTotalDataCount(totalAttackDuration);
      beans.get(3).setTotalDataCount(totalMaxContinuous);
      beans.get(4).setTotalDataCount(totalAvgContinuous);
      beans.get(5).setTotalDataCount(totalAvgInterval);

      // 发作时间段
      int totalTimeSlot = 0, timeSlotIndex = 0;
      // Each map value becomes one pie slice and is added to the pie total. The pre-increment
      // gives labels a 1-based index, while the color for the same slot uses the 0-based index.
      for (Integer count : response.getTimeSlotCount().values()) {
        totalTimeSlot += count;
        beans.get(2)
             .getPieChartBeanList()
             .add(new PieChartBean()
                             .setDataCount(count)
                             .setDataUnit("次")
                             .setTextDesc(StringUtils.getTimeRangeLabel(++timeSlotIndex))
                             .setColor(PieChartView.COLORS[timeSlotIndex - 1]));
      }
      beans.get(2).setTotalDataCount(totalTimeSlot);

      // The whole list is replaced at once, pie item included.
      adapter.replaceAll(beans);
    }
  }

  /**
   * The presenter's error path: it ends loading and shows the message as an error toast.
   */
  @Override public void showMessage(String message) {
    hideLoading();
    ToastUtils.showError(message);
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_monitor_report;
  }

  protected boolean isSwipeBackEnabled() {
    return false;
  }
}
