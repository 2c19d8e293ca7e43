/*
 * Shows one paged list of interpretation records for a single flag value, fetched from
 * InterpretationService and rendered by ArtificialAdapter in a RecyclerView inside a
 * SmartRefreshLayout. newInstance stores flag and type in the arguments, and initView reads them
 * back and builds the adapter. initData2 calls the refresh layout's o(), and initListener2 links
 * the row button and the layout's two callbacks to loadData and transferToManual. loadData keeps
 * nextPage in step with the rows the adapter holds. initListener2 registers on adapter, so
 * initView must have run before it.
 */
package com.syrotix.baou.module.home.smart;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.ArtificialInterpretationResponse;
import com.syrotix.baou.module.home.eeg.EegReportDetailFragment;
import com.syrotix.baou.module.home.smart.api.InterpretationService;
import com.syrotix.baou.module.home.smart.adapter.ArtificialAdapter;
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

public class ArtificialFragment extends SupportFragment {

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView mRvList;

    /**
     * These defaults (flag 1, type "interpretation") stay in force only when the fragment has no
     * arguments; otherwise initView overwrites them from the bundle.
     */
    private int flag = 1;
    private String type = "interpretation";

    private ArtificialAdapter adapter;

    /**
     * Puts flag and type into the bundle under the keys "flag" and "type"; initView reads the same
     * keys, so the two must change together.
     */
    public static ArtificialFragment newInstance(int flag, String type) {
        ArtificialFragment fragment = new ArtificialFragment();
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_interpretation;
    }

    @Override
    protected void initView() {
        // Arguments are null when the fragment was built with the plain constructor; the
        // getInt/getString fallbacks repeat the field defaults, so a missing key gives the same
        // result.
        Bundle arguments = getArguments();
        if (arguments != null) {
            flag = arguments.getInt("flag", 1);
            type = arguments.getString("type", "interpretation");
        }
        mRefreshLayout.a(new MaterialHeader(context));
        mRefreshLayout.a(new ClassicsFooter(context));
        mRefreshLayout.c(false);
        mRefreshLayout.d(true);
        mRefreshLayout.setNestedScrollingEnabled(true);

        mRvList.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts with null data and gets rows only from loadData; setParams hands it
        // the same flag and type before it is attached to the list.
        adapter = new ArtificialAdapter(context, null, R.layout.item_intelligent_interpretation);
        adapter.setParams(flag, type);
        mRvList.setAdapter(adapter);
    }


    @Override
    protected void initData2() {
        // The first load goes through the refresh layout's o() rather than loadData directly; the
        // same call is used to retry from the error view and after a successful transfer.
        mRefreshLayout.o();
    }

    @Override
    protected void initListener2() {
        // Only tv_button is handled, and its effect depends on flag: 1 applies for manual reading
        // of that record, 5 opens the report detail, and any other flag (such as 2) ignores the
        // click.
        adapter.setOnItemChildClickListener((view, holder, position, data) -> {
            switch (view.getId()) {
                case R.id.tv_button:
                    switch (flag) {
                        case 1:
                            //转入人工
                            transferToManual(data.getEegUploadId());
                            break;
                        case 5:
                            //查看解读详情
                            if (getParentFragment() != null) {
                                ((ArtificialInterpretationFragment) getParentFragment()).replaceFragment(EegReportDetailFragment.newInstance(String.valueOf(data.getEegUploadId())));
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        });

        mRefreshLayout.a(new SimpleMultiPurposeListener() {
            @Override
            public void a(RefreshLayout refreshLayout) {
                loadData(0, true);
            }

            @Override
            public void b(RefreshLayout refreshLayout) {
                // nextPage holds the next page index to request. It is only advanced after a
                // successful response.
                loadData(nextPage, false);
            }
        });
    }

    /**
     * Requests 10 rows of page pageIndex for this flag. For example, a refresh asks for page 0 and
     * sets nextPage to 1. The next load asks for page 1 and bumps it to 2.
     */
    private void loadData(int pageIndex, boolean isRefreshing) {
        // context and user come from the base class; the request asks for a fixed 10 rows for this
        // flag and runs asynchronously, so results arrive only in the callbacks below.
        Call<ApiResponse<ArtificialInterpretationResponse>> data = ApiClient.getInstance(context).create(InterpretationService.class).getArtificialReadList(user.getUserId(), flag, pageIndex, 10);
        data.enqueue(new Callback<ApiResponse<ArtificialInterpretationResponse>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<ArtificialInterpretationResponse>> call, @NonNull Response<ApiResponse<ArtificialInterpretationResponse>> response) {
                // The refresh or load animation is ended before the body is checked, so the layout
                // never stays busy whatever the outcome.
                showContentStatus();
                finishRefreshLoad(mRefreshLayout);
                // Retrofit leaves body() null for non-2xx responses, and that case is reported as
                // a lost connection with the rows left untouched.
                if (response.body() == null) {
                    ToastUtils.showError("网络连接失败，请连接网络");
                } else {
                    ApiResponse<ArtificialInterpretationResponse> result = response.body();
                    int code = result.getCode();
                    if (code == 200) {
                        List<ArtificialInterpretationResponse.RowsBean> list = result.getData().rows;
                        // hasLoaded is set only on a successful refresh; a load-more appends rows
                        // and advances nextPage by one.
                        if (isRefreshing) {
                            nextPage = 1;
                            adapter.replaceAll(list);
                            hasLoaded = true;
                        } else {
                            nextPage++;
                            adapter.addAll(list);
                        }
                    } else if (code == 404) {
                        if (isRefreshing) {
                            adapter.clear();
                        }
                    } else {
                        ToastUtils.showDefault(result.getMsg());
                    }
                }
                // Runs after every response, including a null body. With no rows it shows the
                // error view, and tapping that view returns to the content and calls o() again.
                if (adapter.getData().isEmpty()) {
                    showError(view -> {
                        showContentStatus();
                        mRefreshLayout.o();
                    });
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<ArtificialInterpretationResponse>> call, @NonNull Throwable t) {
                // On a network failure only the throwable message is toasted; the rows and
                // nextPage keep their old values and no empty check is made.
                showContentStatus();
                finishRefreshLoad(mRefreshLayout);
                ToastUtils.showError(t.getMessage());
            }
        });
    }

    /**
     * 申请人工解读
     */
    private void transferToManual(int eegUploadId) {
        // showLoading is paired with hideLoading in both callbacks. On code 200 the list is loaded
        // again through o(), the same call initData2 uses, before the confirmation toast.
        showLoading();
        ApiClient.getInstance().create(InterpretationService.class).applyForReading(eegUploadId).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {
                hideLoading();
                if (response.body() == null) {
                    ToastUtils.showError("网络连接失败，请连接网络");
                } else {
                    if (response.body().getCode() == 200) {
                        mRefreshLayout.o();
                        ToastUtils.showDefault("已转入人工解读...");
                    } else {
                        ToastUtils.showDefault(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse> call, @NonNull Throwable t) {
                hideLoading();
                ToastUtils.showError(t.getMessage());
            }
        });
    }

    @Override
    public void showMessage(String message) {
        // Clears all three busy states (content status, loading indicator and refresh animation)
        // before the toast, then shows the same retry view as loadData if the list is empty.
        showContentStatus();
        hideLoading();
        finishRefreshLoad(mRefreshLayout);
        ToastUtils.showError(message);
        if (adapter.getData().isEmpty()) {
            showError(view -> {
                showContentStatus();
                mRefreshLayout.o();
            });
        }
    }
}
