/*
 * Shows the current user's reservations, filtered by the state values 2 to 7, as a refresh and
 * load-more list of ten rows per page, and lets the user open a row's detail or report page or
 * delete the row. setupViews configures the refresh layout and adapter, initListener2 wires item
 * clicks, a long-press popup and the two refresh-layout handlers, and initData2 calls
 * mRefreshLayout.o() to start. Every load goes through loadApplyList, which either replaces the
 * rows and resets nextPage or appends and advances it. When the list ends up empty, an error view
 * is shown whose retry restores the content view and calls o() again.
 */
package com.syrotix.baou.module.me;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.InspectionAdapter;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.util.StringUtils;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.ApplyListResponse;
import com.syrotix.baou.module.home.eeg.ApplyDetailFragment;
import com.syrotix.baou.module.home.eeg.EegReportDetailFragment;
import com.syrotix.baou.module.home.eeg.api.ApplyApi;
import com.syrotix.baou.widget.SwipeItemLayout;
import com.syrotix.baou.widget.popup.ActionPopup;
import com.syrotix.baou.widget.popup.MenuItemBuilder;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.List;

import neu.common.wrapper.http.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Paged list of the user's applies. nextPage holds the number of the next page to request.
 */
public class InspectionFragment extends SupportFragment {
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    private InspectionAdapter mAdapter;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        showBackButton();
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        mRefreshLayout.a(new MaterialHeader(context));
        mRefreshLayout.a(new ClassicsFooter(context));

        mRefreshLayout.c(false);
        mRefreshLayout.d(true);
        mRefreshLayout.setNestedScrollingEnabled(true);

