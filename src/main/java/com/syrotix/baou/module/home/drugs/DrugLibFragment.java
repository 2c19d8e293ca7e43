/*
 * Lists drugs in a pull-to-refresh, paged list with a drill-down type filter, and works in two
 * modes given by the "mode" argument. In mode 1, tapping a drug opens its detail page and search
 * replaces this page. In any other mode, a tapped or searched drug is returned to the caller under
 * "select_drug" with result code -1, and this page is popped. The refresh and load-more listeners
 * both call loadDrugs with the selected dictionary id, and pageIndex and the adapter rows carry
 * paging state between calls.
 */
package com.syrotix.baou.module.home.drugs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.DrugLibAdapter;
import com.syrotix.baou.bean.MenuItem;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.util.DividerFactory;
import com.syrotix.baou.helper.util.Logger;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.DictionaryListResponse;
import com.syrotix.baou.model.response.DrugLibResponse;
import com.syrotix.baou.widget.dialog.MenuListDialog;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.List;

import neu.common.wrapper.http.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * ================================================
 * 药品列表
 * ================================================
 */

public class DrugLibFragment extends SupportFragment {

    @BindView(R.id.tv_filter)
    TextView mTvFilter;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView mRvList;

    private DrugLibAdapter adapter;
    /**
     * Current filter entry. It starts as a new bean rather than null, so the listeners can read
     * its id before any choice, and each menu click replaces it.
     */
    private DictionaryListResponse.DictionaryBean selectedDict = new DictionaryListResponse.DictionaryBean();
    /**
     * Entries of the menu now shown. A click position indexes this list directly, so menu items
     * must be built from it in the same order.
     */
    private ArrayList<DictionaryListResponse.DictionaryBean> dictionaries = new ArrayList<>();

    /**
     * Read in initLazyViews, defaulting to 1. It decides whether a pick opens details or is
     * returned to the caller.
     */
    private int mode;
    /**
     * Next page for load-more. A refresh requests page 0 and resets this to 1; each successful
     * load-more requests pageIndex and then increments it, giving 0, 1, 2 and so on.
     */
    private int pageIndex = 1;

