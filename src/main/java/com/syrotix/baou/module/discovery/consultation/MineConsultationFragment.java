/*
 * Lists the current user's consultations in pages of 20. Refresh reloads page 0 and replaces the
 * items, and loading more fetches the page counter's value and appends the rows. Tapping a row's
 * detail area opens ConsultationDetailFragment through the parent fragment, passing that row's
 * question and doctor beans. Cached responses are used only for the first refresh. showList and
 * onError both show an error view with a retry action whenever the adapter ends up empty.
 */
package com.syrotix.baou.module.discovery.consultation;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.R;
import com.syrotix.baou.mvp.consultation.contract.MineConsultationContract;
import com.syrotix.baou.mvp.consultation.presenter.MineConsultationPresenter;
import com.syrotix.baou.adapter.MineConsultationAdapter;
import com.syrotix.baou.common.base.BaseResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.helper.utils.DividerHelper;
import com.syrotix.baou.helper.utils.LogUtils;
import com.syrotix.baou.model.response.MineConsultationListResponse;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.List;

public class MineConsultationFragment extends SupportFragment<MineConsultationContract.Presenter> implements MineConsultationContract.View2 {

    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;

    private MineConsultationAdapter adapter;

    public static MineConsultationFragment newInstance() {
        return new MineConsultationFragment();
    }

    @Override
    protected void initPresenter() {
        presenter = new MineConsultationPresenter(this);
    }

    @Override
    protected void initViews() {

        mRefreshLayout.a(new MaterialHeader(context));
        mRefreshLayout.a(new ClassicsFooter(context));
        mRefreshLayout.c(false);
        mRefreshLayout.d(true);
        mRefreshLayout.setNestedScrollingEnabled(true);
        mRefreshLayout.a(true);

        mRvList.setLayoutManager(new LinearLayoutManager(context));
        mRvList.addItemDecoration(DividerHelper.createDivider(context, R.dimen.x32, R.color.backgroundColor));

        adapter = new MineConsultationAdapter(context, null, R.layout.item_mine_consultation);
        // Every row is given the current user's image id.
        adapter.setUserImageFileId(userInfo.getImageFileId());
        mRvList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The first load takes the same path as a manual refresh from the top.
        scrollToTopAndRefresh();
    }

    public void scrollToTopAndRefresh() {
        mRvList.scrollToPosition(0);
        mRefreshLayout.o();
    }

    @Override
    protected void bindListeners() {

        // bean is the tapped row; the parent fragment must be a ConsultFragment, or the cast
        // throws.
        adapter.setOnItemChildClickListener((view, holder, position, bean) -> {
            if (view.getId() == R.id.ll_detail) {
                ((ConsultFragment) getParentFragment()).showDetail(ConsultationDetailFragment.newInstance(bean.getQuestionDto(), bean.getDoctorBo()));
            }
        });

        mRefreshLayout.a(new OnRefreshLoadMoreListener() {
            @Override
            public void b(RefreshLayout refreshLayout) {
                LogUtils.d(tag + " 开始下拉刷新");
                // A refresh always starts again at page 0 and replaces the list.
                loadPage(0, 20, true);
            }

            @Override
            public void a(RefreshLayout refreshLayout) {
                LogUtils.d(tag + " 开始加载更多");
                // page holds the next index: showList sets it to 1 after a refresh and adds one
                // after each appended page, so a refresh followed by two loads requests pages 1
                // and 2.
                loadPage(page, 20, false);
            }
        });
    }

    private void loadPage(int pageIndex, int pageSize, boolean refresh) {
        presenter.getMineConsultations(userInfo.getUserId(), null, pageIndex, pageSize, refresh);
    }

    @Override
    public void showList(Response<BaseResponse<MineConsultationListResponse>> r, boolean refresh) {
        finishRefresh(mRefreshLayout);

        boolean fromCache = r.h();
        BaseResponse<MineConsultationListResponse> response = r.d();
        if (response.getCode() == 200) {
            List<MineConsultationListResponse.RowsBean> rows = response.getData().getRows();
            // A refresh resets page to 1 even when its cached response is ignored.
            if (refresh) {
                page = 1;
                // 缓存数据只在首次加载时使用
                if (fromCache) {
                    // Only one cached response ever fills the list; later cached refreshes are
                    // ignored, while network results always replace the items.
                    if (!hasLoadedCache) {
                        adapter.setItems(rows);
                        hasLoadedCache = true;
                    }
                } else {
                    adapter.setItems(rows);
                }
            } else {
                // Only successful pages advance page, so after a failure the same page is
                // requested again.
                page++;
                adapter.addItems(rows);
            }
        } else {
            ToastUtils.showWarning(response.getMsg());
        }
        // Checked after every response code, so a failed first load with no items shows the error
        // view, whose retry reloads and calls o() on the refresh layout.
        if (adapter.getItems().isEmpty()) {
            showError(v -> {
                reload();
                mRefreshLayout.o();
            });
        }
    }

    @Override
    public void onError(String message) {
        // Unlike showList, this leaves the page counter and the items as they were.
        finishRefresh(mRefreshLayout);
        ToastUtils.showWarning(message);

        if (adapter.getItems().isEmpty()) {
            showError(v -> {
                reload();
                mRefreshLayout.o();
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_consultation;
    }
}
