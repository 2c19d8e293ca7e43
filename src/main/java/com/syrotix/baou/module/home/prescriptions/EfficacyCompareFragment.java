/*
 * Compares seizure statistics for two prescriptions side by side: a current one fixed at creation
 * and a compare one the user can swap. initData2 reads both from the arguments, works out each
 * one's day count and asks the presenter for statistics of both ids. showCompare passes a code-200
 * response to showStatistics, which fills the header texts, the eight-row comparison list and the
 * four-page chart. The tabs and the paging chart follow each other in both directions. A new
 * compare prescription arrives either as a PrescriptionEvent with code 9 or as a fragment result
 * with request code 0; both paths update comparePrescription and compareDays and then reload.
 */
package com.syrotix.baou.module.home.prescriptions;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.EfficacyCompareAdapter;
import com.syrotix.baou.adapter.EfficacyCompareChartAdapter;
import com.syrotix.baou.bean.Prescription;
import com.syrotix.baou.bean.StatisticListBean;
import com.syrotix.baou.bean.ThreeItemsBean;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.ext.event.PrescriptionEvent;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.StringUtils;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.EfficacyCompareResponse;
import com.syrotix.baou.contract.EfficacyCompareContract;
import com.syrotix.baou.presenter.EfficacyComparePresenter;
import com.syrotix.baou.widget.recyclerviewpager.RecyclerViewPager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EfficacyCompareFragment extends SupportFragment<EfficacyCompareContract.Presenter> implements EfficacyCompareContract.View2{

    @BindView(R.id.tv_current_taking_time)
    TextView mTvCurrentTakingTime;
    @BindView(R.id.tv_compare_taking_time)
    TextView mTvCompareTakingTime;
    @BindView(R.id.tv_current_prescriptions)
    TextView mTvCurrentPrescriptions;
    @BindView(R.id.tv_compare_prescriptions)
    TextView mTvComparePrescriptions;
    @BindView(R.id.tv_current_prescriptions_cycle)
    TextView mTvCurrentPrescriptionsCycle;
    @BindView(R.id.tv_compare_prescriptions_cycle)
    TextView mTvComparePrescriptionsCycle;
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.tabLayout)
    TabLayout mTablayout;
    @BindView(R.id.rv_chart)
    RecyclerViewPager mRvChart;


    private EfficacyCompareAdapter compareAdapter;
    private EfficacyCompareChartAdapter chartAdapter;

    /**
     * Rebuilt from scratch on every successful load and handed whole to compareAdapter.
     */
    private List<ThreeItemsBean> items;

    /**
     * currentPrescription is set once in initData2; comparePrescription is replaced whenever the
     * user picks another prescription.
     */
    private Prescription currentPrescription;
    private Prescription comparePrescription;

    /**
     * Day counts from Prescription.compareToDate, measured up to now for a prescription with no
     * end date. They are shown in the header and used as divisors for the daily average, so they
     * must be set before showStatistics runs.
     */
    private Integer currentDays;
    private Integer compareDays;

    /**
     * Both prescriptions go in as Serializable values under the keys that initData2 reads.
     */
    public static EfficacyCompareFragment newInstance (Prescription current, Prescription compare){
        EfficacyCompareFragment fragment = new EfficacyCompareFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("currentPrescriptions", current);
        bundle.putSerializable("comparePrescriptions", compare);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        // The presenter must exist before initData2 calls loadStatistics.
        presenter = new EfficacyComparePresenter(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        showBackButton();

    }

    @Override
    protected void initLazyViews() {

        mRvList.setLayoutManager(new LinearLayoutManager(context));
        // Starts with no data; buildComparisonItems fills it through replaceAll.
        compareAdapter = new EfficacyCompareAdapter(context, null, R.layout.item_efficacy_compare);
        mRvList.setAdapter(compareAdapter);


        // The four empty entries only give the chart four pages, one per tab added below. The
        // counts must stay equal, because tab i scrolls to page i and page i selects tab i.
        List<String> list = new ArrayList<>();
        list.add("");
        list.add("");
        list.add("");
        list.add("");

        mRvChart.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The real chart data arrives later through setData in showStatistics.
        chartAdapter = new EfficacyCompareChartAdapter(context, list, null);
        chartAdapter.configureItemAnimator(mRvChart);
        mRvChart.setAdapter(chartAdapter);

        mTablayout.addTab(mTablayout.newTab().setText("病发次数"));
        mTablayout.addTab(mTablayout.newTab().setText("病发总时长"));
        mTablayout.addTab(mTablayout.newTab().setText("最长病发时间"));
        mTablayout.addTab(mTablayout.newTab().setText("高发时间段"));
    }

    @Override
    protected void initData2() {
        Bundle arguments = getArguments();
        // Requires arguments from newInstance; without them both prescriptions stay null and the
        // next line throws.
        if (arguments != null) {
            currentPrescription = (Prescription) arguments.getSerializable("currentPrescriptions");
            comparePrescription = (Prescription) arguments.getSerializable("comparePrescriptions");
        }

        loadStatistics(currentPrescription.getPrescriptionId(), comparePrescription.getPrescriptionId());

        // An open prescription, with no end date, is measured up to the current moment.
        if (currentPrescription.getEndDate() != null) {
            currentDays = Prescription.compareToDate(currentPrescription.getBeginDate(), currentPrescription.getEndDate());
        } else {
            currentDays = Prescription.compareToDate(currentPrescription.getBeginDate(), new Date(System.currentTimeMillis()));
        }

        if (comparePrescription.getEndDate() != null) {
            compareDays = Prescription.compareToDate(comparePrescription.getBeginDate(), comparePrescription.getEndDate());
        } else {
            compareDays = Prescription.compareToDate(comparePrescription.getBeginDate(), new Date(System.currentTimeMillis()));
        }

    }

    @Override
    protected void initListener2() {
        // Selecting a tab scrolls the chart to the page with the same index.
        mTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                mRvChart.smoothScrollToPosition(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Paging the chart selects the tab with the same index; getTabAt returns null for an index
        // past the last tab, hence the check.
        mRvChart.addOnPageChangedListener((prePosition, currentPosition) -> {
            TabLayout.Tab tab = mTablayout.getTabAt(currentPosition);
            if (tab != null)
                tab.select();
        });
    }



    @OnClick(R.id.ll_select_prescriptions_number)
    public void selectPrescriptionsNumber(){
        // Reuses a PrescriptionsFragment already present instead of creating one, and does nothing
        // if none is found. It is set to mode 2 with this fragment as pending target, then shown
        // while this one is hidden.
        PrescriptionsFragment fragment = findFragment(PrescriptionsFragment.class);
        if (fragment != null) {
            fragment.setMode(2);
            fragment.setPendingTarget(this);
            showHideFragment(fragment, this);
        }
    }

    //加载统计数据
    private void loadStatistics(Integer... interval) {
        showLoading();
        presenter.loadCompare(interval);
    }

    private void showStatistics(EfficacyCompareResponse response) {
        List<EfficacyCompareResponse.RowsBean> rows = response.getRows();
        // A null row list, or any row count other than two, leaves the screen unchanged.
        if (rows != null) {
            if (rows.size() == 2) {
                EfficacyCompareResponse.RowsBean currentRow = rows.get(0);
                EfficacyCompareResponse.RowsBean compareRow = rows.get(1);

                StatisticListBean currentStatistic = currentRow.getStatistic();
                StatisticListBean compareStatistic = compareRow.getStatistic();

                mTvCurrentTakingTime.setText(AppResources.getString(R.string.taking_time, new Object[]{currentDays}));
                mTvCompareTakingTime.setText(AppResources.getString(R.string.taking_time, new Object[]{compareDays}));
                mTvCurrentPrescriptions.setText(currentPrescription.getPrescriptionNumber());
                mTvComparePrescriptions.setText(comparePrescription.getPrescriptionNumber());
                mTvCurrentPrescriptionsCycle.setText(formatCycle(currentPrescription));
                mTvComparePrescriptionsCycle.setText(formatCycle(comparePrescription));

                buildComparisonItems(currentStatistic, compareStatistic);

                chartAdapter.setData(currentPrescription, comparePrescription, currentStatistic, compareStatistic);
            }
        }
    }

    /**
     * Builds eight rows, each holding a title, the current prescription's value in item0 and the
     * compare prescription's value in item1.
     */
    private void buildComparisonItems(StatisticListBean currentStatistic, StatisticListBean compareStatistic) {
        items = new ArrayList<>();

        ThreeItemsBean itemsBean1 = new ThreeItemsBean();
        itemsBean1.setTitle("病发次数");
        itemsBean1.setItem0(currentStatistic.getAttackCount() + "次");
        itemsBean1.setItem1(compareStatistic.getAttackCount() + "次");
        items.add(itemsBean1);

        ThreeItemsBean itemsBean2 = new ThreeItemsBean();
        itemsBean2.setTitle("病发总时长");
        itemsBean2.setItem0(StringUtils.formatDuration(currentStatistic.getAttackTotalTime()));
        itemsBean2.setItem1(StringUtils.formatDuration(compareStatistic.getAttackTotalTime()));
        items.add(itemsBean2);

        ThreeItemsBean itemsBean3 = new ThreeItemsBean();
        itemsBean3.setTitle("最长病发时间");
        itemsBean3.setItem0(StringUtils.formatDuration(currentStatistic.getMaxAttackContinueTime()));
        itemsBean3.setItem1(StringUtils.formatDuration(compareStatistic.getMaxAttackContinueTime()));
        items.add(itemsBean3);

        ThreeItemsBean itemsBean4 = new ThreeItemsBean();
        itemsBean4.setTitle("高发时间段");
        List<Integer> currentList = currentStatistic.getHighFrequencyTimeSlots();
        List<Integer> compareList = compareStatistic.getHighFrequencyTimeSlots();
        StringBuilder currentBuilder = new StringBuilder();
        StringBuilder compareBuilder = new StringBuilder();
        // Slot labels are joined with "、", so three slots a, b, c give label(a)、label(b)、label(c).
        // A single slot yields the same result as the loop would, and a null or empty list leaves
        // the builder empty.
        if (currentList != null && !currentList.isEmpty()) {
            int size = currentList.size();
            if (size == 1) {
                currentBuilder.append(StringUtils.getTimeRangeLabel(currentList.get(0)));
            } else {
                for (int i = 0; i < size; i++) {
                    if (i != size - 1) {
                        currentBuilder.append(StringUtils.getTimeRangeLabel(currentList.get(i)))
                                .append("、");
                    } else {
                        currentBuilder.append(StringUtils.getTimeRangeLabel(currentList.get(i)));
                    }
                }
            }
        }

        if (compareList != null && !compareList.isEmpty()) {
            int size = compareList.size();
            if (size == 1) {
                compareBuilder.append(StringUtils.getTimeRangeLabel(compareList.get(0)));
            } else {
                for (int i = 0; i < size; i++) {
                    if (i != size - 1) {
                        compareBuilder.append(StringUtils.getTimeRangeLabel(compareList.get(i)))
                                .append("、");
                    } else {
                        compareBuilder.append(StringUtils.getTimeRangeLabel(compareList.get(i)));
                    }
                }
            }
        }

        // An empty result, from no slots or only empty labels, is shown as "无".
        if (TextUtils.isEmpty(currentBuilder.toString())) {
            currentBuilder.append("无");
        }

        if (TextUtils.isEmpty(compareBuilder.toString())) {
            compareBuilder.append("无");
        }
        itemsBean4.setItem0(currentBuilder.toString());
        itemsBean4.setItem1(compareBuilder.toString());
        items.add(itemsBean4);

        ThreeItemsBean itemsBean5 = new ThreeItemsBean();
        itemsBean5.setTitle("最长发作间期");
        // The "#.#" pattern keeps at most one decimal and drops a trailing zero.
        DecimalFormat df = new DecimalFormat("#.#");
        int currentMax = currentStatistic.getMaxAttackInterval();
        int compareMax = compareStatistic.getMaxAttackInterval();
        // Zero gets a fixed "00:00:00", values under 86400 (24*60*60) go to formatDuration, and
        // larger ones are shown as days. For example, 129600 / 86400 = 1.5 gives "1.5天", and 86400
        // gives "1天".
        if (currentMax == 0) {
            itemsBean5.setItem0("00:00:00");
        } else if (currentMax < 24 * 60 * 60) {
            itemsBean5.setItem0(StringUtils.formatDuration(currentMax));
        } else {
            itemsBean5.setItem0(df.format(currentMax * 1.0f / (24 * 60 * 60)) + "天");
        }

        if (compareMax == 0) {
            itemsBean5.setItem1("00:00:00");
        } else if (compareMax < 24 * 60 * 60) {
            itemsBean5.setItem1(StringUtils.formatDuration(compareMax));
        } else {
            itemsBean5.setItem1(df.format(compareMax * 1.0f / (24 * 60 * 60)) + "天");
        }

        items.add(itemsBean5);

        ThreeItemsBean itemsBean6 = new ThreeItemsBean();
        itemsBean6.setTitle("最短发作间期");
        // Same three-way formatting as the longest interval above.
        int currentMin = currentStatistic.getMinAttackInterval();
        int compareMin = compareStatistic.getMinAttackInterval();
        if (currentMin == 0) {
            itemsBean6.setItem0("00:00:00");
        } else if (currentMin < 24 * 60 * 60) {
            itemsBean6.setItem0(StringUtils.formatDuration(currentMin));
        } else {
            itemsBean6.setItem0(df.format(currentMin * 1.0f / (24 * 60 * 60)) + "天");
        }

        if (compareMin == 0) {
            itemsBean6.setItem1("00:00:00");
        } else if (compareMin < 24 * 60 * 60) {
            itemsBean6.setItem1(StringUtils.formatDuration(compareMin));
        } else {
            itemsBean6.setItem1(df.format(compareMin * 1.0f / (24 * 60 * 60)) + "天");
        }

        items.add(itemsBean6);

        ThreeItemsBean itemsBean7 = new ThreeItemsBean();
        itemsBean7.setTitle("平均每次发作时长");
        // The zero check skips the average division when there were no attacks and shows
        // "00:00:00" instead.
        if (currentStatistic.getAttackCount() == 0) {
            itemsBean7.setItem0("00:00:00");
        } else {
            itemsBean7.setItem0(StringUtils.formatDuration(currentStatistic.getAttackTotalTime() / currentStatistic.getAttackCount()));
        }

        if (compareStatistic.getAttackCount() == 0) {
            itemsBean7.setItem1("00:00:00");
        } else {
            itemsBean7.setItem1(StringUtils.formatDuration(compareStatistic.getAttackTotalTime() / compareStatistic.getAttackCount()));
        }
        items.add(itemsBean7);

        ThreeItemsBean itemsBean8 = new ThreeItemsBean();
        itemsBean8.setTitle("平均每天发作次数");
        // Float division keeps the fraction. For example, 10 attacks over 4 days gives 2.5, shown
        // as "2.5次/天"; with "#.##", 1 attack over 3 days shows "0.33".
        float currentDailyAvg = currentStatistic.getAttackCount() * 1.0f / currentDays;
        float compareDailyAvg = compareStatistic.getAttackCount() * 1.0f / compareDays;
        DecimalFormat f = new DecimalFormat("#.##");
        itemsBean8.setItem0(f.format(currentDailyAvg) + "次/天");
        itemsBean8.setItem1(f.format(compareDailyAvg) + "次/天");
        items.add(itemsBean8);

        // Replaces the adapter's whole list rather than appending to it.
        compareAdapter.replaceAll(items);
    }


    /**
     * A closed prescription shows its begin and end dates joined by "-", and an open one shows
     * "起始于" before the begin date; both dates use the month-day pattern "M月d日".
     */
    private String formatCycle(Prescription prescription) {
        String begin = DateUtils.formatDate(prescription.getBeginDate(), "M月d日");
        if (prescription.getEndDate() != null) {
            return begin + "-" + DateUtils.formatDate(prescription.getEndDate(), "M月d日");
        } else {
            return "起始于" + begin;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_efficacy_compare;
    }

    /*****EventBus*****/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrescriptionEvent event) {
        // Only events with code 9 are handled; all other codes are ignored.
        if (9 == event.getCode()) {
            Prescription prescription = event.getPrescription();
            if (prescription != null) {
                comparePrescription = prescription;
                // Uses the same day-count rule as initData2, counting up to now when there is no
                // end date.
                compareDays = Prescription.compareToDate(prescription.getBeginDate(), prescription.getEndDate() != null ? prescription.getEndDate() : new Date(System.currentTimeMillis()));
                loadStatistics(currentPrescription.getPrescriptionId(), comparePrescription.getPrescriptionId());
            }
        }
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // -1: result OK
        if (resultCode != -1) {
            return;
        }

        if (data == null) {
            return;
        }

        // Only request code 0 carries a compare prescription; the current prescription is kept and
        // both ids are reloaded.
        if (requestCode == 0) {
            Prescription prescription = (Prescription) data.getSerializable("prescription");
            if (prescription != null) {
                comparePrescription = prescription;
                compareDays = Prescription.compareToDate(prescription.getBeginDate(), prescription.getEndDate() != null ? prescription.getEndDate() : new Date(System.currentTimeMillis()));
                loadStatistics(currentPrescription.getPrescriptionId(), comparePrescription.getPrescriptionId());
            }
        }
    }



    @Override
    public void showCompare(ApiResponse<EfficacyCompareResponse> response) {
        hideLoading();
        // hideLoading runs first so the indicator closes on both paths. A code other than 200
        // shows the server's message instead of updating the screen.
        if (response.getCode() == 200) {
            showStatistics(response.getData());
        } else {
            ToastUtils.showError(response.getMsg());
        }
    }

    @Override
    public void showMessage(String msg) {
        hideLoading();
        ToastUtils.showError(msg);
    }
}
