/*
 * Lists the user's monitoring plans in a RecyclerView inside a SmartRefreshLayout. The layout's
 * a() callback runs loadPlans, which fills the adapter or shows an error view. onLazyInit, the
 * empty-list retry and a successful status update all call o() on the layout. On a status-1 row,
 * the remind control opens EquipRemindFragment and the completion button opens
 * EquipPlanCompleteDialog, whose buttons send status 2 or 3 through updatePlanStatus.
 * bindListeners uses the adapter that initView creates, so initView has to run first.
 */
package com.syrotix.baou.module.device.equipplan;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.model.response.EquipPlanResponse;
import com.syrotix.baou.helper.utils.ResUtils;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.List;

import neu.common.wrapper.http.ApiClient;
import neu.common.wrapper.repo.BaseResponse;
import neu.common.wrapper.utils.JodaTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EquipPlanFragment extends SupportFragment {

    @BindView(R.id.rv_list)
    RecyclerView mRvList;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;

    private EquipPlanAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_equip_plan;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        refreshData();
    }

    @Override
    protected void initView() {
        mRefreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        mRefreshLayout.c(false);
        mRefreshLayout.d(true);
        mRefreshLayout.setNestedScrollingEnabled(true);
        mRvList.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts with no data; loadPlans supplies rows through setData.
        adapter = new EquipPlanAdapter(mContext, null, R.layout.item_equip_plan);
        adapter.attachRecyclerView(mRvList);
        mRvList.setAdapter(adapter);

    }

    @Override
    protected void onLazyInit() {
        mRefreshLayout.o();
    }

    @Override
    protected void bindListeners() {
        // a() is the only refresh callback that loads anything; b() does nothing.
        mRefreshLayout.a(new SimpleMultiPurposeListener() {
            @Override
            public void a(RefreshLayout refreshLayout) {
                loadPlans();
            }

            @Override
            public void b(RefreshLayout refreshLayout) {
            }
        });
        adapter.setOnItemChildClickListener((view, holder, position, data) -> {
            // The adapter forwards only these two ids, and only for status-1 plans.
            switch (view.getId()) {
                case R.id.item_equip_plan_remind:
                    startFragment(EquipRemindFragment.newInstance(data));
                    break;
                case R.id.item_equip_plan_complete:
                    showCompleteDialog(data);
                    break;
            }
        });
    }

    /**
     * Sends the user id with the fixed arguments 0 and 50; mUser must be non-null here because it
     * is read without a check.
     */
    private void loadPlans() {
        ApiClient.getInstance(mContext)
                .create(EquipPlanApi.class)
                .getPlans(mUser.getUserId(), 0, 50)
                .enqueue(new Callback<BaseResponse<EquipPlanResponse>>() {
                    @Override
                    public void onResponse(@NonNull Call<BaseResponse<EquipPlanResponse>> call, @NonNull Response<BaseResponse<EquipPlanResponse>> response) {
                        // Stopped first in both callbacks, so the refresh indicator ends whatever
                        // the outcome.
                        finishRefresh(mRefreshLayout);
                        if (response.body() == null) {
                            // A null body is reported as having no network.
                            ToastUtils.show("当前没有网络");
                        } else if (response.body().getCode() == 200) {
                            List<EquipPlanResponse.MonitorPlan> monitorPlans = response.body().getData().getRows();
                            adapter.setData(monitorPlans);
                        } else if (response.body().getCode() == 404) {
                            adapter.clear();
                        } else {
                            adapter.clear();
                            showError(v -> retryLoad());
                        }
                        // Checked after every response, including a null body, so an empty list
                        // ends on the error view whose click calls o().
                        if (adapter.getData().isEmpty()) {
                            showError(view -> mRefreshLayout.o());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<BaseResponse<EquipPlanResponse>> call, @NonNull Throwable t) {
                        finishRefresh(mRefreshLayout);
                        // The list keeps its previous rows on failure; only the message is shown.
                        ToastUtils.show(t.getMessage());
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    public void showCompleteDialog(EquipPlanResponse.MonitorPlan plan) {
        // The size comes from two dimension resources. The bind callback writes the plan's start
        // and end dates into the dialog, and setClickIds registers the two buttons handled below.
        new EquipPlanCompleteDialog.Builder(getFragmentManager())
                .setSize((int) ResUtils.getDimension(R.dimen.px668), (int) ResUtils.getDimension(R.dimen.px450))
                .setOnBindViewListener((dialogViewHolder, v, dialog) -> {
                    TextView tv_time = (TextView) dialogViewHolder.getView(R.id.tv_equip_plan_time);
                    tv_time.setText(String.format("%1$s-%2$s",
                            JodaTime.dateString(plan.getMonitorStartTime(), JodaTime.Pattern.MM_DD_CH),
                            JodaTime.dateString(plan.getMonitorEndTime(), JodaTime.Pattern.MM_DD_CH)));
                }).setClickIds(new int[]{R.id.tv_cancel, R.id.tv_confirm}).setOnViewClickListener((dialogViewHolder, v, dialog) -> {
            switch (v.getId()) {
                case R.id.tv_cancel:  // 未完成
                    // Not completed: status 3 is sent only once the current time is past the end
                    // date parsed with YYYY_MM_DD; before that, the dialog just closes.
                    if (System.currentTimeMillis() > JodaTime.toMillis(plan.getMonitorEndTime(), JodaTime.Pattern.YYYY_MM_DD)) {
                        updatePlanStatus(plan, 3);
                    }
                    dialog.dismiss();
                    break;
                case R.id.tv_confirm:  // 已完成
                    // Confirming sends status 2, which the adapter shows as completed with no
                    // clickable controls.
                    updatePlanStatus(plan, 2);
                    dialog.dismiss();
                    break;
            }
        }).show();
    }

    private void updatePlanStatus(EquipPlanResponse.MonitorPlan plan, Integer status) {
        // The loading indicator is hidden again in both callbacks.
        showLoading();
        ApiClient.getInstance().create(EquipPlanApi.class).updateStatus(plan.getMonitorPlanId(), status)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                        hideLoading();
                        if (response.body() == null) {
                            ToastUtils.show("当前没有网络");
                        } else if (response.body().getCode() == 200) {
                            // On success, calls o() on the refresh layout, the same call
                            // onLazyInit makes; other codes show an operation-error toast.
                            mRefreshLayout.o();
                        } else {
                            ToastUtils.show(ResUtils.getString(R.string.operate_error));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                        hideLoading();
                        ToastUtils.show(t.getMessage());
                    }
                });
    }
}
