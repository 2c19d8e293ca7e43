/*
 * Shows a paged list of EEG upload groups for one interpretation status and lets the user act on
 * each row. newInstance stores the status, initLazyViews reads it into flag and passes it to the
 * adapter as its mode, and initListener2 wires the row buttons and the refresh layout's two
 * listener callbacks. Both callbacks go through requestInterpretations, which asks the service for
 * ten rows at a time and either replaces or extends the adapter's data. nextPage is the page
 * counter shared by the load-more callback and the response handler. submitUnscramble posts a
 * request for one group and, on success, calls the layout's o() again.
 */
package com.syrotix.baou.module.home.smart;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.IntelligentInterpretationResponse;
import com.syrotix.baou.module.home.smart.adapter.InterpretationAdapter;
import com.syrotix.baou.module.home.smart.api.InterpretationService;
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

public class InterpretationFragment extends SupportFragment {

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    /**
     * Created in initLazyViews with no rows; the response handler and showMessage both read its
     * data to decide whether to show the error view.
     */
    private InterpretationAdapter adapter;
    // 列表类型，同时作为解读状态查询参数，决定按钮的行为
    private int flag = 1;
    /**
     * Stores the status under the "flag" key. initLazyViews reads it back and uses 1 when the
     * Bundle or the key is absent.
     */
    public static InterpretationFragment newInstance(int flag) {
        InterpretationFragment fragment = new InterpretationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("flag",flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initLazyViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            flag = bundle.getInt("flag",1);
        }
        mRefreshLayout.a(new MaterialHeader(context));
        mRefreshLayout.a(new ClassicsFooter(context));
        mRefreshLayout.c(false);
        mRefreshLayout.d(true);
        mRefreshLayout.setNestedScrollingEnabled(true);
        mRvList.setLayoutManager(new LinearLayoutManager(context));
        // Starts with a null list; rows arrive only through replaceAll or addAll in
        // requestInterpretations.
        adapter = new InterpretationAdapter(context, null, R.layout.item_intelligent_interpretation);
        // The mode must match flag: the adapter picks the button label from it, and the click
        // handler in initListener2 branches on the same value.
        adapter.setMode(flag);
        mRvList.setAdapter(adapter);
    }

    @Override
    protected void initData2() {
        mRefreshLayout.o();
    }

    /**
     * This relies on the adapter created in initLazyViews. If that has not run yet,
     * registering the click listener throws NullPointerException.
     */
    @Override
    protected void initListener2() {
        //按钮点击：申请智能解读或查看详情
        adapter.setOnItemChildClickListener((view, holder, position, bean) -> {
            switch (view.getId()) {
                case R.id.tv_button: {
                    // Flag 1 submits the group for interpretation and flag 3 opens its detail
                    // screen. Flag 2 needs no action because the adapter hides the button when its
                    // mode is 2.
                    switch (flag) {
                        case 1: {
                            submitUnscramble(bean.eegUpload.eegUploadId);
                            break;
                        }
                        case 2: {
                            break;
                        }
                        case 3: {
                            // The cast assumes the parent is an IntelligentInterpretationFragment;
                            // with no parent the click is ignored.
                            if (getParentFragment()!=null) {
                                ((IntelligentInterpretationFragment)getParentFragment()).startFragment(IntelligentInterpretationDetailFragment.newInstance(bean.eegUpload.eegUploadId));
                            }
                            break;
                        }
                    }
                }
            }
        });
        //下拉刷新与上拉加载
        mRefreshLayout.a(new SimpleMultiPurposeListener() {
            @Override
            public void a(@NonNull RefreshLayout refreshLayout) {
                // Page 0 with isRefresh true replaces the list and, on success, resets nextPage to
                // 1.
                requestInterpretations(0, true);
            }

            @Override
            public void b(@NonNull RefreshLayout refreshLayout) {
                // nextPage holds the next page to request. It advances only after a 200
                // response, so a failed load-more asks for the same page again.
                requestInterpretations(nextPage, false);
            }
        });
    }

