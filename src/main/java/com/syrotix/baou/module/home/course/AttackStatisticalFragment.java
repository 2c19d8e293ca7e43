/*
 * Shows one month of attack records as a column chart, a total count, an average duration and a
 * swipeable list, and lets the user pick another month or edit and delete entries. The calendar
 * field holds the month on screen, and loadCurrentMonth and the month picker send it to the
 * presenter. The presenter's reply reaches showMorbidityLogs, which stores the rows in
 * currentMonth and calls updateMonthView to fill the labels. A delete records the row index in
 * deletePosition before calling the presenter, and showResult removes that index from
 * currentMonth, so the list and the rows must stay in the same order. Matching event-bus codes
 * reload the month.
 */
package com.syrotix.baou.module.home.course;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.R;
import com.syrotix.baou.adapter.ColumnChartAdapter;
import com.syrotix.baou.adapter.MonitorDetailAdapter;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.ext.event.CurrentMonthEvent;
import com.syrotix.baou.ext.event.EventPoster;
import com.syrotix.baou.ext.event.PrescriptionEvent;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.DividerFactory;
import com.syrotix.baou.helper.util.StringUtils;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.BlueBrainScoreResponse;
import com.syrotix.baou.model.response.MorbidityLogListByYearMonthResponse;
import com.syrotix.baou.contract.BlueBrainScoreContract;
import com.syrotix.baou.presenter.BlueBrainScorePresenter;
import com.syrotix.baou.widget.SwipeItemLayout;
import com.syrotix.baou.widget.dialog.DatePickerDialog;
import com.syrotix.baou.widget.popup.ActionPopup;
import com.syrotix.baou.widget.popup.MenuItemBuilder;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 统计详情
 */