    public static DrugLibFragment newInstance(int mode) {
        DrugLibFragment fragment = new DrugLibFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode); // 模式 1:查看药品库 其他:选择药品
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_drug_lib;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        showBackButton();
    }

    @Override
    protected void initLazyViews() {
        mode = getArguments().getInt("mode", 1);
        if (mode == 1) {
            setTitle("药品库");
        } else {
            setTitle("选择一个药品");
        }

        mRefreshLayout.a(new MaterialHeader(context));
        mRefreshLayout.a(new ClassicsFooter(context));
        mRefreshLayout.c(false);
        mRefreshLayout.d(true);
        mRefreshLayout.setNestedScrollingEnabled(true);

        mRvList.setLayoutManager(new LinearLayoutManager(context));
        mRvList.addItemDecoration(DividerFactory.createDivider(context));
        // The adapter starts with null data; rows arrive only through loadDrugs.
        adapter = new DrugLibAdapter(context, null, R.layout.item_drug_lib);
        mRvList.setAdapter(adapter);

    }

    @Override
    protected void initData2() {
        mRefreshLayout.o(); // 加载药品列表

    }

    @Override
    protected void initListener2() {
        // 点击药品列表条目事件
        adapter.setOnItemClickListener((holder, position, data) -> {
            // 模式：查看药品库--查看药品详情
            if (mode == 1) {
                // The drug id string must parse as an int, or parseInt throws
                // NumberFormatException.
                replaceFragment(DrugDetailFragment.newInstance(
                        Integer.parseInt(data.getDrug().getDrugId())));
            }
            // 模式：选择药品--返回所选药品
            else {
                // The whole row is returned under "select_drug", the same key onFragmentResult
                // uses when it forwards a pick made in search.
                Bundle bundle = new Bundle();
                bundle.putSerializable("select_drug", data);
                setFragmentResult(-1, bundle);
                popChild();
            }

        });

        mRefreshLayout.a(new SimpleMultiPurposeListener() {
            // Refresh always restarts at page 0 and replaces the rows. The keyword is null, so
            // only the type filter applies.
            @Override
            public void a(RefreshLayout refreshLayout) {
                Logger.debug(tag + " 开始下拉刷新");
                loadDrugs(selectedDict.getDictId(), null, 0, 10, true);
            }

            // Load-more requests pageIndex and appends; pageIndex advances only when the server
            // answers 200.
            @Override
            public void b(RefreshLayout refreshLayout) {
                Logger.debug(tag + " 开始上拉加载");
                loadDrugs(selectedDict.getDictId(), null, pageIndex, 10, false);

            }
        });

    }

    @OnClick(R.id.ll_search)
    public void searchDrug() {
        // In selection mode, search starts for result with request code 1, which onFragmentResult
        // matches so it can pass the pick on.
        if (mode == 1) {
            // 查看药品--搜索药品
            replaceFragment(DrugSearchFragment.newInstance(false));
        } else {
            // 选择药品--搜索药品
            startForResult(DrugSearchFragment.newInstance(true), 1);
        }

    }

    /**
     * The menu always restarts from the top-level code "114", discarding any earlier drill-down.
     */
    @OnClick(R.id.ll_filter)
    public void filterDrugLib() {
        // 显示筛选药品库菜单
        loadDictionaries("114");

    }

    /**
     * 加载字典列表
     */
    private void loadDictionaries(String dictCode) {
        // Fetches the children of dictCode. With 200, they replace dictionaries and a new menu
        // opens, led by an all entry only at the top level. With 404, the selected entry has no
        // children, so it becomes the filter and its name fills the label. Other codes only hide
        // loading.
        showLoading();
        ApiClient.getInstance().create(DrugApi.class)
                .getDictionaryList(dictCode)
                .enqueue(new Callback<ApiResponse<DictionaryListResponse>>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse<DictionaryListResponse>> call, @NonNull Response<ApiResponse<DictionaryListResponse>> response) {
                        hideLoading();
                        if (response.body() == null) {
                            ToastUtils.showError("网络连接失败，请连接网络");
                        } else {
                            int code = response.body().getCode();
                            if (code == 200) {
                                // 获取数据成功
                                dictionaries.clear();
                                dictionaries.addAll(response.body().getData().getRows());
                                // 装配显示菜单项
                                List<MenuItem> items = new ArrayList<>();
                                // The all entry is inserted after the server rows are copied and
                                // before items are built, so menu position 0 maps to it.
                                if ("114".equals(dictCode)) {
                                    dictionaries.add(0, new DictionaryListResponse.DictionaryBean(0L, 0L, "全部", 0));
                                }
                                for (DictionaryListResponse.DictionaryBean dict : dictionaries) {
                                    items.add(new MenuItem(dict.getName()));
                                }
                                showFilterMenu(items);
                            } else if (code == 404) {
                                // Example: picking an entry whose request answers 404 leaves
                                // selectedDict set to that entry, so the next load uses its id and
                                // the label shows its name.
                                mRefreshLayout.o(); // 加载药品列表
                                mTvFilter.setText(selectedDict.getName());
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse<DictionaryListResponse>> call, @NonNull Throwable t) {
                        hideLoading();
                        ToastUtils.showError(t.getMessage());
                    }
                });
    }

    /**
     * 加载药品列表
     *
     * @param drugTypeId  药品类型
     * @param keyword     关键字
     * @param currentPage 当前页码
     * @param pageSize    每页条数
     * @param refresh     是否刷新
     */
    private void loadDrugs(@NonNull Long drugTypeId, String keyword, @NonNull Integer currentPage
            , @NonNull Integer pageSize, boolean refresh) {
        // Both callbacks first call showContentStatus and finishRefreshLoad, so every outcome ends
        // the pending refresh or load before any data is handled.
        ApiClient.getInstance(context).create(DrugApi.class)
                .getDrugList(drugTypeId, keyword, currentPage, pageSize)
                .enqueue(new Callback<ApiResponse<DrugLibResponse>>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse<DrugLibResponse>> call, @NonNull Response<ApiResponse<DrugLibResponse>> response) {
                        showContentStatus();
                        finishRefreshLoad(mRefreshLayout);

                        if (response.body() == null) {
                            ToastUtils.showError("网络连接失败，请连接网络");
                        } else {
                            // 服务器正常返回数据
                            ApiResponse<DrugLibResponse> result = response.body();
                            int code = result.getCode();
                            // 获取数据成功
                            if (code == 200) {
                                List<DrugLibResponse.RowsBean> datas = result.getData().getRows();
                                // Refresh replaces the rows and resets pageIndex; load-more
                                // appends them and advances pageIndex.
                                if (refresh) {
                                    pageIndex = 1;
                                    adapter.replaceAll(datas);
                                } else {
                                    pageIndex++;
                                    adapter.addAll(datas);
                                }

                            }
                            // 暂无数据
                            else if (code == 404) {
                                // A 404 empties the list on refresh only. Load-more keeps the rows.
                                if (refresh) {
                                    adapter.clear();
                                }
                            }

                            // 加载异常，请重试
                            if (adapter.getData().isEmpty()) {
                                // This check runs for every non-null body, so an empty list after
                                // any code, including 200 with no rows, shows the retry view.
                                // Retrying restores the content view and calls mRefreshLayout.o().
                                showError(v -> {
                                    //重新加载数据
                                    showContentStatus();
                                    mRefreshLayout.o();
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse<DrugLibResponse>> call, @NonNull Throwable t) {
                        showContentStatus();
                        finishRefreshLoad(mRefreshLayout);
                        ToastUtils.showError(t.getMessage());
                    }
                });

    }

    /**
     * 筛选菜单
     */
    private void showFilterMenu(List<MenuItem> items) {
        // Menu positions match dictionaries, so a click selects dictionaries.get(position).
        // Choosing the all entry keeps its id 0 as the filter, calls mRefreshLayout.o() and sets
        // the label. Any other entry asks for its children, which either opens a deeper menu or,
        // on 404, applies that entry.
        new MenuListDialog.MenuListDialogBuilder(getFragmentManager())
                .setViewInitializer((helper, view, dialog) -> {
                    MenuListDialog menuDialog = (MenuListDialog) dialog;
                    menuDialog.setCheckable(true)
                            .addItems(items)
                            .setOnItemClickListener((dialog1, holder, position, item) -> {
                                dialog1.dismiss();
                                selectedDict = dictionaries.get(position);
                                // Entries are matched by name, so any entry named 全部 is handled as
                                // the all choice.
                                if ("全部".equals(selectedDict.getName())) {
                                    mRefreshLayout.o(); // 加载药品列表
                                    mTvFilter.setText("全部");
                                } else {
                                    loadDictionaries(String.valueOf(selectedDict.getDictId()));
                                }

                            });

                })
                .show3();

    }

    /**
     * Follows the loadDrugs error path: it ends pending loading and refresh, shows the message,
     * and shows the retry view when the list is empty.
     */
    @Override
    public void showMessage(String message) {
        hideLoading();
        finishRefreshLoad(mRefreshLayout);
        ToastUtils.showError(message);

        // 加载异常，请重试
        if (adapter.getData().isEmpty()) {
            showError(v -> {
                //重新加载数据
                showContentStatus();
                mRefreshLayout.o();
            });
        }

    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only result code -1 with data is handled. Request code 1 comes from the search started
        // in selection mode, and the picked row is forwarded under the same key before this page
        // pops, so the original caller receives it.
        if (resultCode != -1) {
            return;
        }
        if (data == null) {
            return;
        }

        if (requestCode == 1) { // 选择药物
            DrugLibResponse.RowsBean drug = (DrugLibResponse.RowsBean) data.getSerializable("select_drug");
            if (drug != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("select_drug", drug);
                setFragmentResult(-1, bundle);
                popChild();
            }
        }
    }
}
