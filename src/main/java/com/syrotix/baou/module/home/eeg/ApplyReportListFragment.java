/*
 * Lists the current user's reservation rows in pages of ten, filtered by a status spinner, and
 * lets the user open a row's details or its EEG report in the parent fragment, or delete the row
 * by swipe button or long-press popup. initLazyViews sets up the refresh layout, the list, its
 * adapter and the spinner. initListener2 wires the click, refresh and spinner listeners, which all
 * end in loadList or deleteReport. loadList shares the inherited nextPage counter and the
 * statusFilter field with the spinner listener, and its callbacks decide whether the adapter is
 * replaced, appended to or cleared. A successful delete and a retry on the empty view make the
 * same mRefreshLayout.o() call as initData2 and refresh().
 */
package com.syrotix.baou.module.home.eeg;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.InspectionAdapter;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.ext.event.PrescriptionEvent;
import com.syrotix.baou.helper.util.StringUtils;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.ApplyListResponse;
import com.syrotix.baou.module.home.eeg.api.ApplyApi;
import com.syrotix.baou.widget.MultipleStatusLayout;
import com.syrotix.baou.widget.SwipeItemLayout;
import com.syrotix.baou.widget.popup.ActionPopup;
import com.syrotix.baou.widget.popup.MenuItemBuilder;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import neu.common.wrapper.http.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the user's applications with swipe and long-press delete, a status filter spinner and
 * paged loading. The page counter is the inherited nextPage field.
 */
