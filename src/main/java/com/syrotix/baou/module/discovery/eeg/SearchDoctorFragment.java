/*
 * Searches doctors by keyword with paged results and keeps past keywords as tappable tags. The
 * menu search action checks the keyword, saves it to history, redraws the tags and requests page 0
 * with a loading dialog. Tapping a tag fills the field and searches the same way, but without
 * saving. The refresh listener requests page mPage without the dialog. onDoctorListResult replaces
 * or appends rows, moves mPage forward and shows the empty view when nothing is found. Clearing
 * the text hides the result list, and event type 7 closes the page.
 */
package com.syrotix.baou.module.discovery.eeg;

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

import com.syrotix.baou.R;
import com.syrotix.baou.core.event.EventMessage;
import com.syrotix.baou.core.mvp.contract.DoctorSearchContract;
import com.syrotix.baou.core.mvp.presenter.DoctorSearchPresenterImpl;
import com.syrotix.baou.adapter.DoctorAdapter;
import com.syrotix.baou.storage.SearchHistoryStore;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.base.BaseResponse;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.helper.utils.CommonUtils;
import com.syrotix.baou.helper.utils.DividerHelper;
import com.syrotix.baou.model.response.DoctorListResponse;
import com.syrotix.baou.module.discovery.consultation.QuickConsultationOperateFragment;
import com.syrotix.baou.widget.dialog.TitleDialog;
import com.nex3z.flowlayout.FlowLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索医生
 */