public class AttackStatisticalFragment extends SupportFragment<BlueBrainScoreContract.Presenter>
        implements BlueBrainScoreContract.View2 {

    @BindView(R.id.fl_container)
    FrameLayout mFlContainer;
    @BindView(R.id.tv_year_month)
    TextView mTvYearMonth;
    @BindView(R.id.tv_total_count)
    TextView mTvTotalCount;
    @BindView(R.id.tv_average_duration)
    TextView mTvAverageDuration;
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.rv_monitor_detail)
    RecyclerView mRvMonitorDetail;

    /**
     * List of the month's rows under the chart; a tap opens a detail dialog, and its swipe menu
     * and long-press popup both lead to edit or delete.
     */
    private MonitorDetailAdapter monitorAdapter;
    /**
     * Horizontal column chart; loadChart returns the summed duration in seconds, and
     * getRecordCount gives the number of records counted, which updateMonthView uses for the
     * labels.
     */
    private ColumnChartAdapter chartAdapter;

    /**
     * Rows of the month last loaded. Null until a 200 response brings a month, after a response
     * with no month, while a newly picked month loads, and after the last row is deleted. updateMonthView treats null as the error
     * state.
     */
    private MorbidityLogListByYearMonthResponse.CurrentMonthBean currentMonth;
    /**
     * Month shown and requested; starts at the current date in initLazyViews and changes only
     * through the month picker.
     */
    private Calendar calendar;
    /**
     * Index in currentMonth's rows of the entry being deleted, set just before each delete request
     * and read back in showResult.
     */
    private int deletePosition;

    /**
     * The height is stored in the arguments and applied to the chart container in initLazyViews,
     * so the caller can give this chart the same height as its own.
     */
    public static AttackStatisticalFragment newInstance(int chartViewHeight) {
        AttackStatisticalFragment fragment = new AttackStatisticalFragment();

        Bundle args = new Bundle();
        args.putInt("chart_view_height", chartViewHeight);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initView() {
        presenter = new BlueBrainScorePresenter(this);
    }

    protected boolean useCache() {
        return false;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_monitor_detail;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_close;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
    }

    @Override
    protected void initLazyViews() {
        // The loading status stays until showMorbidityLogs calls showContentStatus.
        showLoadingStatus();
        getTitleBar().getToolbar().setBackgroundResource(R.drawable.shape_sheet_bg_round_white);

        // calendar must be set here, before initData2 runs loadCurrentMonth, which reads it.
        calendar = Calendar.getInstance();

        ViewGroup.LayoutParams lp = mFlContainer.getLayoutParams();
        lp.height = getArguments().getInt("chart_view_height");
        mFlContainer.requestLayout();

        // Chart columns scroll sideways; both adapters start with no data.
        mRvList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        chartAdapter = new ColumnChartAdapter(context, null, R.layout.item_column_chart);
        mRvList.setAdapter(chartAdapter);

        mRvMonitorDetail.setLayoutManager(new LinearLayoutManager(context));
        mRvMonitorDetail.addItemDecoration(DividerFactory.createDivider(context));
        // Lets list items slide open to reveal their edit and delete buttons.
        mRvMonitorDetail.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(context));

        monitorAdapter = new MonitorDetailAdapter(context, null, R.layout.item_monitor_detail);
        monitorAdapter.configureItemAnimator(mRvMonitorDetail);
        mRvMonitorDetail.setAdapter(monitorAdapter);
    }

    @Override
    protected void initData2() {
        loadCurrentMonth();
    }

    private void loadCurrentMonth() {
        // Calendar.MONTH counts from 0, so 1 is added: March is held as 2 and sent as 3.
        Integer year = calendar.get(Calendar.YEAR);
        Integer month = calendar.get(Calendar.MONTH) + 1;
        presenter.loadMonthlyLogs(user.getUserId(), year, month);
    }

    @Override
    protected void initListener2() {
        monitorAdapter.setOnItemClickListener((holder, itemPosition, item) ->
                AttackDetailDialog.newInstance(item).show(getFragmentManager(), "AttackDetailDialog"));
        monitorAdapter.setOnSwipeMenuItemClickListener((id, item, position) -> {
            if (id == R.id.btnEdit) {
                startFragment(ModifyRecordFragment.newInstance(item));
            }
            if (id == R.id.btnDelete) {
                // The index is stored first because the delete reply uses it to drop the row
                // locally.
                deletePosition = position;
                deleteMorbidityLog(item.getMorbidityLog().getMorbidityId());
            }
        });

        monitorAdapter.setOnItemChildLongClickListener((view, holder, position, item) -> {
            // The popup is anchored on the inner item layout at its horizontal centre, and the
            // item view stays activated until the popup is dismissed.
            View target = view.findViewById(R.id.ll_item_monitor);
            view.setActivated(true);
            new ActionPopup(context)
                    .addItems(
                            new MenuItemBuilder().setTitle("编辑"),
                            new MenuItemBuilder().setTitle("删除"))
                    .setOnItemClickListener((actionPopup, menuView, menuPosition, menuItemId) -> {
                        // Popup positions follow the order of the items added above: 0 edits and 1
                        // deletes, the same as the swipe buttons.
                        switch (menuPosition) {
                            case 0:
                                startFragment(ModifyRecordFragment.newInstance(item));
                                break;
                            case 1:
                                deletePosition = position;
                                deleteMorbidityLog(item.getMorbidityLog().getMorbidityId());
                                break;
                        }
                    }).setOnDismissListener(() -> view.setActivated(false))
                    .show(target, target.getWidth() / 2, 0);

            // Returning true consumes the long press.
            return true;
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentMonthEvent event) {
        // Code 1 reloads whatever month calendar holds, which may not be today's month.
        if (event.getCode() == 1) {
            loadCurrentMonth();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrescriptionEvent event) {
        if (event.getCode() == 13) {
            loadCurrentMonth();
        }
    }

    /**
     * The reply arrives in showResult.
     */
    private void deleteMorbidityLog(Integer morbidityId) {
        presenter.deleteMorbidityLog(morbidityId);
    }

    /**
     * Fills the label from the given calendar and, when rows exist, recomputes count and average.
     * The average is the integer quotient of the seconds from loadChart by the record count, so 3
     * records totalling 1000 seconds give 333. Without a month it shows a zero count and switches
     * to the error state.
     */
    private void updateMonthView(Calendar calendar) {
        Integer year = calendar.get(Calendar.YEAR);
        Integer month = calendar.get(Calendar.MONTH) + 1;

        mTvYearMonth.setText(AppResources.getString(R.string.year_month, String.valueOf(year), String.valueOf(month)));

        if (currentMonth != null) {
            // loadChart runs again here so that its return value supplies the total seconds for
            // the average.
            int totalSeconds = chartAdapter.loadChart(currentMonth.getRows());

            // With zero records the total count and average are rewritten to zero. This also keeps the division
            // below from running with a zero count.
            if (chartAdapter.getRecordCount() == 0) {
                mTvAverageDuration.setText(
                        AppResources.getString(R.string.average_duration, StringUtils.formatDuration(0)));
                mTvTotalCount.setText(AppResources.getString(R.string.total_count, "0次"));
            } else {
                mTvAverageDuration.setText(
                        AppResources.getString(R.string.average_duration,
                                StringUtils.formatDuration(totalSeconds / chartAdapter.getRecordCount())));
                mTvTotalCount.setText(
                        AppResources.getString(R.string.total_count, String.valueOf(chartAdapter.getRecordCount() + "次")));
                monitorAdapter.replaceAll(currentMonth.getRows());
            }
        } else {
            mTvTotalCount.setText(AppResources.getString(R.string.total_count, "0次"));
            showError(null);
        }
    }

    @OnClick(R.id.ll_year_month)
    public void getMorbidityLogListByYearMouth() {
        // Opens a date picker from the bottom, starting at the month on screen; the listener below
        // is attached to the confirm button.
        new DatePickerDialog.Builder(getFragmentManager())
                .useBottomAnimation()
                .setViewInitializer(((helper, view, dialog) -> ((DatePickerDialog) dialog)
                        .setPickerMode(6)
                        .setCyclic(false)
                        .setDate(calendar.getTime())))
                .setClickableIds(R.id.tv_confirm)
                .setClickListener((helper, v, dialog) -> {
                    DatePickerDialog td = (DatePickerDialog) dialog;
                    Date date = td.getDate();
                    if (date != null) {
                        // Year and month are read back as text from the picked date; "M" gives 1
                        // to 12 with no leading zero.
                        Integer year = Integer.parseInt(DateUtils.formatDate(date, "yyyy"));
                        Integer month = Integer.parseInt(DateUtils.formatDate(date, "M"));

                        // The day is reset to 1 before the month changes because Calendar is
                        // lenient: on 31 March, setting April alone would resolve to 31 April,
                        // which rolls over to 1 May.
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month - 1);

                        // Old rows are dropped so that a failed reply leaves updateMonthView in
                        // the error state instead of showing the previous month.
                        currentMonth = null;
                        chartAdapter.clear();
                        monitorAdapter.clear();
                        showLoading();
                        presenter.loadMonthlyLogs(user.getUserId(), year, month);
                    }

                    // The dialog closes whether or not a date was returned.
                    dialog.dismiss();
                }).showDialog();
    }

    @Override
    public void showMorbidityLogs(Response<ApiResponse<MorbidityLogListByYearMonthResponse>> e) {
        // Clears both the initial loading status and the picker's loading indicator.
        showContentStatus();
        hideLoading();

        ApiResponse<MorbidityLogListByYearMonthResponse> response = e.d();
        int code = response.getCode();
        if (code == 200) {
            // loadChart leaves the chart unchanged for an empty month, so it is cleared first.
            chartAdapter.clear();
            // May be null when the reply carries no month; updateMonthView then shows the error
            // state.
            currentMonth = response.getData().getCurrentMonth();
            if (currentMonth != null) {
                chartAdapter.loadChart(currentMonth.getRows());
                monitorAdapter.replaceAll(currentMonth.getRows());
            }
        } else {
            // Code and message are joined into one toast, and currentMonth is left as it was.
            ToastUtils.showError(code + response.getMsg());
        }

        updateMonthView(calendar);
    }

    @Override
    public void showBlueBrainScore(Response<ApiResponse<BlueBrainScoreResponse>> e) {

    }

    @Override
    public void showResult(ApiResponse response) {
        if (response.getCode() == 200) {
            // Posts a code-13 event for other screens, then drops the deleted row by its stored
            // index and refreshes the totals.
            Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
            EventPoster.getInstance().postEventCode13();
            currentMonth.getRows().remove(deletePosition);
            updateMonthView(calendar);

            // When the last row goes, both adapters are emptied and currentMonth is set to null,
            // so the second updateMonthView shows a zero count and the error state.
            if (currentMonth.getRows().size() == 0) {
                chartAdapter.clear();
                monitorAdapter.clear();
                currentMonth = null;
                updateMonthView(calendar);
            }
        } else {
            ToastUtils.showError(response.getMsg());
        }
    }

    @Override
    public void showMessage(String message) {
        // Redraws the month so that, with no month loaded, the error state appears.
        ToastUtils.showError(message);
        updateMonthView(calendar);
    }
}
