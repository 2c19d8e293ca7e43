/*
 * Home-screen summary of attack records: an animated brain score, a chart of the current month's
 * records with this-month and last-month counts, and an empty image when there are none. initData2
 * and refreshData ask the presenter for the score and for today's month, and the replies reach
 * showBlueBrainScore and showMorbidityLogs. The score kept from the last reply is passed on when
 * the score view is tapped, and the chart's height is handed to the detail screen. Event-bus codes
 * 1 and 13 trigger a full refresh.
 */
package com.syrotix.baou.module.home.course;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.R;
import com.syrotix.baou.adapter.ColumnChartAdapter;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.ext.event.CurrentMonthEvent;
import com.syrotix.baou.ext.event.PrescriptionEvent;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.BlueBrainScoreResponse;
import com.syrotix.baou.model.response.MorbidityLogListByYearMonthResponse;
import com.syrotix.baou.contract.BlueBrainScoreContract;
import com.syrotix.baou.presenter.BlueBrainScorePresenter;
import com.syrotix.baou.widget.BlueBrainView;
import com.syrotix.baou.widget.ProgressWheel;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseRecordFragment extends SupportFragment<BlueBrainScoreContract.Presenter>
        implements BlueBrainScoreContract.View2 {

    @BindView(R.id.fl_blue_brain)
    FrameLayout mFlBlueBrain;
    @BindView(R.id.blue_brain_view)
    BlueBrainView mBlueBrainView;
    @BindView(R.id.tv_last_this_month)
    TextView mTvLastThisMonth;
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.pb)
    ProgressWheel mPb;
    @BindView(R.id.iv_home_empty)
    AppCompatImageView mIvEmptyView;
    @BindView(R.id.ll_monitor)
    LinearLayout monitor;

    private ColumnChartAdapter chartAdapter;
    /**
     * Score from the last 200 reply; openScore passes it to the explanation screen.
     */
    private BlueBrainScoreResponse score;

    @Override
    protected void initView() {
        presenter = new BlueBrainScorePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_monitor;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_home;
    }

    protected boolean useCache() {
        return false;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
    }

    @Override
    protected void initLazyViews() {
        mRvList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        chartAdapter = new ColumnChartAdapter(context, null, R.layout.item_column_chart);
        mRvList.setAdapter(chartAdapter);
    }

    @Override
    protected void initData2() {
        loadBlueBrainScore();
        loadCurrentMonth();
    }

    @Override
    protected void initListener2() {
        // The title bar's height is known only after layout. The listener removes itself after the
        // first pass and pads the score container by that height so its content starts below the
        // bar.
        getTitleBar().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getTitleBar().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mFlBlueBrain.setPadding(0, getTitleBar().getHeight(), 0, 0);
            }
        });
    }

    @OnClick(R.id.blue_brain_view)
    public void openScore() {
        startFragment(EegIndexCaptionFragment.newInstance(score));
    }

    @OnClick(R.id.tv_add_record)
    public void addRecord() {
        startFragment(AddRecordFragment.newInstance());
    }

    @OnClick(R.id.ll_look_more)
    public void lookMore() {
        // The chart's current height becomes the detail screen's chart height.
        startFragment(AttackStatisticalFragment.newInstance(mRvList.getHeight()));
    }

    public void refreshData() {
        // Scrolls the chart back to its first column before new data arrives.
        mRvList.scrollToPosition(0);
        loadBlueBrainScore();
        loadCurrentMonth();
    }

    private void loadCurrentMonth() {
        showLoadingStatus();
        // A new Calendar is created on each call, so this screen always requests the current
        // month.
        Calendar calendar = Calendar.getInstance();
        Integer year = calendar.get(Calendar.YEAR);
        Integer month = calendar.get(Calendar.MONTH) + 1;
        presenter.loadMonthlyLogs(user.getUserId(), year, month);
    }

    public void loadBlueBrainScore() {
        presenter.loadBlueBrainScore(user.getUserId());
    }

    @Override
    public void y() {
        // After the base work, this override hides the back button and repeats the top padding
        // from the title bar height.
        super.y();

        setBackButton(false);
        mFlBlueBrain.setPadding(0, getTitleBar().getHeight(), 0, 0);
    }

    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_monitor_report:
                startFragment(new CourseRecordReportFragment());
                break;
        }
        // The base handler still runs for every item.
        return super.onMenuItemClick(item);
    }

    @Override
    protected void onNavigationClick(View view) {
        super.onNavigationClick(view);
    }

    @Override
    public void showMorbidityLogs(Response<ApiResponse<MorbidityLogListByYearMonthResponse>> e) {
        showContentStatus();

        ApiResponse<MorbidityLogListByYearMonthResponse> response = e.d();
        if (response.getCode() == 200) {
            MorbidityLogListByYearMonthResponse log = response.getData();
            MorbidityLogListByYearMonthResponse.CurrentMonthBean currentMonth = log.getCurrentMonth();

            // The chart is cleared first (loadChart leaves it unchanged for a null or empty list),
            // so with no month or no rows the count below is 0.
            chartAdapter.clear();
            if (currentMonth == null) {
                showViews(mIvEmptyView);
                hideViews(monitor);
            } else {
                hideViews(mIvEmptyView);
                showViews(monitor);
                chartAdapter.loadChart(currentMonth.getRows());
            }
            // The this-month figure is the chart's record count, which is 0 after the clear when
            // there is no month, and the last-month figure comes from the reply.
            mTvLastThisMonth.setText(
                    AppResources.getString(
                            R.string.this_last_month,
                            String.valueOf(chartAdapter.getRecordCount()),
                            String.valueOf(log.getLastMonthCount())));
        } else {
            // showMessage also shows the empty image if the chart holds no records.
            showMessage(response.getMsg());
        }
    }

    @Override
    public void showBlueBrainScore(Response<ApiResponse<BlueBrainScoreResponse>> e) {
        hideLoading();


        ApiResponse<BlueBrainScoreResponse> response = e.d();
        // Replies other than 200 are ignored, so the previous score and animation stay.
        if (response.getCode() == 200) {
            score = new BlueBrainScoreResponse();
            score = response.getData();

            // The local total shadows the field, and when it is null no animation starts.
            Integer score = this.score.getTotalScore();
            if (score != null) {
                // -1 is passed to the animation when the evaluation time string is empty.
                long whenMillis = -1;

                String evaluationTime = this.score.getEvaluationTime();
                if (!TextUtils.isEmpty(evaluationTime)) {
                    whenMillis = DateUtils.parseMillis(evaluationTime, "yyyy-MM-dd HH:mm:ss");
                }

                mBlueBrainView.startAnimation(score, whenMillis);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentMonthEvent event) {
        if (event.getCode() == 1) {
            refreshData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrescriptionEvent event) {
        if (event.getCode() == 13) {
            refreshData();
        }
    }

    @Override
    public void showContentStatus() {
        super.showContentStatus();
        // Also hides the progress wheel, so both loading indicators clear together.
        mPb.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String message) {
        showContentStatus();
        ToastUtils.showError(message);

        // The empty image appears only when the chart shows nothing, so a chart that already has
        // records stays visible after an error.
        if (chartAdapter.getRecordCount() == 0) {
            showViews(mIvEmptyView);
            hideViews(monitor);
        }
    }

    @Override
    public void showResult(ApiResponse response) {

    }
}
