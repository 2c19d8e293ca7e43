/*
 * Runs a drug search screen: the typed keyword goes through DrugApi.getDrugList and the returned
 * rows fill a paged list. A search from the menu action or a history tag asks for page 0 and
 * replaces the list, while pulling up for more appends the page held in nextPage. Submitted
 * keywords are stored under drug_search_history and shown as clickable tags. Tapping a result
 * either returns the drug to the calling fragment or opens its detail screen, depending on
 * is_select_action.
 */
package com.syrotix.baou.module.home.drugs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.DrugLibAdapter;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.helper.common.RecentHistory;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.DividerFactory;
import com.syrotix.baou.helper.util.Logger;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.DrugLibResponse;
import com.syrotix.baou.widget.dialog.TitleDialog;
import com.nex3z.flowlayout.FlowLayout;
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

public class DrugSearchFragment extends SupportFragment {

    @BindView(R.id.ll_root)
    LinearLayout mLlRoot;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;//上拉加载
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.tag_layout)
    FlowLayout mTagLayout;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;

    /**
     * Read from the arguments in initLazyViews, so it is false until that runs.
     */
    private boolean isSelectAction;
    private DrugLibAdapter drugAdapter;

    /**
     * The flag travels in the arguments Bundle so it survives the fragment being recreated;
     * initLazyViews reads it back under the same key.
     */
    public static DrugSearchFragment newInstance(boolean isSelectAction) {
        DrugSearchFragment fragment = new DrugSearchFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_select_action", isSelectAction);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_search;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        showBackButton();
    }

    @Override
    protected void initLazyViews() {
        isSelectAction = getArguments().getBoolean("is_select_action", false);
        mRefreshLayout.b(false);
        mRefreshLayout.a(new ClassicsFooter(context));
        mRefreshLayout.setNestedScrollingEnabled(true);//启用nestedScroll
        mRvList.setLayoutManager(new LinearLayoutManager(context));
        mRvList.addItemDecoration(DividerFactory.createDivider(context));
        // The adapter starts with no data; rows arrive only through replaceAll or addAll in
        // searchDrugs.
        drugAdapter = new DrugLibAdapter(context, null, R.layout.item_drug_lib);
        mRvList.setAdapter(drugAdapter);

        loadSearchHistory();//加载历史记录
    }

    @Override
    protected void initListener2() {
        mRefreshLayout.a(new SimpleMultiPurposeListener() {
            @Override
            public void b(RefreshLayout refreshLayout) {
                // Loads more in append mode, so no loading view is shown; the keyword is read from
                // the field again, so editing it between pages changes the keyword partway through
                // the list.
                searchDrugs(0L, mEtSearch.getText().toString(), nextPage, 10, false);
            }
        });

        drugAdapter.setOnItemClickListener((holder, position, bean) -> {
            // In select mode the tapped row is returned under select_drug with result code -1
            // before the child is popped; otherwise the drug id string is parsed to an int, which
            // throws NumberFormatException if it is not numeric.
            if (isSelectAction) {
                Bundle args = new Bundle();
                args.putSerializable("select_drug", bean);
                setFragmentResult(-1, args);
                popChild();
            } else {
                replaceFragment(DrugDetailFragment.newInstance(Integer.parseInt(bean.getDrug().getDrugId())));
            }
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field only hides the list; the adapter keeps its rows, and they
                // show again after the next successful search.
                if (TextUtils.isEmpty(s)) hideResultList();
            }

        });
    }

    /**
     * Every caller here passes 0 for seizureTypeId. With refresh true the rows replace the list
     * and a loading view is shown; with false they are appended and nextPage advances.
     */
    private void searchDrugs(@NonNull Long seizureTypeId, String keyword,
                             @NonNull Integer page, @NonNull Integer pageSize, boolean refresh) {
        if (refresh) showLoading();
        ApiClient.getInstance(context).createService(DrugApi.class)
                .getDrugList(seizureTypeId, keyword, page, pageSize)
                .enqueue(new Callback<ApiResponse<DrugLibResponse>>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse<DrugLibResponse>> call,
                                           @NonNull Response<ApiResponse<DrugLibResponse>> response) {
                        hideLoading();
                        finishRefreshLoad(mRefreshLayout);
                        // Retrofit gives a null body for non-2xx responses, so these get a network
                        // error toast and the list is left as it was.
                        if (response.body() == null) ToastUtils.showError("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u8fde\u63a5\u7f51\u7edc");
                        else {
                            ApiResponse<DrugLibResponse> result = response.body();
                            int code = result.getCode();
                            if (code == 200) {
                                hideViews(mTvEmpty);
                                List<DrugLibResponse.RowsBean> rows = result.getData().getRows();
                                // Example: a menu search asks for page 0 and sets nextPage to 1; a
                                // load-more then asks for page 1 and, on success, moves nextPage
                                // to 2. A failed load-more leaves nextPage unchanged, so the same
                                // page is requested again.
                                if (refresh) {
                                    nextPage = 1;
                                    drugAdapter.replaceAll(rows);
                                } else {
                                    nextPage += 1;
                                    drugAdapter.addAll(rows);
                                }
                                showResultList();
                            } else if (code == 404) {
                                showViews(mTvEmpty);
                            } else {
                                // showMessage also stops the loading view and the refresh footer
                                // before toasting the server message.
                                showMessage(result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse<DrugLibResponse>> call, @NonNull Throwable t) {
                        hideLoading();
                        finishRefreshLoad(mRefreshLayout);
                        ToastUtils.showError(t.getMessage());
                    }
                });

    }

    private void loadSearchHistory() {
        ArrayList<String> list = RecentHistory.getList(context, "drug_search_history");
        // A null or empty stored list leaves the existing tags in place instead of clearing them.
        if (list != null && !list.isEmpty()) {
            mTagLayout.removeAllViews();
            for (String s : list) {
                mTagLayout.addView(createHistoryTag(s));
            }
        }
    }

    @OnClick(R.id.iv_clear_history)
    public void clearSearchHistory() {
        // With no tags there is nothing to clear, so the dialog is skipped.
        if (mTagLayout.getChildCount() == 0) {
            ToastUtils.showInfo("\u6ca1\u6709\u5386\u53f2\u641c\u7d22\u8bb0\u5f55");
            return;
        }
        new TitleDialog.Factory(getFragmentManager())
                .setContent("\u786e\u5b9a\u6e05\u9664\u641c\u7d22\u5386\u53f2\u8bb0\u5f55\uff1f")
                .setLeftText("\u53d6\u6d88")
                .setRightText("\u786e\u5b9a")
                .setClickIds(R.id.btn_right)
                .setOnViewClickListener((viewHelper, view, dialog) -> {
                    // Only the right button triggers this listener; tags are removed only if the
                    // stored history was cleared, and the dialog closes either way.
                    if (RecentHistory.clear(context, "drug_search_history")) {
                        mTagLayout.removeAllViews();
                        ToastUtils.showSuccess("\u6e05\u9664\u6210\u529f");
                    }
                    dialog.dismiss();
                }).show();
    }

    private TextView createHistoryTag(String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(AppResources.getColor(R.color.colorPrimary));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        tv.setBackgroundResource(R.drawable.sel_text_tag_selector);
        int v = (int) AppResources.getDimen(R.dimen.px8);
        // Horizontal padding is three times the vertical: if px8 resolves to 8 px, the tag gets 24
        // px left and right and 8 px top and bottom.
        int h = v * 3;
        tv.setPadding(h, v, h, v);

        tv.setOnClickListener(v1 -> {
            // Setting the text fires the TextWatcher, but the text is non-empty, so the list stays
            // visible; a search started from a tag is not saved to history again.
            mEtSearch.setText(text);
            searchDrugs(0L, text, 0, 10, true);
        });
        tv.setSelected(true);
        return tv;
    }

    //显示结果列表
    private void showResultList() {
        if (mRefreshLayout.getVisibility() != View.VISIBLE) showViews(mRefreshLayout);
    }

    //隐藏结果列表
    private void hideResultList() {
        if (mRefreshLayout.getVisibility() == View.VISIBLE) hideViews(mRefreshLayout);
    }

    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            Logger.debug("action_search");
            String searchText = mEtSearch.getText().toString();
            // An empty field and a whitespace-only field get different warnings; only a keyword
            // with some non-space text is saved and searched, and it is used untrimmed.
            if (TextUtils.isEmpty(searchText)) ToastUtils.showWarning("\u8bf7\u8f93\u5165\u641c\u7d22\u5173\u952e\u5b57");
            else if (searchText.trim().isEmpty()) ToastUtils.showWarning("\u8bf7\u8f93\u5165\u5408\u6cd5\u5173\u952e\u5b57");
            else {
                saveSearchHistory(searchText);
                searchDrugs(0L, mEtSearch.getText().toString(), 0, 10, true);
            }
        }
        return super.onMenuItemClick(item);
    }

    public void saveSearchHistory(String searchText) {
        //保存搜索记录
        RecentHistory.addToRecent(context, "drug_search_history", searchText);
        // The tags are rebuilt from the stored list, so the new keyword shows up as a tag.
        loadSearchHistory();
    }

    @Override
    public void showMessage(String msg) {
        // Stopping both indicators here means an error from any path leaves the screen idle.
        hideLoading();
        finishRefreshLoad(mRefreshLayout);
        ToastUtils.showError(msg);
    }
}
