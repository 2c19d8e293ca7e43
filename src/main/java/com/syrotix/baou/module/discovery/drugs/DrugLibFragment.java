/*
 * Lists drugs in pages of 20, with pull-to-refresh and load-more, filtered by a dictionary entry
 * the user picks from a menu. The mode comes from the arguments: in mode 1 a tapped row opens
 * DrugDetailFragment, and in any other mode the row goes back to the caller as a fragment result
 * and this screen closes. A row chosen in DrugSearchFragment is relayed the same way through
 * onFragmentResult. The presenter answers list requests through showDrugList or onLoadFailed, and
 * filter requests through showDictionaries.
 */
package com.syrotix.baou.module.discovery.drugs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.R;
import com.syrotix.baou.mvp.core.contract.DrugSearchContract;
import com.syrotix.baou.mvp.core.presenter.DrugSearchPresenter;
import com.syrotix.baou.adapter.DrugLibAdapter;
import com.syrotix.baou.bean.MenuItem;
import com.syrotix.baou.common.base.BaseResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.utils.DividerHelper;
import com.syrotix.baou.helper.utils.LogUtils;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.model.response.DictionaryListResponse;
import com.syrotix.baou.model.response.DrugLibResponse;
import com.syrotix.baou.widget.dialog.MenuListDialog;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.List;