    /**
     * 分页获取智能脑电解读列表
     *
     * @param subscript 页码
     * @param isRefresh 是否为下拉刷新
     */
    private void requestInterpretations(int subscript, boolean isRefresh) {
        // The user id, the fragment's flag as the status filter, the requested page and a fixed
        // page size of 10 go into the query.
        Call<ApiResponse<IntelligentInterpretationResponse>> call = ApiClient.with(context)
                .create(InterpretationService.class)
                .getUnscrambleList(
                        user.getUserId(),
                        flag,
                        subscript,
                        10
                );
        call.enqueue(new Callback<ApiResponse<IntelligentInterpretationResponse>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<IntelligentInterpretationResponse>> call, @NonNull Response<ApiResponse<IntelligentInterpretationResponse>> response) {
                // Both calls come before the body is inspected, so they run on every response
                // path, including an empty body.
                hideLoading();
                finishRefreshLoad(mRefreshLayout);
                if (null == response.body()) {
                    ToastUtils.showError("网络连接失败，请连接网络");
                } else {
                    ApiResponse<IntelligentInterpretationResponse> apiResp = response.body();
                    switch (apiResp.getCode()) {
                        case 200: {
                            // Pages are zero-based. A refresh of page 0 sets nextPage to 1 and
                            // each successful load-more adds one, so a refresh followed by two
                            // load-mores requests pages 0, 1 and 2.
                            List<IntelligentInterpretationResponse.RowsBean> datas = apiResp.getData().rows;
                            if (isRefresh) {
                                nextPage = 1;
                                adapter.replaceAll(datas);
                            } else {
                                nextPage++;
                                adapter.addAll(datas);
                            }
                            break;
                        }
                        // 404 is treated as no rows: a refresh empties the list, while a load-more
                        // keeps what is shown and leaves nextPage unchanged.
                        case 404: {
                            if (isRefresh) {
                                adapter.clear();
                            }
                            break;
                        }
                        // Any other code shows the server message and leaves both the list and
                        // nextPage as they were.
                        default: {
                            ToastUtils.showDefault(apiResp.getMsg());
                        }
                    }
                    // Runs after every parsed response. The retry callback restores the content
                    // status and calls the layout's o() again, the same call initData2 makes.
                    if (adapter.getData().isEmpty()) {
                        showError(view -> {
                            showContentStatus();
                            mRefreshLayout.o();
                        });
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<IntelligentInterpretationResponse>> call, @NonNull Throwable t) {
                // Only the refresh state is finished and the throwable's message shown here; the
                // loaded rows stay as they were.
                finishRefreshLoad(mRefreshLayout);
                ToastUtils.showError(t.getMessage());
            }
        });
    }

    /**
     * 应用智能脑电解读
     *
     * @param eegUploadId 脑电文件组id
     */
    private void submitUnscramble(int eegUploadId) {
        // The loading indicator opened here is closed in both callbacks.
        showLoading();
        Call<ApiResponse> call = ApiClient.get().create(InterpretationService.class).applyUnscramble(eegUploadId);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {
                hideLoading();
                if (null == response.body()) {
                    ToastUtils.showError("网络连接失败，请连接网络");
                } else if (response.body().getCode() == 200) {
                    // The request was accepted, so the layout's o() is called, the same call
                    // initData2 and the retry handlers make.
                    mRefreshLayout.o();
                    ToastUtils.showInfo("AI智能解读正在拼命处理中...");
                } else {
                    ToastUtils.showError(response.body().getMsg());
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
        showContentStatus();
        hideLoading();
        finishRefreshLoad(mRefreshLayout);
        ToastUtils.showError(message);
        if (adapter.getData().isEmpty()){
            showError(view -> {
                showContentStatus();
                mRefreshLayout.o();
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_interpretation;
    }
}
