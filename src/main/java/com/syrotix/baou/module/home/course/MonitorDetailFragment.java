/*
 * Shows one month of attack records as a horizontal column chart and a swipeable detail list, with
 * header text for the month, the record count and the average duration. The month's data,
 * currentMonth, comes from several places: first the current_month argument, later a
 * CurrentMonthEvent with code 2, or the presenter after the user picks another month. Every one of
 * these paths redraws the header, chart and list through updateView. Editing replaces this
 * fragment with ModifyRecordFragment. Deleting stores the row index in selectedPosition and calls
 * the presenter, and showResult removes that row from currentMonth once the server answers 200.
 */
package com.syrotix.baou.module.home.course;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.syrotix.baou.R;
import com.syrotix.baou.contract.BlueBrainScoreContract;
import com.syrotix.baou.presenter.BlueBrainScorePresenter;
import com.syrotix.baou.adapter.ColumnChartAdapter;
import com.syrotix.baou.adapter.MonitorDetailAdapter;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.ext.event.CurrentMonthEvent;
import com.syrotix.baou.ext.event.EventPoster;
import com.syrotix.baou.helper.util.DividerFactory;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.StringUtils;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.BlueBrainScoreResponse;
import com.syrotix.baou.model.response.MorbidityLogListByYearMonthResponse;
import com.syrotix.baou.widget.SwipeItemLayout;
import com.syrotix.baou.widget.popup.PopupMenuItem;
import com.syrotix.baou.widget.popup.PopupMenuWindow;
import com.syrotix.baou.widget.dialog.DatePickerDialog;
import com.syrotix.baou.widget.dialog.base.DialogClickListener;
import com.syrotix.baou.widget.dialog.base.DialogViewInitializer;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class MonitorDetailFragment extends SupportFragment<BlueBrainScoreContract.Presenter>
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

    private ColumnChartAdapter chartAdapter;
    private MonitorDetailAdapter monitorAdapter;
    /**
     * Rows of the displayed month; null means no data is loaded for it, which makes updateView
     * show a zero count and the error state.
     */
    private MorbidityLogListByYearMonthResponse.CurrentMonthBean currentMonth;
    /**
     * The month on screen; only its year and month fields are read, and the picker changes it in
     * place.
     */
    private Calendar calendar;
    /**
     * Index into currentMonth's rows, captured before a delete request and consumed by showResult,
     * so starting a second delete before the first reply overwrites it.
     */
    private int selectedPosition;

    @Override
    protected boolean useLightStatusBar() {
        return false;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        // Passing this makes the presenter report back through the View2 callbacks below:
        // showResult, showMorbidityLogs and showMessage.
        presenter = new BlueBrainScorePresenter(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
    }

    @Override
    protected void initLazyViews() {
        getTitleBar().getToolbar().setBackgroundResource(R.drawable.shape_sheet_bg_round_white);
        // Read before updateView runs at the end of this method, so the first draw already uses
        // the passed month.
        currentMonth = (MorbidityLogListByYearMonthResponse.CurrentMonthBean) getArguments().getSerializable("current_month");

        // The chart container height comes from the arguments; requestLayout is needed so the
        // changed LayoutParams take effect.
        mFlContainer.getLayoutParams().height = getArguments().getInt("chart_view_height");
        mFlContainer.requestLayout();

        mRvList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Both adapters start with null data and are filled later by loadChart and replaceAll
        // inside updateView.
        chartAdapter = new ColumnChartAdapter(context, null, R.layout.item_column_chart);
        mRvList.setAdapter(chartAdapter);

        mRvMonitorDetail.setLayoutManager(new LinearLayoutManager(context));
        mRvMonitorDetail.addItemDecoration(DividerFactory.createDivider(context));
        mRvMonitorDetail.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(context));
        monitorAdapter = new MonitorDetailAdapter(context, null, R.layout.item_monitor_detail);
        monitorAdapter.configureItemAnimator(mRvMonitorDetail);
        // btnEdit opens the record editor in place of this fragment; btnDelete stores dataPosition
        // for showResult before sending the delete.
        monitorAdapter.setOnSwipeMenuItemClickListener((viewId, dto, dataPosition) -> {
            if (viewId == R.id.btnEdit) {
                replaceFragment(ModifyRecordFragment.newInstance(dto));
            }
            if (viewId == R.id.btnDelete) {
                selectedPosition = dataPosition;
                deleteRecord(dto.getMorbidityLog().getMorbidityId());
            }
        });
        mRvMonitorDetail.setAdapter(monitorAdapter);

        // Starts on the current date, so the header shows this month until the user picks another.
        calendar = Calendar.getInstance();
        updateView(calendar);
    }

    @Override
    protected void initListener2() {
        monitorAdapter.setOnItemClickListener((holder, dataPosition, dto) -> {
            AttackDetailDialog.newInstance(dto).show(getChildFragmentManager(), "AttackDetailDialog");
        });
        // Long-pressing a row highlights it through the activated state, shows a two-item popup
        // anchored at the horizontal middle of ll_item_monitor, and clears the highlight when the
        // popup closes.
        monitorAdapter.setOnItemChildLongClickListener((resultView, holder, position, dto) -> {
            View llItemMonitor = resultView.findViewById(R.id.ll_item_monitor);
            resultView.setActivated(true);

            new PopupMenuWindow(context)
                    .setItems(new PopupMenuItem().setText("编辑"),
                            new PopupMenuItem().setText("删除"))
                    .setOnItemClickListener((parentView, itemView, position1, id) -> {
                        // Item order decides the action: position 0 is the first item (edit) and 1
                        // is the second (delete), matching the swipe buttons.
                        switch (position1) {
                            case 0:
                                replaceFragment(ModifyRecordFragment.newInstance(dto));
                                break;
                            case 1:
                                selectedPosition = position;
                                deleteRecord(dto.getMorbidityLog().getMorbidityId());
                                break;
                        }
                    })
                    .setOnDismissListener(() -> {
                        resultView.setActivated(false);
                    })
                    .show(llItemMonitor, llItemMonitor.getWidth() / 2, 0);

            return true;
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentMonthEvent event) {
        // Only events with code 2 refresh this screen; the bean replaces currentMonth, and the
        // header is recomputed for the month in calendar, which the event leaves unchanged.
        if (event.getCode() == 2) {
            MorbidityLogListByYearMonthResponse.CurrentMonthBean bean = event.getCurrentMonth();
            chartAdapter.loadChart(bean.getRows());
            monitorAdapter.replaceAll(bean.getRows());
            currentMonth = bean;
            updateView(calendar);
        }

    }

    private void deleteRecord(Integer morbidityId) {
        presenter.deleteMorbidityLog(morbidityId);
    }

    private void updateView(Calendar calendar) {
        Integer year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March reads as 2 and is shown as 3.
        Integer month = calendar.get(Calendar.MONTH) + 1;
        mTvYearMonth.setText(AppResources.getString(R.string.year_month, String.valueOf(year), String.valueOf(month)));
        if (currentMonth != null) {
            // The int returned by loadChart is used as the summed duration of the rows, and the
            // average uses integer division, so a total of 125 over 4 records gives 31.
            int totalDuration = chartAdapter.loadChart(currentMonth.getRows());
            // With zero records the division is skipped and the list is not refreshed.
            if (chartAdapter.getDataCount2() == 0) {
                mTvAverageDuration.setText(AppResources.getString(R.string.average_duration, StringUtils.formatDuration(0)));
                mTvTotalCount.setText(AppResources.getString(R.string.total_count, "0次"));
            } else {
                mTvAverageDuration.setText(AppResources.getString(R.string.average_duration, StringUtils.formatDuration(totalDuration / chartAdapter.getDataCount2())));
                mTvTotalCount.setText(AppResources.getString(R.string.total_count, chartAdapter.getDataCount2() + "次"));
                monitorAdapter.replaceAll(currentMonth.getRows());
            }
        } else {
            // With no data the count shows zero and the base error view appears; the average text
            // keeps its previous value.
            mTvTotalCount.setText(AppResources.getString(R.string.total_count, "0次"));
            showError(null);
        }
    }

    @OnClick(R.id.ll_year_month)
    public void getMorbidityLogListByYearMouth() {
        // Opens a picker preset to the displayed month; confirming starts a reload for the chosen
        // year and month.
        new DatePickerDialog.DatePickerDialogBuilder(getFragmentManager())
                .applyDefaults()
                .setOnViewInitializer((DialogViewInitializer) (helper, dialogView, dialog) -> {
                    DatePickerDialog datePickerDialog = (DatePickerDialog) dialog;
                    datePickerDialog
                            .setDateMode(6)
                            .setCyclic(false)
                            .setDate(calendar.getTime());
                })
                .addClickIds(R.id.tv_confirm)
                .setOnViewClickListener((DialogClickListener) (helper, dialogView, dialog) -> {
                    DatePickerDialog datePickerDialog = (DatePickerDialog) dialog;
                    Date date = datePickerDialog.getSelectedDate();
                    if (date != null) {
                        // Year and month are read back from the formatted date; the M pattern
                        // gives 1 to 12, hence month - 1 for Calendar.
                        Integer year = Integer.parseInt(DateUtils.formatDate(date, "yyyy"));
                        Integer month = Integer.parseInt(DateUtils.formatDate(date, "M"));
                        // The day is set to 1 first so that a day such as 31 cannot roll a shorter
                        // target month forward; for example, 31 January moved to February would
                        // land in March.
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month - 1);
                        // Old data is dropped and a loading indicator shown before the request;
                        // showMorbidityLogs hides it and fills currentMonth when the reply
                        // arrives.
                        currentMonth = null;
                        chartAdapter.clear();
                        monitorAdapter.clear();
                        showLoading();
                        presenter.loadMonthlyLogs(user.getUserId(), year, month);
                    }
                    // The dialog closes whether or not a date was returned.
                    datePickerDialog.dismiss();
                })
                .show();
    }

    @Override
    public void showBlueBrainScore(com.lzy.okgo.model.Response<ApiResponse<BlueBrainScoreResponse>> response) {

    }

    @Override
    public void showResult(ApiResponse response) {
        // On success other listeners are notified, the deleted row is removed by its stored index
        // and the header is redrawn; if that empties the month, the adapters are cleared and the
        // null-data view is shown.
        if (response.getCode() == 200) {
            Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
            EventPoster.getInstance().postEventCode13();
            // Relies on selectedPosition indexing currentMonth's rows in the same order the list
            // shows them.
            currentMonth.getRows().remove(selectedPosition);
            updateView(calendar);
            if (currentMonth.getRows().size() == 0) {
                chartAdapter.clear();
                monitorAdapter.clear();
                currentMonth = null;
                updateView(calendar);
            }
        } else {
            ToastUtils.showError(response.getMsg());
        }
    }

    @Override
    public void showMorbidityLogs(com.lzy.okgo.model.Response<ApiResponse<MorbidityLogListByYearMonthResponse>> response) {
        // Loading and status overlays are hidden for every reply before the code is examined.
        hideContentStatus();
        hideLoading();
        ApiResponse<MorbidityLogListByYearMonthResponse> result = response.d();
        int code = result.getCode();
        // On 404 or any other code, both adapters are cleared, currentMonth is set to null and
        // the header is redrawn for the calendar month.
        if (code == 200) {
            currentMonth = result.getData().getCurrentMonth();
            updateView(calendar);
        } else if (code == 404) {
            chartAdapter.clear();
            monitorAdapter.clear();
            currentMonth = null;
            updateView(calendar);
        } else {
            chartAdapter.clear();
            monitorAdapter.clear();
            currentMonth = null;
            updateView(calendar);
            ToastUtils.showError(result.getMsg());
        }
    }

    @Override
    public void showMessage(String msg) {
        // Presenter errors also redraw the header so the count and state match currentMonth.
        ToastUtils.showError(msg);
        updateView(calendar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_monitor_detail;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_close;
    }

}