        mRvList.setLayoutManager(new LinearLayoutManager(context));
        // Registered on the list so swipe gestures on rows reach SwipeItemLayout; taps on
        // swipe-menu buttons come back through the listener set below.
        mRvList.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(context));

        mAdapter = new InspectionAdapter(context, null, R.layout.item_apply_list);
        // Only btnDelete triggers an action; any other swipe-menu id is ignored.
        mAdapter.setOnSwipeMenuItemClickListener((id, bean) -> {
            switch (id) {
                case R.id.btnDelete:
                    deleteApply(bean);
                    break;
                default:
                    break;
            }
        });

        mRvList.setAdapter(mAdapter);
    }

    @Override
    protected void initData2() {
        super.initData2();
        mRefreshLayout.o();
    }

    @Override
    protected void initListener2() {
        super.initListener2();

        mAdapter.setOnItemChildClickListener((view, holder, position, bean) -> {

            switch (view.getId()) {
                case R.id.cv_apply:
                    ApplyDetailFragment detailFragment = new ApplyDetailFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("item", bean);
                    detailFragment.setArguments(args);
                    replaceFragment(detailFragment);
                    break;
                case R.id.tv_see_test:
                    // String.valueOf turns the numeric upload id into the String that newInstance
                    // takes.
                    replaceFragment(EegReportDetailFragment.newInstance(String.valueOf(bean.getEegUploadBean().getEegUploadId())));
                    break;
                default:
                    break;
            }
        });

        mAdapter.setOnItemChildLongClickListener((view, holder, position, bean) -> {

            // The popup is anchored to the row's title view at half its width and zero vertical
            // offset, so the long-pressed view must contain ll_apply_title or getWidth fails on
            // null.
            View ll_apply_title = view.findViewById(R.id.ll_apply_title);
            //activate view
            view.setActivated(true);
            new ActionPopup(context)
                    .setMenuItems(new MenuItemBuilder().addItem("删除"))
                    .setOnItemClickListener((parent, v, pos, id) -> {
                        // The menu holds a single item, so position 0 is the delete entry.
                        if (pos == 0) {
                            deleteApply(bean);
                        }
                    }).setOnDismissListener(() -> {
                        //deactivate view
                        view.setActivated(false);
                    })
                    .show(ll_apply_title, ll_apply_title.getWidth() / 2, 0);

            return true;
        });

        mRefreshLayout.a(new SimpleMultiPurposeListener() {
            @Override
            public void a(RefreshLayout refreshLayout) {
                // Handler a reloads from page 0 and replaces the rows. Handler b requests page
                // nextPage and appends.
                loadApplyList(0, true);
            }

            @Override
            public void b(RefreshLayout refreshLayout) {
                loadApplyList(nextPage, false);
            }


        });
    }

    private void loadApplyList(int page, boolean isRefresh) {
        // The six values are joined by StringUtils.join into the state filter, followed by the
        // page number and a fixed page size of 10.
        Integer[] state = {2, 3, 4, 5, 6, 7};
        ApiClient.getInstance(context).create(ApplyApi.class)
                .getReservations(user.getUserId(), StringUtils.join(state), page, 10)
                .enqueue(new Callback<ApiResponse<ApplyListResponse>>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse<ApplyListResponse>> call,
                            @NonNull Response<ApiResponse<ApplyListResponse>> response) {
                        // The refresh or load indicator is stopped before any branch, so it is
                        // stopped on every kind of response.
                        finishRefreshLoad((RefreshLayout) mRefreshLayout);


                        // Retrofit leaves the body null for a non-success HTTP status; this path
                        // shows an error view whose retry only restores the content, and returns
                        // before the empty-list check.
                        if (response.body() == null) {
                            showError(view -> showContentStatus());
                            ToastUtils.showError("网络连接失败，请连接网络");
                            return;
                        }

                        int code = response.body().getCode();
                        if (code == 200) {
                            List<ApplyListResponse.RowsBean> rows = response.body().getData().getRows();
                            // Example: a refresh asks for page 0 and sets nextPage to 1. The
                            // next load asks for page 1 and raises it to 2.
                            if (isRefresh) {
                                nextPage = 1;
                                mAdapter.replaceAll(rows);
                            } else {
                                nextPage++;
                                mAdapter.addAll(rows);
                            }
                        } else if (code == 404) {
                            if (isRefresh) {
                                mAdapter.clear();
                            }
                        } else {
                            // Any other code discards all rows, which also makes the empty check
                            // below true, so showError is called a second time with a retry that
                            // calls o().
                            mAdapter.clear();
                            showError(view -> showContentStatus());
                        }

                        // Reached after a 200, 404 or other code: an empty adapter gets an error
                        // view whose retry restores the content and calls o() to start over.
                        if (mAdapter.getData().isEmpty()) {
                            showError(view -> {
                                showContentStatus();
                                mRefreshLayout.o();
                            });
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse<ApplyListResponse>> call, @NonNull Throwable t) {
                        // On a transport failure the rows already shown are kept; only an empty
                        // list gets the retry error view.
                        finishRefreshLoad((RefreshLayout) mRefreshLayout);
                        ToastUtils.showError(t.getMessage());
                        if (mAdapter.getData().isEmpty()) {
                            showError(view -> {
                                showContentStatus();
                                mRefreshLayout.o();
                            });
                        }
                    }
                });
    }

    private void deleteApply(ApplyListResponse.RowsBean bean) {
        ApiClient.getInstance(context).create(ApplyApi.class)
                .deleteReservation(bean.getReservation().getReservation_id())
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {
                        // This checks the HTTP status, not the code inside the ApiResponse body,
                        // and then calls o(), the same call initData2 uses to start loading.
                        if (response.code() == 200) {
                            ToastUtils.showSuccess("删除成功");
                            mRefreshLayout.o();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse> call, @NonNull Throwable t) {
                        // After a failed delete the error text is shown and o() is still called,
                        // as after a success.
                        ToastUtils.showError(t.getMessage());
                        mRefreshLayout.o();
                    }
                });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_inspection;
    }

    @Override
    public void showMessage(String msg) {
        // msg is ignored: the refresh indicator and loading dialog are stopped and, when the list
        // is empty, the same retry error view as in loadApplyList is shown.
        finishRefreshLoad((RefreshLayout) mRefreshLayout);
        hideLoading();
        if (mAdapter.getData().isEmpty()) {
            showError(view -> {
                showContentStatus();
                mRefreshLayout.o();
            });
        }
    }
}
