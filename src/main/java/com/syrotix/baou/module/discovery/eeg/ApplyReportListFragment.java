/*
 * Shows a paged, pull-to-refresh list of applications, filtered by a status choice in a spinner,
 * and opens a detail or report screen in the parent fragment when a row is tapped. A spinner
 * selection sets filterType and statusCodes. loadList passes these, with a page number and a fixed
 * page size of 20, to the presenter, which answers through showList or onError. A refresh asks for
 * page 0 and replaces the rows, while a load-more asks for pageIndex and appends. pageIndex and
 * cacheShown are shared between these paths.
 */
package com.syrotix.baou.module.discovery.eeg;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import butterknife.BindView;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.R;
import com.syrotix.baou.core.event.EventMessage;
import com.syrotix.baou.core.mvp.contract.ApplyListContract;
import com.syrotix.baou.core.mvp.presenter.ApplyListPresenter;
import com.syrotix.baou.adapter.InspectionAdapter;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.base.BaseResponse;
import com.syrotix.baou.model.response.ApplyListResponse;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApplyReportListFragment extends SupportFragment<ApplyListContract.Presenter> implements ApplyListContract.View {

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.tvSelectFilter)
    Spinner spinner;

    private InspectionAdapter adapter;

    /**
     * 0 is the value for the first spinner entry. It is passed to the presenter together with
     * statusCodes.
     */
    private int filterType = 0;
    /**
     * Stays null until the spinner reports a selection, so a load before that sends no status
     * codes.
     */
    private Integer[] statusCodes;

    public static ApplyReportListFragment newInstance() {
        return new ApplyReportListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void createPresenter() {
        presenter = new ApplyListPresenter(this);
    }

    @Override
    protected void initView() {
        mRefreshLayout.a(new MaterialHeader(context));
        mRefreshLayout.a(new ClassicsFooter(context));
        mRefreshLayout.c(false);
        mRefreshLayout.d(true);
        mRefreshLayout.setNestedScrollingEnabled(true);

        mRvList.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts without data; rows arrive only through showList.
        adapter = new InspectionAdapter(context, null, R.layout.item_apply_list);
        mRvList.setAdapter(adapter);

        // The order of these six labels must match the position cases in onItemSelected below.
        ArrayAdapter adapterSpinner = new ArrayAdapter<>(context, R.layout.simple_spinner_item, android.R.id.text1, new String[]{"全部", "已预约", "检查中", "待读图", "已读图", "已取消"});
        adapterSpinner.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapterSpinner);
    }

    @Override
    protected void initData() {
        mRefreshLayout.o();
    }

    @Override
    protected void initListener() {
        // A tap on the card opens ApplyDetailFragment with the row bean as the serializable "item"
        // argument. A tap on the report button opens the report using the bean's eeg_upload_id.
        // Both do nothing when there is no parent fragment, and both cast the parent to
        // OnSiteServiceFragment.
        adapter.setOnItemChildClickListener((view, holder, position, bean) -> {
            switch (view.getId()) {
                case R.id.cv_apply:
                    if (getParentFragment() != null) {
                        // 检查详情页
                        ApplyDetailFragment fragment = new ApplyDetailFragment();
                        Bundle args = new Bundle();
                        args.putSerializable("item", bean);
                        fragment.setArguments(args);
                        ((OnSiteServiceFragment) getParentFragment()).start(fragment);
                    }
                    break;
                case R.id.tv_see_test:
                    if (getParentFragment() != null) {
                        ((OnSiteServiceFragment) getParentFragment()).start(EegReportDetailFragment.newInstance(bean.getEeg_upload_id()));
                    }
                    break;
                default:
                    break;
            }
        });

        mRefreshLayout.a(new OnRefreshLoadMoreListener() {
            // Always asks for page 0 as a refresh, so the result replaces the current rows.
            @Override
            public void b(RefreshLayout refreshLayout) {
                loadList(0, true, filterType);
            }

            @Override
            public void a(RefreshLayout refreshLayout) {
                loadList(pageIndex, false, filterType);
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps a spinner position to a filter. For example, position 3 gives filterType 4
                // with statusCodes {4, 5}, and position 0 requests codes 2 through 7. Any other
                // position leaves the previous values in place.
                switch (position) {
                    case 0:
                        filterType = 0;
                        statusCodes = new Integer[]{2, 3, 4, 5, 6, 7};
                        break;
                    case 1:
                        filterType = 2;
                        statusCodes = new Integer[]{2};
                        break;
                    case 2:
                        filterType = 3;
                        statusCodes = new Integer[]{3};
                        break;
                    case 3:
                        filterType = 4;
                        statusCodes = new Integer[]{4, 5};
                        break;
                    case 4:
                        filterType = 5;
                        statusCodes = new Integer[]{6};
                        break;
                    case 5:
                        filterType = 6;
                        statusCodes = new Integer[]{7};
                        break;
                }
                resetView();
                // Paging restarts, so the request below replaces the list with page 0 of the new
                // filter.
                pageIndex = 0;
                mRefreshLayout.o();
                loadList(pageIndex, true, filterType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void loadList(Integer page, boolean isRefresh, int filterType) {
        // The current user's id scopes the request, and the page size is fixed at 20.
        presenter.getApplyList(user.getUserId(), statusCodes, page, 20, isRefresh, filterType);
    }

    @Override
    public void onError(String errorMsg) {
        finishRefresh(mRefreshLayout);
        // Rows already shown stay visible after a failure; the error view with its retry action
        // appears only when the list is empty.
        if (adapter.getData().isEmpty()) {
            showError(v -> {
                showContent();
                mRefreshLayout.o();
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        // Only events of type 6 are handled; they show the content and bring the list back to the
        // first row.
        if (message.getType() == 6) {
            showContent();
            mRvList.scrollToPosition(0);
            mRefreshLayout.e(true);
            mRefreshLayout.f(100);
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void showList(Response<BaseResponse<ApplyListResponse>> apiResult, boolean isRefresh) {
        showContent();
        finishRefresh(mRefreshLayout);
        boolean fromCache = apiResult.h();
        BaseResponse<ApplyListResponse> response = apiResult.d();
        int responseCode = response.getCode();
        // Only 200 changes the rows. A 404 clears them on a refresh and is ignored on a load-more,
        // and any other code leaves the list as it is.
        if (responseCode == 200) {
            List<ApplyListResponse.RowsBean> contentList = response.getData().getRows();
            if (isRefresh) {
                // After a refresh the next load-more asks for page 1, and each appended page
                // increments the index. For example, a refresh followed by two load-mores requests
                // pages 0, 1 and 2.
                pageIndex = 1;
                if (fromCache) {
                    // cached rows are shown only once
                    if (!cacheShown) {
                        adapter.setData(contentList);
                        // cacheShown is never reset in this class, so later cached refresh results
                        // are skipped here.
                        cacheShown = true;
                    }
                } else {
                    // A network result always replaces the rows, including any rows that came from
                    // the cache.
                    adapter.setData(contentList);
                }
            } else {
                pageIndex++;
                adapter.addData(contentList);
            }
        } else if (responseCode == 404) {
            if (isRefresh) {
                adapter.clear();
            }
        }
        // Checked after every response, so a successful refresh that returns no rows also shows
        // the error view with its retry action.
        if (adapter.getData().isEmpty()) {
            showError(v -> {
                showContent();
                mRefreshLayout.o();
            });
        }
    }

    /**
     * Lets other code start a refresh without touching the layout directly.
     */
    public void refreshList() {
        mRefreshLayout.o();
    }
}