public class SearchDoctorFragment extends SupportFragment<DoctorSearchContract.DoctorSearchPresenter>
        implements DoctorSearchContract.DoctorSearchView {

    @BindView(R.id.ll_root)
    LinearLayout mLlRoot;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.rv_list)
    RecyclerView mRvList;

    @BindView(R.id.et_search)
    EditText mEtSearch;

    /**
     * 搜索历史
     */
    @BindView(R.id.tag_layout)
    FlowLayout mTagLayout;

    @BindView(R.id.tv_empty)
    TextView mTvEmpty;

    /**
     * 医生 Adapter
     */
    private DoctorAdapter doctorAdapter;

    public static SearchDoctorFragment newInstance() {
        return new SearchDoctorFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void createPresenter() {
        mPresenter = new DoctorSearchPresenterImpl(this);
    }

    @Override
    protected void initialize() {
        super.initialize();
        registerEventBus();
    }

    @Override
    protected void initView() {
        mEtSearch.setHint("请输入");

        mRefreshLayout.b(false);
        mRefreshLayout.a(new ClassicsFooter(mContext));
        mRefreshLayout.setNestedScrollingEnabled(true);

        mRvList.setLayoutManager(new LinearLayoutManager(mContext));
        mRvList.addItemDecoration(DividerHelper.createDivider(mContext));

        // The adapter starts empty; rows arrive only through onDoctorListResult.
        doctorAdapter = new DoctorAdapter(mContext, null, R.layout.item_doctor);
        mRvList.setAdapter(doctorAdapter);

        // 加载搜索历史标签
        loadSearchHistory();
    }

    @Override
    protected boolean isMenuEnabled() {
        return true;
    }

    @Override
    protected void initListener() {
        // Only a click on the quick-consult child view reacts; it opens the consultation page for
        // that row's bean.
        doctorAdapter.setOnItemChildClickListener((view, holder, position, bean) -> {
            int id = view.getId();
            if (id == R.id.ll_quick_consult) { // 快速问诊
                start(QuickConsultationOperateFragment.newInstance(bean));
            }
        });

        mRefreshLayout.a(new OnRefreshLoadMoreListener() {
            @Override
            public void a(RefreshLayout refreshLayout) {
                // Asks for page mPage with the current text and no loading dialog. For example,
                // after a first result mPage is 1, so this requests page 1; an appended result
                // then raises mPage to 2.
                search(mEtSearch.getText().toString(), mPage, false);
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
                // Emptying the field hides the results. Typing does not show them again; only a
                // 200 result does.
                if (CommonUtils.isEmpty(s)) {
                    hideRefreshLayout();
                }
            }
        });
    }

    /**
     * 加载搜索历史
     */
    private void loadSearchHistory() {
        // Loading, saving and clearing all use the same store key, so they act on one shared
        // history list.
        ArrayList<String> searchHistoryList = SearchHistoryStore.getHistory(mContext, "doctor_search_history");
        // A null or empty history leaves the tags already shown as they are.
        if (searchHistoryList != null && !searchHistoryList.isEmpty()) {
            // Old tags are removed before rebuilding, so reloading after a save does not show
            // duplicates.
            mTagLayout.removeAllViews();
            for (String searchHistory : searchHistoryList) {
                TextView tagView = createTagView(searchHistory);
                mTagLayout.addView(tagView);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        // Event type 7 closes the page and every other type is ignored; the handler runs on the
        // main thread.
        if (event.getType() == 7) {
            closePage();
        }
    }

    @OnClick({R.id.iv_clear_history})
    public void clearSearchHistory() {
        // Whether history exists is judged by the tag views shown, not by reading the store.
        if (mTagLayout.getChildCount() == 0) {
            ToastUtils.showInfo("没有历史搜索记录");
            return;
        }

        new TitleDialog.Builder(getFragmentManager())
                .setTitle("确定清除搜索历史记录？")
                .setNegativeText("取消")
                .setPositiveText("确定")
                .setClickIds(new int[]{R.id.btn_right})
                .setOnViewClickListener((callback, view, dialog) -> {
                    // Tags are removed and success is shown only when the store reports the clear
                    // worked; the dialog closes in either case.
                    if (SearchHistoryStore.clearHistory(mContext, "doctor_search_history")) {
                        mTagLayout.removeAllViews();
                        ToastUtils.showSuccess("清除成功");
                    }
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * 创建搜索标签
     */
    private TextView createTagView(final String text) {
        TextView tagView = new TextView(mContext);
        tagView.setText(text);
        tagView.setTextColor(CommonUtils.getColor(R.color.colorPrimary));
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tagView.setBackgroundResource(R.drawable.shape_text_tag_selector);
        // Horizontal padding is three times the vertical. If x8 resolves to 8 px, the tag gets 24
        // px left and right and 8 px top and bottom.
        int padding = (int) CommonUtils.getDimension(R.dimen.x8);
        int paddingHorizontal = padding * 3;
        tagView.setPadding(paddingHorizontal, padding, paddingHorizontal, padding);

        tagView.setOnClickListener(view -> {
            // A tag tap searches page 0 with the loading dialog, and it does not save the keyword
            // to history again.
            mEtSearch.setText(text);
            search(text, 0, true);
        });

        tagView.setSelected(true);

        return tagView;
    }

    /**
     * 显示 RefreshLayout
     */
    private void showRefreshLayout() {
        // The visibility check means showViews runs only when the layout is not already visible;
        // hideRefreshLayout below uses the same guard.
        if (mRefreshLayout.getVisibility() != View.VISIBLE) {
            showViews(mRefreshLayout);
        }
    }

    /**
     * 隐藏 RefreshLayout
     */
    private void hideRefreshLayout() {
        if (mRefreshLayout.getVisibility() == View.VISIBLE) {
            hideViews(mRefreshLayout);
        }
    }

    /**
     * 搜索
     */
    private void search(String keyword, Integer page, boolean showLoading) {
        if (showLoading)
            showLoading();
        // Every request asks for 20 rows per page.
        Integer pageSize = Integer.valueOf(20);
        // The showLoading flag is passed on to the presenter as its last argument.
        mPresenter.searchDoctor(keyword, page, pageSize, showLoading);
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_search;
    }

    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            String keyword = mEtSearch.getText().toString();
            // An empty field gives the first warning and whitespace only, such as "  ", gives the
            // second. Any other text, such as " abc ", is saved and searched untrimmed.
            if (CommonUtils.isEmpty((CharSequence) keyword)) {
                ToastUtils.showWarning((CharSequence) "请输入搜索关键字");
            } else if (keyword.trim().isEmpty()) {
                ToastUtils.showWarning((CharSequence) "请输入合法关键字");
            } else {
                saveSearchHistory(keyword);
                search(keyword, 0, true);
            }
        }
        // The base handler is always called, whichever item was clicked, and its result is
        // returned.
        return super.onMenuItemClick(item);
    }

    /**
     * 保存历史搜索
     */
    public void saveSearchHistory(String keyword) {
        SearchHistoryStore.saveHistory(mContext, "doctor_search_history", keyword);
        // Reloading right after saving makes the new keyword appear among the tags at once.
        loadSearchHistory();
    }

    @Override
    public void onDoctorListResult(BaseResponse<DoctorListResponse> response, boolean header) {
        hideLoading();
        // The refresh state is finished on every result, including non-200 codes, and
        // onRequestError does the same.
        finishRefresh(mRefreshLayout);
        // 404 (nothing found) shows the empty view; other non-200 codes only hide the loading
        // indicator, with no message shown.
        if (response.getCode() == 200) {
            // The empty view is hidden first and shown again only if the replaced list turns out
            // to be empty.
            hideViews(mTvEmpty);
            List<DoctorListResponse.RowsBean> rows = response.getData().getRows();
            if (header) {
                // A header result resets mPage to 1 and replaces the list. A null or empty rows
                // list shows the empty view.
                mPage = 1;
                doctorAdapter.replaceData(rows);
                if (rows == null || rows.isEmpty()) {
                    showViews(mTvEmpty);
                }
            } else {
                // A non-header result appends its rows and moves mPage on by one; for example,
                // mPage 1 becomes 2.
                mPage++;
                doctorAdapter.addData(rows);
            }
            // The list is shown on any 200 result, even when it has no rows.
            showRefreshLayout();
        } else if (response.getCode() == 404) {
            showViews(mTvEmpty);
        }
    }

    @Override
    public void onRequestError(String errorMessage) {
        // Network or request failures finish the refresh state and show the error message as a
        // toast.
        hideLoading();
        finishRefresh(mRefreshLayout);
        ToastUtils.showError(errorMessage);
    }
}
