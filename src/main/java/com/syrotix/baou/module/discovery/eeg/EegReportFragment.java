/*
 * Shows the current user's reports as a paged list inside a SmartRefreshLayout. A full reload asks
 * the presenter for page 0 and a load-more asks for page mPage, both with 20 rows, and the
 * presenter answers through onLoadResult or onError. onLoadResult replaces or appends rows and
 * advances mPage. Both callbacks show a retry screen when the adapter ends up with no rows.
 */
package com.syrotix.baou.module.discovery.eeg;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.R;
import com.syrotix.baou.core.mvp.contract.EegReportContract;
import com.syrotix.baou.adapter.EegReportAdapter;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.base.BaseResponse;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.helper.utils.LogUtils;
import com.syrotix.baou.model.response.EegReportDetailResponse;
import com.syrotix.baou.model.response.EegReportResponse;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.List;

/**
 * 脑电分析报告
 */
public class EegReportFragment extends SupportFragment<EegReportContract.Presenter> implements EegReportContract.View {

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView mRvList;

    /**
     * Created with null data in initView and filled only by onLoadResult.
     */
    private EegReportAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_eeg_report;
    }

    @Override
    protected void initPresenter() {
        // The presenter is given this view, and its results come back through onLoadResult and
        // onError.
        mPresenter = new com.syrotix.baou.core.mvp.presenter.EegReportPresenter(this);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        showBackButton();
    }

    @Override
    protected void initView() {
        mRefreshLayout.a(new MaterialHeader(mActivity));
        mRefreshLayout.a(new ClassicsFooter(mActivity));
        mRefreshLayout.c(false);
        mRefreshLayout.d(true);
        mRefreshLayout.setNestedScrollingEnabled(true);

        adapter = new EegReportAdapter(mActivity, null, R.layout.item_eeg_report);

        mRvList.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The retry handlers below repeat this same call, so the first load and a retry take one
        // path.
        mRefreshLayout.o();
    }

    @Override
    protected void initListener() {
        mRefreshLayout.a(new OnRefreshLoadMoreListener() {
            @Override
            public void b(RefreshLayout refreshLayout) {
                LogUtils.debug(TAG + " 开始下拉刷新");
                loadReports(0, 20, true);
            }

            @Override
            public void a(RefreshLayout refreshLayout) {
                LogUtils.debug(TAG + " 开始下拉刷新");
                loadReports(mPage, 20, false);
            }
        });
    }

    private void loadReports(int page, int pageSize, boolean isRefresh) {
        // The three null arguments are passed as is; mUser is inherited from SupportFragment.
        mPresenter.requestReportList(mUser.getUserId(), page, pageSize, null, null, null, isRefresh);
    }

    @Override
    public void onLoadResult(Response<BaseResponse<EegReportResponse>> result, boolean isRefresh) {
        finishRefresh(mRefreshLayout);
        // The flag kept as fromCache selects the cache branch below.
        boolean fromCache = result.h();
        BaseResponse<EegReportResponse> baseResponse = result.d();
        if (baseResponse.getCode() == 200) {
            List<EegReportDetailResponse> rows = baseResponse.getData().getRows();
            if (isRefresh) {
                // Example: a reload requests page 0 and sets mPage to 1; the next load-more
                // requests page 1 and moves mPage to 2, so the page numbers continue without a
                // gap.
                mPage = 1;
                // cached rows are shown only once
                if (fromCache){
                    // mCacheShown is never reset in this class, so after the first cached reload
                    // every later cached result is ignored and only network results replace the
                    // rows.
                    if (!mCacheShown) {
                        adapter.replaceData(rows);
                        mCacheShown = true;
                    }
                }else {
                    adapter.replaceData(rows);
                }
            } else {
                mPage++;
                adapter.addData(rows);
            }
        } else {
            // On a non-200 code the rows stay as they were; only the message is shown.
            ToastUtils.showWarn(baseResponse.getMsg());
        }
        // Checked after either branch, so a failed first load and an empty success both lead to
        // the retry screen, while a failed load-more over existing rows does not.
        if (adapter.getData().isEmpty()) {
            showError(v -> {
                showLoading();
                mRefreshLayout.o();
            });
        }
    }

    @Override
    public void onError(String message) {
        finishRefresh(mRefreshLayout);
        ToastUtils.showError(message);
        // Rows already shown stay visible after an error; the retry screen appears only when
        // nothing is loaded.
        if (adapter.getDataCount() == 0) {
            showError(v -> {
                showLoading();
                mRefreshLayout.o();
            });
        }
    }
}