public class ApplyReportListFragment extends SupportFragment {

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.status_layout)
    MultipleStatusLayout statusLayout;
    @BindView(R.id.tvSelectFilter)
    Spinner spinner;

    private InspectionAdapter adapter;
    /**
     * Status codes sent to the server as one joined string; only the spinner listener sets them,
     * mapping each position to a code set, e.g. position 3 gives {4, 5}.
     */
    private Integer[] statusFilter;

    public static ApplyReportListFragment newInstance() {
        return new ApplyReportListFragment();
    }

    @Override
    protected void initLazyViews() {
        mRefreshLayout.a(new MaterialHeader(context));
        mRefreshLayout.a(new ClassicsFooter(context));
        mRefreshLayout.c(false);
        mRefreshLayout.d(true);
        mRefreshLayout.setNestedScrollingEnabled(true);

        mRvList.setLayoutManager(new LinearLayoutManager(context));
        mRvList.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(context));

        // Created with null data; rows arrive later through replaceAll or addAll in loadList, and
        // both the swipe path and the long-press path hand a row bean from it to deleteReport.
        adapter = new InspectionAdapter(context, null, R.layout.item_apply_list);
        mRvList.setAdapter(adapter);
        // 侧滑菜单
        adapter.setOnSwipeMenuItemClickListener((position, bean) -> {
            // The first callback argument is compared with the delete button's view id, so only
            // that button deletes and any other swipe button is ignored.
            if (position == R.id.btnDelete) { // 删除按钮
                deleteReport(bean);
            }
        });

        // This local ArrayAdapter shadows the adapter field, so the lines below configure the
        // spinner only; the field already holds the InspectionAdapter set above. The six labels
        // follow the order of the six cases in the spinner listener in initListener2, so adding or
        // reordering a label needs a matching case there.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.simple_spinner_item,
                android.R.id.text1,
                new String[] {"全部", "已预约", "检查中", "待读图", "已读图", "已取消"});
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    @Override
    protected void initData2() {
        mRefreshLayout.o();
    }

    @Override
    protected void initListener2() {
        // 详情/查看报告
        adapter.setOnItemChildClickListener((view, holder, position, bean) -> {
            // Both branches act only when there is a parent fragment and cast it to
            // OnSiteServiceFragment, so hosting this list under any other parent type throws
            // ClassCastException on tap.
            switch (view.getId()) {
                case R.id.cv_apply: // 资料
                    if (getParentFragment() != null) {
                        ApplyDetailFragment fragment = new ApplyDetailFragment();
                        Bundle bundle = new Bundle();
                        // The whole row bean goes to ApplyDetailFragment under the key "item",
                        // which requires RowsBean to be Serializable.
                        bundle.putSerializable("item", bean);
                        fragment.setArguments(bundle);
                        ((OnSiteServiceFragment) getParentFragment()).replaceFragment(fragment);
                    }
                    break;
                // The report screen is keyed by the row's EEG upload id, turned into a String to
                // match EegReportDetailFragment.newInstance; a row whose upload bean is null
                // throws NullPointerException here.
                case R.id.tv_see_test: // 查看报告
                    if (getParentFragment() != null) {
                        ((OnSiteServiceFragment) getParentFragment())
                                .replaceFragment(
                                        EegReportDetailFragment.newInstance(
                                                String.valueOf(bean.getEegUploadBean().getEegUploadId())));
                    }
                    break;
            }
        });
        // 长按弹出菜单
        adapter.setOnItemChildLongClickListener((view, holder, position, bean) -> {
            // The popup is anchored to the row's title view, with half that view's width and 0
            // passed as the position, e.g. a 600 px wide title gives 300 and 0.
            View parent = view.findViewById(R.id.ll_apply_title);
            // The row stays activated while the popup is open; the dismiss listener clears it
            // whether or not delete was chosen.
            view.setActivated(true);
            new ActionPopup(context).setMenu(new MenuItemBuilder().addItem("删除"))
                    .setOnItemClickListener((popupView, itemView, position1, id) -> {
                        // The menu holds a single item, so index 0 is the only delete choice.
                        if (position1 == 0) { // 删除
                            deleteReport(bean);
                        }
                    }).setOnDismissListener(() -> view.setActivated(false))
                    .showAt(parent, parent.getWidth() / 2, 0);
            return true; // 返回是否消费此次点击事件
        });
        // 网络请求
        mRefreshLayout.a(new SimpleMultiPurposeListener() {
            @Override
            public void a(RefreshLayout refreshLayout) { // 下拉刷新
                // Pull-down always asks for page 0 and marks the result as a refresh, so loadList
                // replaces the list and sets nextPage to 1.
                loadList(0, true);
            }

            @Override
            public void b(RefreshLayout refreshLayout) { // 上拉加载
                // Load-more asks for nextPage, which loadList advances only after a 200 answer:
                // after a refresh it is 1, so the first load-more fetches page 1 and leaves
                // nextPage at 2.
                loadList(nextPage, false);
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position picks the status codes to send; the default branch leaves
                // statusFilter as it was.
                switch (position) {
                    case 0: // 全部
                        statusFilter = new Integer[] {2, 3, 4, 5, 6, 7};
                        break;
                    case 1: // 已预约
                        statusFilter = new Integer[] {2};
                        break;
                    case 2: // 检查中
                        statusFilter = new Integer[] {3};
                        break;
                    case 3: // 待读图
                        statusFilter = new Integer[] {4, 5};
                        break;
                    case 4: // 已读图
                        statusFilter = new Integer[] {6};
                        break;
                    case 5: // 已取消
                        statusFilter = new Integer[] {7};
                        break;
                    default:
                        break;
                }

                // Resetting here keeps the counter from carrying over from the old filter when the
                // following request fails; a 200 refresh sets it to 1 anyway.
                nextPage = 0;
                mRefreshLayout.o();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /** 获取列表 */
    private void loadList(Integer page, boolean isRefresh) {
        // Asks for the given page with a page size of 10, for the current user and the joined
        // status filter; the answer is handled in the callback below.
        ApiClient.getInstance(context)
                .create(ApplyApi.class)
                .getReservations(
                        user.getUserId(),
                        StringUtils.join(statusFilter),
                        page,
                        10)
                .enqueue(
                        new Callback<ApiResponse<ApplyListResponse>>() {
                            @Override
                            public void onResponse(
                                    @NonNull Call<ApiResponse<ApplyListResponse>> call,
                                    @NonNull Response<ApiResponse<ApplyListResponse>> response) {
                                // The refresh or load-more indicator is finished first, so it
                                // stops on every branch, including an empty body.
                                finishRefreshLoad(mRefreshLayout);
                                // No parsed body: the error view's retry only restores content,
                                // and the empty-list check below is skipped.
                                if (response.body() == null) {
                                    showError(v -> showContentStatus());
                                    ToastUtils.showError("网络连接失败，请连接网络");
                                } else {
                                    switch (response.body().getCode()) {
                                        case 200: // 请求成功
                                            statusLayout.setVisibility(View.GONE);
                                            List<ApplyListResponse.RowsBean> data =
                                                    response.body().getData().getRows();
                                            // A refresh swaps in the new rows and sets nextPage to
                                            // 1 because page 0 was just loaded; a load-more
                                            // appends and advances by one, e.g. from 3 to 4 after
                                            // page 3.
                                            if (isRefresh) {
                                                nextPage = 1;
                                                adapter.replaceAll(data);
                                            } else {
                                                nextPage++;
                                                adapter.addAll(data);
                                            }
                                            break;
                                        // On code 404 a refresh empties the list while a load-more
                                        // keeps the rows already shown; either way the empty check
                                        // below may then show the error view.
                                        case 404: // 请求失败
                                            if (isRefresh) {
                                                adapter.clear();
                                            }
                                            break;
                                        // Any other code clears the list even during load-more and
                                        // shows the error view.
                                        default: // 服务错误
                                            adapter.clear();
                                            showError(v -> showContentStatus());
                                            break;
                                    }

                                    // Runs after every parsed body; when nothing is shown, the
                                    // error view's retry both restores content and calls
                                    // mRefreshLayout.o(), unlike the retry for an unparsed body.
                                    if (adapter.getData().isEmpty()) { // 空视图
                                        showError(
                                                v -> {
                                                    showContentStatus();
                                                    mRefreshLayout.o();
                                                });
                                    }
                                }
                            }

                            @Override
                            public void onFailure(
                                    @NonNull Call<ApiResponse<ApplyListResponse>> call,
                                    @NonNull Throwable t) {
                                // A transport failure keeps the rows already shown and the page
                                // counter; only an empty list gets the error view with retry.
                                finishRefreshLoad(mRefreshLayout);
                                ToastUtils.showError(t.getMessage());
                                if (adapter.getData().isEmpty()) { // 空视图
                                    showError(
                                            v -> {
                                                showContentStatus();
                                                mRefreshLayout.o();
                                            });
                                }
                            }
                        });
    }

    /**
     * Deletes by the reservation id nested in the row; the list is touched only through
     * mRefreshLayout.o() after a 200 answer, and other codes give no message.
     */
    private void deleteReport(ApplyListResponse.RowsBean bean) { // 删除
        ApiClient.getInstance(context)
                .create(ApplyApi.class)
                .deleteReservation(bean.getReservation().getReservation_id())
                .enqueue(
                        new Callback<ApiResponse>() {
                            @Override
                            public void onResponse(
                                    @NonNull Call<ApiResponse> call,
                                    @NonNull Response<ApiResponse> response) {
                                if (response.body() == null) {
                                    ToastUtils.showError("网络连接失败，请连接网络");
                                } else {
                                    if (response.body().getCode() == 200) {
                                        ToastUtils.showSuccess("删除成功");
                                        mRefreshLayout.o();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(
                                    @NonNull Call<ApiResponse> call, @NonNull Throwable t) {
                                ToastUtils.showError(t.getMessage());
                            }
                        });
    }

    @Override
    public void showMessage(String message) {
        // Finishes any pending refresh or load-more and, when the list is empty, shows the same
        // retrying error view as loadList; the message text itself is not shown.
        finishRefreshLoad(mRefreshLayout);

        if (adapter.getData().isEmpty()) { // 空视图
            showError(
                    v -> {
                        showContentStatus();
                        mRefreshLayout.o();
                    });
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /** 收到刷新事件后回到顶部并刷新 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrescriptionEvent event) {
        // Only code 6 is handled and other codes are ignored; the content view is restored and the
        // list scrolled to its first row before the refresh layout calls.
        if (event.getCode() == 6) {
            showContentStatus();
            mRvList.scrollToPosition(0);
            mRefreshLayout.e(true);
            mRefreshLayout.f(100);
        }
    }

    /**
     * Entry point for other classes; it makes the same call as initData2, the spinner listener and
     * a successful delete.
     */
    public void refresh() {
        mRefreshLayout.o();
    }

    @Override
    protected int getLayoutId() {
        // The layout fragment_order_list must contain refresh_layout, rv_list, status_layout and
        // tvSelectFilter for the binding to succeed.
        return R.layout.fragment_order_list;
    }
}