public class DrugLibFragment extends SupportFragment<DrugSearchContract.Presenter>
        implements DrugSearchContract.View2 {

    /**
     * This is the entry whose dict id every list request filters by; it changes whenever a menu
     * item is picked.
     */
    private DictionaryListResponse.DictionaryBean selectedDictionary = new DictionaryListResponse.DictionaryBean();
    /**
     * Holds the rows of the last successful dictionary response in menu order, so a menu position
     * indexes straight into it.
     */
    private ArrayList<DictionaryListResponse.DictionaryBean> dictionaries = new ArrayList<>();

    @BindView(R.id.tv_filter)
    TextView mTvFilter;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView mRvList;

    private DrugLibAdapter adapter;
    private int mode;

    public static DrugLibFragment newInstance(int mode) {
        DrugLibFragment fragment = new DrugLibFragment();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void createPresenter() {
        mPresenter = new DrugSearchPresenter(this);
    }

    @Override
    protected void initData() {
        super.initData();
        showLoadingView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_drug_lib;
    }

    @Override
    protected void initView() {
        // A missing mode falls back to 1, the browsing mode; any other value is treated as picking
        // a drug.
        mode = getArguments().getInt("mode", 1);
        if (mode == 1) {
            setTitle("药品库");
        } else {
            setTitle("选择一个药品");
        }

        mRefreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        mRefreshLayout.c(false);
        mRefreshLayout.d(true);
        mRefreshLayout.setNestedScrollingEnabled(true);

        mRvList.setLayoutManager(new LinearLayoutManager(mContext));
        mRvList.addItemDecoration(DividerHelper.createDivider(mContext));
        // The adapter starts without data; showDrugList supplies rows through setData and addData.
        adapter = new DrugLibAdapter(mContext, null, R.layout.item_drug_lib);
        mRvList.setAdapter(adapter);
    }

    @Override
    protected void requestData() {
        // autoRefresh plays the header animation and fires onRefresh from the listener set in
        // initListener, which loads the first page.
        mRefreshLayout.autoRefresh();
    }

    @Override
    protected void initListener() {
        adapter.setOnItemClickListener((holder, position, bean) -> {
            if (mode == 1) {
                // Integer.parseInt throws NumberFormatException if the row's drug id is not a
                // plain integer string.
                start(DrugDetailFragment.newInstance(Integer.parseInt(bean.getDrug().getDrugId())));
            } else {
                Bundle bundle = new Bundle();
                // In picking mode the whole row goes back under "select_drug" with result code -1.
                // onFragmentResult checks the same key and code when it relays a search result.
                bundle.putSerializable("select_drug", bean);
                setFragmentResult(-1, bundle);
                pop();
            }
        });
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                LogUtils.log(mTag + " 开始下拉刷新");
                // Refresh asks for page 0, and load-more asks for mPageNum. showDrugList sets
                // mPageNum to 1 after a refresh and adds 1 after each load-more, so the pages run
                // 0, 1, 2 and so on. No keyword is sent.
                requestDrugList(selectedDictionary.getDictId(), null, 0, 20, true);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                LogUtils.log(mTag + " 开始上拉加载");
                requestDrugList(selectedDictionary.getDictId(), null, mPageNum, 20, false);
            }
        });
    }

    @OnClick(R.id.ll_search)
    public void searchDrug() {
        if (mode == 1) {
            start(DrugSearchFragment.newInstance(false));
        } else {
            // Request code 1 is what onFragmentResult matches to relay the searched drug; the true
            // flag is passed only in picking mode.
            startForResult(DrugSearchFragment.newInstance(true), 1); // 搜索药品库
        }
    }

    @OnClick(R.id.ll_filter)
    public void filterDrugLib() {
        // Opens the top-level filter list; showDictionaries prepends the 全部 entry only for this
        // id.
        requestDictionary("114");
    }

    private void requestDictionary(String dictId) {
        showLoadingDialog();
        mPresenter.getDictionary(dictId);
    }


    private void requestDrugList(@NonNull Long dictId, String keyword,
                                 @NonNull Integer pageNum, @NonNull Integer pageSize,
                                 boolean isRefresh) {
        mPresenter.getDrugList(dictId, keyword, pageNum, pageSize, isRefresh);
    }

    @Override
    public void showDrugList(Response<BaseResponse<DrugLibResponse>> resource, boolean isRefresh) {
        showContentView();
        finishRefreshLayout(mRefreshLayout);

        boolean hasCache = resource.isFromCache();
        BaseResponse<DrugLibResponse> response = resource.body();
        if (response.getCode() == 200) {
            List<DrugLibResponse.RowsBean> rows = response.getData().getRows();
            // A refresh can deliver a cached copy and then fresh server data. The cached copy is
            // applied only while mCacheLoaded is false, while a server response always replaces
            // the list.
            if (isRefresh) {
                mPageNum = 1;
                if (hasCache) {
                    //返回的是本地缓存数据
                    if (!mCacheLoaded) {
                        adapter.setData(rows);
                        mCacheLoaded = true;
                    }
                } else {
                    //返回的是服务器最新数据
                    adapter.setData(rows);
                }
            } else {
                // Load-more appends rows and advances mPageNum only on code 200, so a failed page
                // is asked for again next time.
                mPageNum += 1;
                adapter.addData(rows);
            }
        } else {
            ToastUtils.showLong(response.getMsg());
        }

        // With no rows to show, whether from an empty result or a rejected first page, an error
        // view appears. Tapping it restores the list view and refreshes.
        if (adapter.getData().isEmpty()) {
            showError(v -> {
                showContentView();
                mRefreshLayout.autoRefresh();
            });
        }
    }


    @Override
    public void showDictionaries(BaseResponse<DictionaryListResponse> response, String dictId) {
        dismissLoadingDialog();

        int code = response.getCode();
        // On code 200 the menu is rebuilt from the returned rows, and the positions in list and
        // dictionaries line up.
        if (code == 200) {
            dictionaries.clear();
            dictionaries.addAll(response.getData().getRows());
            List<MenuItem> list = new ArrayList<>();
            if ("114".equals(dictId)) {
                // An entry with both ids 0 is inserted at position 0, and only for the top-level
                // list.
                dictionaries.add(0, new DictionaryListResponse.DictionaryBean(0L, 0L, "全部", 0));
            }
            for (DictionaryListResponse.DictionaryBean bean : dictionaries) {
                MenuItem item = new MenuItem(bean.getName());
                list.add(item);
            }

            showFilterMenu(list);

        } else if (code == 404) {
            // A 404 for a picked entry's id applies that entry: the list refreshes with
            // selectedDictionary's dict id, and the filter label shows its name. Any other code
            // only closes the loading dialog.
            mRefreshLayout.autoRefresh();
            mTvFilter.setText(selectedDictionary.getName());
        }
    }

    private void showFilterMenu(List<MenuItem> list) {
        new MenuListDialog.Builder(getFragmentManager())
                .setInitListener((dialogHolder, view, dialog) -> {
                    ((MenuListDialog) dialog).setShowCancel(true).setMenuItems(list)
                            .setOnItemClickListener((dialog1, holder, position, item) -> {
                                dialog1.dismiss();
                                // The position indexes dictionaries directly because the menu
                                // items were built from it in the same order.
                                selectedDictionary = dictionaries.get(position);
                                // Picking the 全部 entry reloads at once. Any other pick asks for
                                // that entry's own dictionary list, which opens a deeper menu on
                                // 200 or applies the filter on 404.
                                if ("全部".equals(selectedDictionary.getName())) {
                                    mRefreshLayout.autoRefresh();
                                    mTvFilter.setText("全部");
                                } else {
                                    requestDictionary(String.valueOf(selectedDictionary.getDictId()));
                                }
                            });
                }).show();

    }

    @Override
    public void onLoadFailed(String error) {
        dismissLoadingDialog();
        finishRefreshLayout(mRefreshLayout);
        ToastUtils.showShort(error);
        if (adapter.getData().isEmpty()) {
            showError(v -> {
                showContentView();
                mRefreshLayout.autoRefresh();
            });
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only a result with code -1 and a bundle goes further.
        if (resultCode != -1) {
            return;
        }

        if (data == null) {
            return;
        }

        // Request code 1 comes from searchDrug in picking mode. The chosen drug is passed up to
        // this fragment's own caller under the same key, and this screen closes too.
        if (requestCode == 1) {
            DrugLibResponse.RowsBean drug = (DrugLibResponse.RowsBean) data.getSerializable("select_drug");
            if (drug != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("select_drug", drug);
                setFragmentResult(-1, bundle);
                pop();
            }
        }
    }
}
