/*
 * Lists the user's inspection applications with paging, a status filter, swipe or long-press
 * deletion and navigation to detail screens. initViews builds the refresh layout, list and
 * spinner. bindListeners wires clicks, the spinner and the refresh callbacks, and must run after
 * initViews because it uses the adapter created there. Every load goes through loadList, which
 * asks the API for ten rows of the chosen statuses and either replaces or appends adapter data,
 * tracking the inherited mPageNum. Deletion, the spinner, error retries and the event handler all
 * lead back into reloading through the refresh layout.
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
import com.syrotix.baou.core.base.SupportFragment;
import com.syrotix.baou.core.event.MessageEvent;
import com.syrotix.baou.core.resp.ApplyListResponse;
import com.syrotix.baou.helper.utils.ArrayUtils;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.module.adapter.InspectionAdapter;
import com.syrotix.baou.module.home.eeg.api.EegApiService;
import com.syrotix.baou.widget.MultipleStatusLayout;
import com.syrotix.baou.widget.menu.ActionMenuItem;
import com.syrotix.baou.widget.menu.ActionMenuDialog;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.List;

import neu.common.wrapper.http.HttpClient;
import neu.common.wrapper.repo.ApiResponse;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyDetectListFragment extends SupportFragment {

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.rv_list)
    RecyclerView mRvList;

    @BindView(R.id.tvSelectFilter)
    Spinner spinner;

    @BindView(R.id.status_layout)
    MultipleStatusLayout statusLayout;

    /**
     * Statuses sent to the API; set only when the spinner reports a selection, and replaced as a
     * whole array each time.
     */
    private Integer[] statusFilter;

    private InspectionAdapter inspectionAdapter;

    public static MyDetectListFragment newInstance() {
        MyDetectListFragment fragment = new MyDetectListFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_detect_list;
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    protected void initViews() {
        mRefreshLayout.a(new MaterialHeader(mContext));
        mRefreshLayout.a(new ClassicsFooter(mContext));
        mRefreshLayout.c(false);
        mRefreshLayout.d(true);
        mRefreshLayout.setNestedScrollingEnabled(true);

        mRvList.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts without data; loadList fills it through setData or addData.
        inspectionAdapter = new InspectionAdapter(mContext, null, R.layout.item_apply_list);
        mRvList.setAdapter(inspectionAdapter);

        // The swipe menu's delete button and the long-press menu both end in deleteRecord.
        inspectionAdapter.setOnSwipeMenuItemClickListener((viewId, bean) -> {
            if (viewId == R.id.btnDelete) {
                deleteRecord(bean);
            }
        });

        // Entries come from the inspection_filter_type array; their order fixes the status codes
        // chosen in onItemSelected.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext, R.layout.simple_spinner_item, android.R.id.text1, getResources().getStringArray(R.array.inspection_filter_type));
        arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
    }

    @Override
    protected void loadData() {
        mRefreshLayout.o();
    }

    @Override
    protected void bindListeners() {
        // Both branches cast the parent fragment to EegCheckFragment, so this screen must be
        // hosted there; a different parent throws ClassCastException, while no parent at all
        // ignores the click.
        inspectionAdapter.setOnItemChildClickListener((view, holder, i, item) -> {
            switch (view.getId()) {
                case R.id.cv_apply:
                    if (getParentFragment() != null) {
                        ApplyDetailFragment fragment = new ApplyDetailFragment();
                        Bundle bundle = new Bundle();
                        // The whole row bean goes to the detail fragment under the key "item".
                        bundle.putSerializable("item", item);
                        fragment.setArguments(bundle);
                        ((EegCheckFragment) getParentFragment()).startFragment(fragment);
                    }
                    break;
                case R.id.tv_see_test:
                    if (getParentFragment() != null) {
                        // The detail screen gets only the EEG upload id, turned into a string.
                        MyDetectDetailFragment nextFragment = MyDetectDetailFragment.newInstance(String.valueOf(item.getEegUploadBean().getEegUploadId()));
                        ((EegCheckFragment) getParentFragment()).startFragment(nextFragment);
                    }
                    break;
            }
        });

        inspectionAdapter.setOnItemChildLongClickListener((pView, holder, i, item) -> {
            View transView = pView.findViewById(R.id.ll_apply_title);
            // The row stays marked as activated while its menu is open and is reset on dismiss.
            pView.setActivated(true);
            new ActionMenuDialog(mContext)
                    .addItem(new ActionMenuItem()
                            .setText(getString(R.string.delete)))
                    .setOnItemClickListener((dialog, itemView, position, id) -> {
                        // The menu has a single entry, so position 0 is always the delete item.
                        if (position == 0) {
                            deleteRecord(item);
                        }
                    })
                    .setOnDismissListener(() -> {
                        pView.setActivated(false);
                    })
                    .show(transView, transView.getWidth() / 2, 0);
            return true;
        });

        mRefreshLayout.a(new SimpleMultiPurposeListener() {
            @Override
            public void a(RefreshLayout refreshLayout) {
                // Requests page 0 and replaces the list.
                loadList(0, true);
            }

            @Override
            public void b(RefreshLayout refreshLayout) {
                // Requests the page held in mPageNum and appends the rows.
                loadList(mPageNum, false);
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the first entry selects every status
                if (position == 0) {
                    statusFilter = new Integer[] {2, 3, 4, 5, 6, 7};
                } else {
                    // A later entry maps to position + 1; for example, entry 1 filters on status 2
                    // and entry 5 on status 6.
                    statusFilter = new Integer[] {position + 1};
                }
                // Paging restarts with the new filter.
                mPageNum = 0;
                mRefreshLayout.o();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * page is the zero-based page index and the page size is fixed at 10. On success, a full
     * reload sets mPageNum to 1 and an append increments it. So after reload, append, append, the
     * pages requested are 0, 1 and 2, and mPageNum ends at 3.
     */
    private void loadList(Integer page, boolean isUpdate){
        HttpClient.getInstance(mContext).create(EegApiService.class).getApplyList(mUser.getUserId(), ArrayUtils.join(statusFilter), page, 10).enqueue(new Callback<ApiResponse<ApplyListResponse>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<ApplyListResponse>> call, @NonNull Response<ApiResponse<ApplyListResponse>> response) {
                // The refresh indicator is finished before the response is examined, so it stops
                // on every path.
                finishRefresh(mRefreshLayout);
                if (response.body() == null) {
                    showError(v -> {
                        showLoading();
                        mRefreshLayout.o();
                    });
                    // An empty body is treated as having no network: a "no network" toast is
                    // shown, plus an error view whose retry reloads the list.
                    ToastUtils.showError("当前没有网络");
                } else {
                    int code = response.body().getCode();
                    if (code == 200) {
                        showContent(statusLayout);
                        List<ApplyListResponse.RowsBean> mArrayList = response.body().getData().getRows();
                        if (isUpdate) {
                            mPageNum = 1;
                            inspectionAdapter.setData(mArrayList);
                        } else {
                            mPageNum++;
                            inspectionAdapter.addData(mArrayList);
                        }
                    } else if (code == 404) {
                        if (isUpdate) {
                            inspectionAdapter.clear();
                        }
                    } else {
                        inspectionAdapter.clear();
                        showError(v -> showLoading());
                    }
                    // Whatever the branch, an empty adapter ends in the error view, with a retry
                    // that shows loading and reloads.
                    if (inspectionAdapter.getData().isEmpty()){
                        showError(v -> {
                            showLoading();
                            mRefreshLayout.o();
                        });
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<ApplyListResponse>> call, @NonNull Throwable t) {
                ToastUtils.showError(t.getMessage());
                // Network failures leave existing rows in place; onLoadFailed shows the error view
                // only when nothing is listed.
                onLoadFailed(t.getMessage());
            }
        });
    }

    private void deleteRecord(ApplyListResponse.RowsBean bean){
        // Deletes by the row's reservation id, not by any upload id.
        HttpClient.getInstance(mContext).create(EegApiService.class).deleteReservation(bean.getReservation().getReservationId()).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {
                if (response.body() == null) {
                    ToastUtils.showError("当前没有网络");
                } else {
                    // Only code 200 reloads the list; other codes give no feedback.
                    if (response.body().getCode() == 200) {
                        ToastUtils.showSuccess(R.string.del_success);
                        mRefreshLayout.o();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse> call, @NonNull Throwable t) {
                ToastUtils.showError(t.getMessage());
            }
        });
    }

    @Override
    public void onLoadFailed(String msg) {
        finishRefresh(mRefreshLayout);
        if (inspectionAdapter.getData().isEmpty()) {
            showError(v -> {
                showLoading();
                mRefreshLayout.o();
            });
        }
    }

    /**
     * Runs on the main thread; only events of type 6 are handled, showing loading and scrolling to
     * the top before the refresh layout calls.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event.getType() == 6) {
            showLoading();
            mRvList.scrollToPosition(0);
            mRefreshLayout.e(true);
            mRefreshLayout.f(100);
        }
    }

    public void refreshList() {
        mRefreshLayout.o();
    }
}
