/*
 * Lists morbidity logs page by page in a refreshable list, and lets the user pick several of them
 * and mark them all as 1 or 0 in one request. Loads go through the presenter's queryLogs and come
 * back to showLogs, which replaces or appends rows and tracks the next page number. The operate
 * menu item starts disabled and is enabled after the first successful load; it opens a contextual
 * action bar that shows the item checkboxes and the bottom buttons. The selection lives in
 * selectedLogs, is filled by the adapter's select callback or by the select-all box, and is
 * cleared whenever the bar opens or closes. submitStatus sends the selected ids, and showResult
 * closes the bar on success.
 */
package com.syrotix.baou.module.home.course;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialcab.MaterialCab;
import com.mixiaoxiao.smoothcompoundbutton.SmoothCheckBox;
import com.syrotix.baou.R;
import com.syrotix.baou.contract.MorbidityLogContract;
import com.syrotix.baou.presenter.MorbidityLogPresenter;
import com.syrotix.baou.adapter.AutoMonitorCenterAdapter;
import com.syrotix.baou.adapter.base.BaseSelectAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.bean.MorbidityLogDTO;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.ext.event.EventPoster;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.Logger;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.MorbidityLogListResponse;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class AttackNotifyFragment extends SupportFragment<MorbidityLogContract.Presenter>
        implements MaterialCab.Callback, MorbidityLogContract.View2 {

    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.ll_cab)
    LinearLayout mLlCab;
    @BindView(R.id.cb_select_all)
    SmoothCheckBox mCbSelectAll;

    @BindView(R.id.cb)
    SmoothCheckBox mCb;

    @BindView(R.id.ll_bottom)
    LinearLayout mLlBottom;

    private AutoMonitorCenterAdapter adapter;
    private MaterialCab cab;

    /**
     * Holds the picked logs in the order they were selected; submitStatus reads their ids in this
     * same order.
     */
    private List<MorbidityLogDTO> selectedLogs = new ArrayList<>();
    /**
     * The page to request on the next append. It is set to 1 after a non-empty refresh, because
     * the refresh itself loads page 0, and it rises by one after each append response.
     */
    private int pageNum;

    @Override
    protected void initAfterActivityCreated() {
        // The presenter is created here, so no load can be issued before this callback runs.
        presenter = new MorbidityLogPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auto_monitor_center;
    }

    @Override
    protected void initView() {
        mRefreshLayout.a(new MaterialHeader(context));
        mRefreshLayout.a(new ClassicsFooter(context));
        mRefreshLayout.c(false);
        mRefreshLayout.d(true);
        mRefreshLayout.setNestedScrollingEnabled(true);

        mRvList.setLayoutManager(new LinearLayoutManager(context));

        // The adapter starts with no data and with selection turned off; onCabCreated turns
        // selection on and onCabFinished turns it off again.
        adapter = new AutoMonitorCenterAdapter(
                context, null, R.layout.item_auto_monitor_center);
        adapter.configureItemAnimator(mRvList);
        adapter.setLongClickSelect(false);
        adapter.setSelectable(false);
        adapter.setSelectMode(2);
        mRvList.setAdapter(adapter);
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_auto_monitor_center;
    }

    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_operate) {
            // startCab returns null when the host activity is not an AppCompatActivity; in that
            // case cab ends up null.
            cab = startCab(0, this);
        }

        return super.onMenuItemClick(item);
    }

    @Override
    protected void initLazyViews() {
        super.initLazyViews();

        // The loading indicator stays visible until showLogs or showMessage hides it.
        showLoading();

        // The operate action stays disabled until a load returns code 200. getMenu2() can be null
        // before the menu is created.
        if (getMenu2() != null)
            getMenu2().findItem(R.id.action_operate).setEnabled(false);
    }

    @Override
    protected void initData2() {
        mRefreshLayout.o();
    }

    @Override
    protected void initListener() {
        // When checked, the box copies every adapter row into selectedLogs; when unchecked, it
        // empties the list. Both branches then redraw the rows and update the bar title.
        mCbSelectAll.setOnCheckedChangeListener((checkBox, isChecked) -> {
            ToastUtils.showWarning("请修改此处代码");
            if (isChecked) {
                selectedLogs.clear();
                selectedLogs.addAll(adapter.getData());
            }
            else {
                selectedLogs.clear();
            }
            adapter.notifyDataSetChanged();
            updateTitle();
        });
        adapter.setOnItemSelectedListener(new BaseSelectAdapter.OnItemSelectedListener<MorbidityLogDTO, BaseViewHolder>() {
            @Override
            public void onItemSelected(BaseViewHolder selectedHolder, int selectCount, boolean isSelect, MorbidityLogDTO protocol) {
                if (isSelect) {
                    selectedLogs.add(protocol);
                }
                else {
                    selectedLogs.remove(protocol);
                }

                updateTitle();
            }

            @Override
            public void onMaxSelectExceeded(int selectedCount, int maxSelectEnable) {

            }

            @Override
            public void onAllDeselected() {

            }
        });
        // One callback reloads from page 0 as a refresh and the other requests pageNum as an
        // append; both use a page size of 10.
        mRefreshLayout.a(new SimpleMultiPurposeListener() {
            @Override
            public void a(RefreshLayout refreshLayout) {
                Logger.debug(tag + " 开始下拉刷新");
                loadRecords(0, 10, true);
            }

            @Override
            public void b(RefreshLayout refreshLayout) {
                Logger.debug(tag + " 开始上拉加载");
                loadRecords(pageNum, 10, false);
            }
        });
    }

    private void loadRecords(int pageNum, int pageSize, boolean isRefresh) {
        // The user id comes from the base class, and the two constant arguments are passed through
        // to the presenter unchanged.
        presenter.queryLogs(user.getUserId(), 1, 2, pageNum, pageSize, isRefresh);
    }

    private void updateTitle() {
        // The bar title reads "批量管理" when nothing is selected; otherwise it shows the selection
        // count through the x_selected format, for example 3 selected gives that string with 3
        // filled in. This method needs cab to be non-null.
        if (selectedLogs.isEmpty()) {
            cab.setTitle("批量管理");
        }
        else {
            cab.setTitle(String.format(AppResources.getString(R.string.x_selected), selectedLogs.size()));
        }
    }

    @OnClick(R.id.tv_true)
    public void updateTrue() {
        // Sends status 1 for the selection; updateFalse below sends 0. Both show a warning instead
        // when nothing is selected.
        if (!submitStatus(1)) {
            ToastUtils.showWarning("请选择");
        }
    }

    @OnClick(R.id.tv_false)
    public void updateFalse() {
        if (!submitStatus(0)) {
            ToastUtils.showWarning("请选择");
        }
    }

    /**
     * Returns false and sends nothing when the selection is empty. Otherwise it copies each
     * selected log's morbidity id into an array in selection order, so logs with ids 7 and 9 give
     * [7, 9]. It then shows the loading indicator and asks the presenter to apply the status.
     */
    private boolean submitStatus(int status) {
        if (selectedLogs.isEmpty()) {
            return false;
        }

        Integer[] array = new Integer[selectedLogs.size()];
        for (int i = 0; i < selectedLogs.size(); i++) {
            array[i] = selectedLogs.get(i).getMorbidityLog().getMorbidityId();
        }

        showLoading();

        presenter.autoCorrectMorbidityLog(user.getUserId(), array, status);

        return true;
    }

    @Override
    public void showLogs(ApiResponse<MorbidityLogListResponse> response, boolean isRefresh) {
        // The refresh or load indicator and the loading view are stopped before the code is
        // checked, so a failed response also ends them.
        finishRefreshLoad(mRefreshLayout);
        hideLoading();

        // On code 200 the operate item is enabled. A refresh with rows replaces the list, and a
        // refresh with no rows shows the error state and leaves the list as it was. An append adds
        // the rows and advances the page. For example, after a refresh pageNum is 1; one append
        // requests page 1 and leaves pageNum at 2, and the next append requests page 2.
        if (response.getCode() == 200) {
            if (getMenu2() != null && !getMenu2().findItem(R.id.action_operate).isEnabled()) {
                getMenu2().findItem(R.id.action_operate).setEnabled(true);
            }

            // On code 200 the response data is assumed to be present; getRows is called on it
            // directly.
            List<MorbidityLogDTO> list = response.getData().getRows();
            if (isRefresh) {
                if (list == null || list.isEmpty()) {
                    showError(null);
                }
                else {
                    pageNum = 1;
                    adapter.replaceAll(list);
                }
            }
            else {
                pageNum++;
                adapter.addAll(list);
            }
        }
        else {
            ToastUtils.showError(response.getMsg());
        }
    }

    @Override
    public void showResult(ApiResponse response) {
        hideLoading();

        // On success, finishing the bar runs onCabFinished, which clears the selection and
        // restores the list state. An event posted through EventPoster then tells its listeners
        // that records changed.
        if (response.getCode() == 200) {
            ToastUtils.showSuccess("更改成功");

            cab.finish();

            mRefreshLayout.o();

            EventPoster.getInstance().notifyRecordsChanged();
        }
        else {
            ToastUtils.showError(response.getMsg());
        }
    }

    @Override
    public void showMessage(String msg) {
        // This is the failure path for both the load and the status update, so it stops both kinds
        // of indicator before showing the message.
        finishRefreshLoad(mRefreshLayout);
        hideLoading();
        ToastUtils.showError(msg);
    }

    public MaterialCab startCab(int menuRes, MaterialCab.Callback callback) {
        // Finishing any active bar first means only one bar is live at a time, and each new bar
        // starts with the title "批量管理".
        if (!(activity instanceof AppCompatActivity)) return null;
        if (cab != null && cab.isActive()) cab.finish();
        cab = new MaterialCab((AppCompatActivity) activity, 0)
                .setTitle("批量管理")
                .setMenu(menuRes)
                .setContentInsetStart(0)
                .setCloseDrawableRes(R.drawable.vector_ic_close)
                .setBackgroundColor(AppResources.getColor(R.color.white))
                .start(callback);
        return cab;
    }

    @Override
    public boolean onCabCreated(MaterialCab cab, Menu menu) {
        // 显示 adapter 的 checkBox
        adapter.setSelectable(true);
        adapter.notifyDataSetChanged();

        showViews(new View[]{mCb});
        showViews(new View[]{mLlBottom});
        showViews(new View[]{mLlCab});

        // The selection is cleared so that each session of the bar starts empty.
        selectedLogs.clear();

        // 关闭下拉\上拉刷新
        mRefreshLayout.b(false);
        mRefreshLayout.a(false);

        return true;
    }

    @Override
    public boolean onCabItemClicked(MenuItem item) {
        // Item clicks are consumed with no action, because the bar is started with menu resource
        // 0.
        return true;
    }

    @Override
    public boolean onCabFinished(MaterialCab cab) {
        // 取消 显示 adapter 的 checkBox
        adapter.setSelectable(false);
        adapter.notifyDataSetChanged();

        hideViews(new View[]{mCb});
        hideViews(new View[]{mLlBottom});
        hideViews(new View[]{mLlCab});

        // The selection is cleared again on close, so a stale selection cannot be submitted later.
        selectedLogs.clear();

        // 开启下拉\上拉刷新
        mRefreshLayout.b(true);
        mRefreshLayout.a(true);

        // 当全选模式监听启动 重设取消全选
        if (mCbSelectAll.isChecked()) mCbSelectAll.a(false, false, false);

        return true;
    }

    @Override
    public boolean B() {
        // When a bar is active, this finishes it and returns true; otherwise it returns the
        // superclass result.
        if (cab != null && cab.isActive()) {
            cab.finish();
            return true;
        }
        return super.B();
    }
}
