/*
 * Drug search screen. A menu action checks the keyword, saves it to search history and asks the
 * presenter for the first page; the reply reaches onDrugListLoaded and replaces the list. Pulling
 * up runs the same search with newSearch false, and that reply appends rows and advances pageNum.
 * Saved keywords are shown as tags in a flow layout, and tapping one reruns its search. An item
 * tap either returns the drug as a fragment result or opens its detail page, depending on
 * isSelectAction.
 */
package com.syrotix.baou.module.discovery.drugs;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.R;
import com.syrotix.baou.core.mvp.contract.DrugSearchContract;
import com.syrotix.baou.core.mvp.presenter.DrugSearchPresenter;
import com.syrotix.baou.adapter.DrugLibAdapter;
import com.syrotix.baou.storage.SearchHistoryStore;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.base.BaseResponse;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.helper.utils.CommonUtils;
import com.syrotix.baou.helper.utils.DividerHelper;
import com.syrotix.baou.helper.utils.LogUtils;
import com.syrotix.baou.model.response.DictionaryListResponse;
import com.syrotix.baou.model.response.DrugLibResponse;
import com.syrotix.baou.widget.dialog.TitleDialog;
import com.nex3z.flowlayout.FlowLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 搜索页面
 */
public class DrugSearchFragment extends SupportFragment<DrugSearchContract.Presenter>
        implements DrugSearchContract.View2 {
    @BindView(R.id.ll_root)
    LinearLayout mLlRoot;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.tag_layout)
    FlowLayout mTagLayout;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;

    /**
     * Created in initView with no data, filled by setNewData on a new search and extended by
     * addData on load-more; initListener dereferences it, so initView must run first.
     */
    private DrugLibAdapter adapter;
    /**
     * Read from the arguments in initView; decides whether an item tap returns the drug to the
     * caller or opens its detail page.
     */
    private boolean isSelectAction;

    /**
     * Keeps the mode flag in the argument bundle, which the fragment keeps when it is re-created;
     * initView reads it back under the same key.
     */
    public static DrugSearchFragment newInstance(boolean isSelectAction) {
        DrugSearchFragment fragment = new DrugSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(
                "is_select_action",
                isSelectAction
        );
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void createPresenter() {
        presenter = new DrugSearchPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_search;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        afterLazyLoad();
    }

    @Override
    protected void initView() {
        isSelectAction = getArguments().getBoolean("is_select_action", false);

        mRefreshLayout.b(false);
        mRefreshLayout.a(new ClassicsFooter(context));
        mRefreshLayout.setNestedScrollingEnabled(true);
        // Initialize RecyclerView
        mRvList.setLayoutManager(new LinearLayoutManager(context));
        mRvList.addItemDecoration(
                DividerHelper.createDivider(context));
        adapter = new DrugLibAdapter(context, null, R.layout.item_drug_lib);
        mRvList.setAdapter(adapter);

        // Load search history
        loadSearchHistory();
    }

    @Override
    protected void initListener() {
        // Load-more handler: reuses the current text of the search box, passes the shared pageNum
        // and 20 into search's two Integer parameters, and marks the call as not new, so no
        // loading overlay appears and the rows are appended.
        mRefreshLayout.a(new OnRefreshLoadMoreListener() {
            @Override
            public void a(RefreshLayout refreshLayout) {
                search(
                        0L,
                        mEtSearch.getText().toString(),
                        pageNum,
                        20,
                        false
                );
            }
        });

        // In select mode the tapped row is returned under "select_drug" with RESULT_OK and this
        // fragment is popped; otherwise Integer.parseInt throws NumberFormatException if the drug
        // id is empty or not numeric.
        adapter.setOnItemClickListener((viewHolder, position, bean) -> {
            if (isSelectAction) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(
                        "select_drug",
                        bean
                );
                setFragmentResult(Activity.RESULT_OK, bundle);
                pop();
            } else {
                start(
                        DrugDetailFragment.newInstance(
                                Integer.parseInt(bean.getDrug()
                                                        .getDrugId()))
                );
            }
        });

        // Only afterTextChanged acts: emptying the field hides the result list, and
        // showRefreshLayout brings it back after the next successful load.
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(
                    CharSequence s,
                    int start,
                    int count,
                    int after
            ) {

            }

            @Override
            public void onTextChanged(
                    CharSequence s,
                    int start,
                    int before,
                    int count
            ) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (CommonUtils.isEmpty(s)) {
                    hideRefreshLayout();
                }
            }
        });
    }

    /**
     * Every request goes to the presenter through here; only new searches show the loading
     * overlay, which onDrugListLoaded or onError hides again.
     */
    private void search(
            @NonNull Long constraint,
            String searchInput,
            @NonNull Integer searchOption,
            @NonNull Integer pageNum,
            boolean newSearch
    ) {
        if (newSearch) {
            showLoading();
        }
        presenter.searchDrugs(constraint, searchInput, searchOption, pageNum, newSearch);
    }

    /**
     * Load search history.
     */
    private void loadSearchHistory() {
        // Check and add search history.
        ArrayList<String> history =
                SearchHistoryStore.getHistory(context, "drug_search_history");
        // Tags are rebuilt only when the stored history is non-empty; with null or empty history
        // the current tags stay, so clearSearchHistory removes the views itself.
        if (history != null && !history.isEmpty()) {
            mTagLayout.removeAllViews();
            for (String keywordText : history) {
                mTagLayout.addView(createTagView(keywordText));
            }
        }
    }

    /**
     * Clear saved search history data.
     */
    @OnClick(R.id.iv_clear_history)
    public void clearSearchHistory() {
        // The tag count stands in for the stored history, so an empty tag layout ends here with an
        // info toast and no dialog.
        if (mTagLayout.getChildCount() == 0) {
            ToastUtils.showInfo("没有历史搜索记录");
            return;
        }
        // The click listener is registered for R.id.btn_right only; tags are removed only if the
        // store reports the clear succeeded, but the dialog is dismissed either way.
        new TitleDialog.Builder(getFragmentManager()).setTitle("确定清除搜索历史记录？")
                                                     .setNegativeText("取消")
                                                     .setPositiveText("确定")
                                                     .addClickIds(new int[] { R.id.btn_right })
                                                     .setOnViewClickListener((viewHolder, view, dialog) -> {
                                                         if (SearchHistoryStore.clearHistory(
                                                                 context,
                                                                 "drug_search_history"
                                                         )) {
                                                             mTagLayout.removeAllViews();
                                                             ToastUtils.showSuccess("清除成功");
                                                         }
                                                         dialog.dismiss();
                                                     })
                                                     .show();
    }

    /**
     * Create keyword TextView for FlowLayout.
     */
    private TextView createTagView(String keywordText) {
        TextView keywordTextView = new TextView(context);
        keywordTextView.setText(keywordText);
        keywordTextView.setTextColor(CommonUtils.getColor(R.color.colorPrimary));
        keywordTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                14
        );
        keywordTextView.setBackgroundResource(R.drawable.shape_text_tag_selector);
        int paddingY = (int) CommonUtils.getDimension(R.dimen.x8);
        // Horizontal padding is three times the vertical; if the x8 dimension resolves to 8 px,
        // the tag gets 24 px on the left and right and 8 px on the top and bottom.
        int paddingX = 3 * paddingY;
        keywordTextView.setPadding(
                paddingX,
                paddingY,
                paddingX,
                paddingY
        );
        // Copies the tag into the search box and starts a fresh first-page search; unlike the menu
        // action, it does not save the keyword again.
        keywordTextView.setOnClickListener(v -> {
            mEtSearch.setText(keywordText);
            search(
                    0L,
                    keywordText,
                    0,
                    20,
                    true
            );
        });
        keywordTextView.setSelected(true);

        return keywordTextView;
    }

    @Override
    public void onDrugListLoaded(
            Response<BaseResponse<DrugLibResponse>> response,
            boolean newSearch
    ) {
        hideLoading();
        // Stop refreshing/pulling up regardless of success.
        finishRefresh((RefreshLayout) mRefreshLayout);

        // The body's code decides the outcome: 200 fills the list, 404 shows the empty view but
        // leaves the earlier rows and the list visible, and any other code goes to onError.
        BaseResponse<DrugLibResponse> body = response.d();
        int resultCode = body.getCode();
        if (resultCode == 200) {
            hideViews(new View[] { mTvEmpty });
            // Get list data
            List<DrugLibResponse.RowsBean> dataList = body.getData().getRows();
            // Update pageNum based on refresh or load more
            if (newSearch) {
                // A new search resets pageNum to 1; each load-more adds one, so after the first
                // page and two load-mores it is 3, which the load-more handler sends next.
                pageNum = 1;
                adapter.setNewData(dataList);
            } else {
                pageNum++;
                adapter.addData(dataList);
            }
            // If RefreshLayout is hidden, show RefreshLayout
            showRefreshLayout();
        } else if (resultCode == 404) {
            showViews(new View[] { mTvEmpty });
        } else {
            onError(body.getMsg());
        }
    }

    /**
     * Show RefreshLayout.
     */
    private void showRefreshLayout() {
        // Checking visibility first avoids calling showViews or hideViews when the layout is
        // already in that state.
        if (mRefreshLayout.getVisibility() != View.VISIBLE) {
            showViews(new View[] { mRefreshLayout });
        }
    }

    /**
     * Hide RefreshLayout.
     */
    private void hideRefreshLayout() {
        if (mRefreshLayout.getVisibility() == View.VISIBLE) {
            hideViews(new View[] { mRefreshLayout });
        }
    }

    @Override
    protected boolean onMenuItemSelected(MenuItem item) {
        // Every path, including rejected input, returns the superclass result.
        switch (item.getItemId()) {
            case R.id.action_search:
                LogUtils.log("action_search");
                String searchInput = mEtSearch.getText().toString();
                // Prevent empty search.
                if (CommonUtils.isEmpty(searchInput)) {
                    ToastUtils.showWarning("请输入搜索关键字");
                    return super.onMenuItemSelected(item);
                }
                // Prevent space keywords search.
                if (searchInput.trim().isEmpty()) {
                    // Catches input such as "   ", which is not empty but only spaces; the search
                    // that follows still sends the untrimmed text.
                    ToastUtils.showWarning("请输入合法关键字");
                    return super.onMenuItemSelected(item);
                }
                // Save search history
                saveSearchHistory(searchInput);
                // Search drugs
                search(
                        0L,
                        mEtSearch.getText().toString(),
                        0,
                        20,
                        true
                );
                break;
        }
        return super.onMenuItemSelected(item);
    }

    /**
     * Part of the view contract; this screen only calls searchDrugs, so nothing arrives here to
     * handle.
     */
    @Override
    public void onDictionaryLoaded(
            BaseResponse<DictionaryListResponse> body,
            String searchInput
    ) {
        // Not implementing
    }

    /**
     * Save to search history.
     */
    public void saveSearchHistory(String searchInput) {
        // After storing the keyword, the tags are rebuilt from the store so the new entry shows at
        // once.
        SearchHistoryStore.addHistory(context, "drug_search_history", searchInput);
        // Refresh search history tags
        loadSearchHistory();
    }

    @Override
    public void onError(String errMsg) {
        // Used both by the presenter and by onDrugListLoaded for unexpected codes; it ends both
        // the overlay and any refresh or load-more in progress before the toast.
        hideLoading();
        finishRefresh((RefreshLayout) mRefreshLayout);
        ToastUtils.showError(errMsg);
    }
}
