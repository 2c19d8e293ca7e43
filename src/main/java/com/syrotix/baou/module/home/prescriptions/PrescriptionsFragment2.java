/*
 * Shows the user's prescriptions in a paged, pull-to-refresh list and routes taps on each card to
 * detail, reminder, blood-level, side-effect and abnormality screens, while swipe buttons and a
 * long-press menu open editing or request deletion. Data requests go through the presenter, which
 * reports back through onPrescriptionsLoaded, onLoadFailed and onDeleteResult. After a successful
 * delete, the reminders for the deleted prescription are cancelled, using the prescriptionId field
 * set just before the request and the AlarmService bound in onCreateView. A nonzero "mode"
 * argument, or the compare menu action, starts a contextual action bar in which the adapter
 * becomes selectable. Mode 1 collects two prescriptions to compare, and mode 2 picks one and hands
 * it back when the bar closes.
 */
package com.syrotix.baou.module.home.prescriptions;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialcab.MaterialCab;
import com.lzy.okgo.model.Response;
import com.syrotix.baou.R;
import com.syrotix.baou.app.event.PrescriptionStore;
import com.syrotix.baou.app.event.RefreshEvent;
import com.syrotix.baou.app.mvp.contract.PrescriptionsContract;
import com.syrotix.baou.app.mvp.presenter.PrescriptionsPresenter;
import com.syrotix.baou.adapter.PrescriptionsAdapter;
import com.syrotix.baou.adapter.base.BaseSelectAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.bean.DrugRemindBean;
import com.syrotix.baou.bean.PrescriptionDTO;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.base.BaseResponse;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.helper.utils.CommonUtils;
import com.syrotix.baou.helper.utils.LogUtils;
import com.syrotix.baou.model.response.PrescriptionsResponse;
import com.syrotix.baou.module.home.prescriptions.chroma.DrugBloodFragment;
import com.syrotix.baou.module.home.prescriptions.remind.DrugRemindFragment;
import com.syrotix.baou.module.home.prescriptions.remind.data.DrugRemindHelper;
import com.syrotix.baou.module.home.prescriptions.remind.data.DrugRemindStore;
import com.syrotix.baou.module.home.prescriptions.remind.alarm.AlarmService;
import com.syrotix.baou.module.home.prescriptions.remind.alarm.AlarmScheduler;
import com.syrotix.baou.module.home.prescriptions.uneffect.UntowardEffectFragment;
import com.syrotix.baou.module.home.prescriptions.unusual.DrugAbnormalFragment;
import com.syrotix.baou.widget.SwipeItemLayout;
import com.syrotix.baou.widget.popup.CabMenuItem;
import com.syrotix.baou.widget.popup.ContextMenuDialog;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 药单列表：可编辑、删除药单，并可选择药单进行对比
 */
public class PrescriptionsFragment2 extends SupportFragment<PrescriptionsContract.Presenter>
        implements PrescriptionsContract.View, MaterialCab.Callback {
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.ll_cab)
    LinearLayout mLlCab;
    @BindView(R.id.ll_add_drugList)
    LinearLayout llAddDrugList;
    private PrescriptionsAdapter adapter;
    private MaterialCab cab;
    private int mode; // 0默认查看， 1选择两张药单, 2选择1张药单
    /**
     * Created or cleared each time the action bar opens; the selection listener appends and
     * removes items, so it keeps them in the order they were selected.
     */
    private List<PrescriptionDTO> selectedPrescriptions;// 暂存选择的药单

    private ISupportFragment pendingFragment; // 待启动的Fragment

    Unbinder unbinder;
    private AlarmService alarmService;
    private ServiceConnection alarmConnection;
    /**
     * Id of the prescription last sent for deletion; cancelReminders reads it when the delete
     * result arrives, so it must be set before presenter.deletePrescription runs.
     */
    private int prescriptionId;

    @Override
    protected void initPresenter() {
        presenter = new PrescriptionsPresenter(this);
    }

    @Override
    protected boolean isLazyLoad() {
        // Lazy loading defers the first fetch to onLazyInit instead of doing it at view creation.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // Binds with BIND_AUTO_CREATE so cancelReminders can hand the service to AlarmScheduler;
        // alarmService is only filled once onServiceConnected runs, which happens asynchronously
        // after bindService returns.
        Intent intent = new Intent(mContext, AlarmService.class);
        mContext.bindService(intent, alarmConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The cast requires the service's onBind to return its AlarmBinder type.
                AlarmService.AlarmBinder binder = (AlarmService.AlarmBinder) iBinder;
                alarmService = binder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        }, Context.BIND_AUTO_CREATE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the connection after unbinding prevents a second unbindService call for the same
        // connection, which Android rejects with an exception.
        if (alarmConnection != null) {
            mContext.unbindService(alarmConnection);
            alarmConnection = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prescriptions;
    }

    @Override
    protected int getMenuRes() {
        return R.menu.menu_prescriptions;
    }
    @Override
    protected void onLazyInit() {
        super.onLazyInit();
        // The first data fetch happens here, when the fragment first becomes visible.
        loadData();
    }

    @Override
    protected void initView() {
        mRefreshLayout.a(new MaterialHeader(mContext));
        mRefreshLayout.a(new ClassicsFooter(mContext));
        mRefreshLayout.c(false);
        mRefreshLayout.d(true);
        mRefreshLayout.setNestedScrollingEnabled(true);
        mRvList.setLayoutManager(new LinearLayoutManager(mContext));
        mRvList.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mContext));
        // The adapter starts with no data, no selection and no swiping; selection is switched on
        // only while the action bar is active.
        adapter = new PrescriptionsAdapter(mContext, null, null);
        adapter.setSelectable(false);
        adapter.setCanSwipe(false);
        adapter.attachTo(mRvList);
        // Swipe-menu buttons: edit opens the operate screen in mode 1 with this item, delete
        // records the id and asks the presenter to delete it.
        adapter.setOnSwipeMenuItemClickListener(((id, subItem) -> {
            if (id == R.id.btnEdit) {
                start(PrescriptionsOperateFragment.newInstance(1, subItem));

            }
            if (id == R.id.btnDelete) {
                prescriptionId = subItem.getPrescription().getPrescriptionId();
                deletePrescription(prescriptionId);
            }
        }));
        mRvList.setAdapter(adapter);
        // A nonzero mode argument enters selection at once; the arguments bundle must be present,
        // and a missing key reads as 0.
        startCompareMode(getArguments().getInt("mode"));
    }



    @OnClick(R.id.ll_add_drugList)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_add_drugList:// 添加新药单
                // Operate mode 0 with a null prescription is the create path.
                start(PrescriptionsOperateFragment.newInstance(0, (PrescriptionDTO) null));
                break;
        }
    }

    /**
     * Only nonzero values change mode and open the bar: mode 1 gets the compare menu, mode 2 gets
     * menu resource 0, so its exits are choosing an item or closing the bar. A value of 0 leaves
     * the current mode and bar as they are.
     */
    public void startCompareMode(int mode) {
        if (mode != 0) {// 选择药单模式
            this.mode = mode;
            cab = startCab(this.mode == 1 ?
                    R.menu.menu_compare : 0, this);
        }
    }

    @Override
    protected void finishRefresh() {
        mRefreshLayout.o();
    }

    @Override
    protected void initListeners() {
        // Each clickable part of a card opens a different screen, passing either the prescription
        // id or the prescription itself; the reminder and abnormality screens also receive the
        // card's drug sub-items as an ArrayList.
        adapter.setOnItemChildClickListener((view, vh, position, item) -> {
            switch (view.getId()) {
                case R.id.cv_content:
                    start(EfficacyViewFragment.newInstance(item.getPrescription().getPrescriptionId()));
                    break;
                case R.id.ll_drug_reminding://药物提醒
                    start(DrugRemindFragment.newInstance(item.getPrescription(),
                            (ArrayList) item.getSubItemList()));
                    break;
                case R.id.ll_blood_concentration:
                    start(DrugBloodFragment.newInstance(item.getPrescription().getPrescriptionId()));
                    break;
                case R.id.ll_adverse_reaction:// 药物不良反应
                    start(UntowardEffectFragment.newInstance(item.getPrescription()));
                    break;
                case R.id.ll_drug_abnormality://药物异常情况
                    start(DrugAbnormalFragment.newInstance(item.getPrescription().getPrescriptionId(),
                            (ArrayList) item.getSubItemList()));
                    break;


            }
        });
        mRefreshLayout.a(new OnRefreshLoadMoreListener() {
            @Override
            public void a(RefreshLayout refreshLayout) {
                LogUtils.log(PrescriptionsFragment2.this.tag + " \u5f00\u59cb\u4e0b\u62c9\u5237\u65b0");
                loadPrescriptions(0, 10, true);
            }
            @Override
            public void b(RefreshLayout refreshLayout) {
                LogUtils.log(PrescriptionsFragment2.this.tag + " \u5f00\u59cb\u4e0a\u62c9\u52a0\u8f7d");
                loadPrescriptions(page, 10, false);
            }
        });
        adapter.setOnItemSelectedListener(new BaseSelectAdapter.OnItemSelectedListener<PrescriptionDTO,
                BaseViewHolder>() {


            @Override
            public void onItemSelected(BaseViewHolder vh, int position, boolean selected, PrescriptionDTO item) {
                // In mode 2 the first selection finishes the bar immediately, so onCabFinished
                // sees exactly one item in the freshly cleared list.
                if (selected) {
                    selectedPrescriptions.add(item);
                    if (mode == 2) {
                        cab.finish();
                    }
                } else {
                    selectedPrescriptions.remove(item);
                }
            }

            @Override
            public void onSelectionCleared() {
            }

            @Override
            public void onSelectLimitExceeded(int position, int selectedCount) {
                ToastUtils.show("\u6700\u591a\u53ea\u80fd\u9009\u62e92\u5f20\u836f\u5355");
            }
        });
        // A long press marks the card activated and shows a two-entry menu anchored at the
        // horizontal middle of its header: entry 0 edits, entry 1 deletes, and dismissing the menu
        // clears the activated state. Returning true consumes the long press.
        adapter.setOnItemChildLongClickListener((view, vh, position, item) -> {
            View headerView = view.findViewById(R.id.ll_prescriptions_header);
            view.setActivated(true);
            new ContextMenuDialog(mContext)
                    .setItems(new CabMenuItem().setTitle("\u7f16\u8f91"),
                            new CabMenuItem().setTitle("\u5220\u9664"))
                    .setOnItemClickListener((view1, item1, position1, id) -> {
                        switch (position1) {
                            case 0:// 编辑
                                start(PrescriptionsOperateFragment.newInstance(1,
                                        item));
                                break;
                            case 1:// 删除
                                prescriptionId = item.getPrescription().getPrescriptionId();
                                deletePrescription(prescriptionId);
                                break;
                        }
                    })
                    .setOnDismissListener(() -> view.setActivated(false))
                    .show(headerView, headerView.getWidth() / 2, 0);
            return true;
        });
    }

    private void deletePrescription(Integer item) {
        presenter.deletePrescription(item);
    }

    /**
     * Does nothing until the presenter exists; results come back through onPrescriptionsLoaded or
     * onLoadFailed.
     */
    private void loadPrescriptions(int page, int pageSize, boolean refresh) {
        if (presenter != null) {
            presenter.getPrescriptions(userInfo.getUserId(), page, pageSize, refresh);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Only events of type 2 are handled; the list first scrolls back to the top.
        if (event.getType() == 2) {
            hideLoading();
            mRvList.scrollToPosition(0);
            mRefreshLayout.e(true);
            mRefreshLayout.f(100);
        }
    }

    @Override
    protected boolean onMenuItemSelected(MenuItem item) {
        // The compare action enters two-selection mode, and the base handler's result is still
        // returned.
        if (item.getItemId() == R.id.action_efficacy_compare) {
            startCompareMode(1);
        }
        return super.onMenuItemSelected(item);
    }

    @Override
    public void onPrescriptionsLoaded(Response<BaseResponse<PrescriptionsResponse>> dataSource,
                                      boolean refresh) {
        hideLoading();
        stopRefreshing(mRefreshLayout);
        boolean fromCache = dataSource.h();
        BaseResponse<PrescriptionsResponse> response = dataSource.d();
        // Non-200 responses leave the list untouched but still reach the empty-list check below.
        if (response.getCode() == 200) {
            List<PrescriptionDTO> prescriptions = response.getData().getRows();
            // A refresh sets page to 1 after its page-0 request. A cached response replaces the
            // data only the first time, tracked by cacheLoaded, so later cache hits cannot
            // overwrite rows already shown; a network response replaces them every time.
            if (refresh) {
                page = 1;
                if (fromCache) {
                    if (!cacheLoaded) {
                        adapter.setData(prescriptions);
                        cacheLoaded = true;
                    }
                } else {
                    adapter.setData(prescriptions);
                }
            } else {
                // Load-more appends and advances page; for example, after a refresh page is 1, the
                // first load-more asks for page 1 and leaves page at 2.
                page++;
                adapter.addData(prescriptions);
            }
            if (mRefreshLayout != null) {
                mRefreshLayout.o();
            }
        }
        // When no rows remain after any response, the error view is shown, and its callback hides
        // loading.
        if (adapter.getData().isEmpty()) {
            showError(v -> {
                hideLoading();
                mRefreshLayout.o();
            });
        }
    }

    @Override
    public void onDeleteResult(BaseResponse result) {
        // On success, the deleted prescription's reminders are cancelled before the list layout is
        // updated. If the list held only that one item, it is cleared locally and the error view
        // is shown.
        if (result.getCode() == 200) {
            ToastUtils.showSuccess("\u5220\u9664\u6210\u529f");
            cancelReminders();
            mRefreshLayout.o();
            if (adapter.getData().size() == 1) {
                adapter.clearData();
                showError(v -> hideLoading());
            }
        } else {
            ToastUtils.showFailure(result.getMsg());
        }
    }

    // 取消被删除药单的用药提醒
    private void cancelReminders() {
        // Reminders are looked up by the stored prescriptionId; each one is removed through the
        // helper and its alarm is cancelled through AlarmScheduler using the bound service.
        DrugRemindStore store = new DrugRemindStore(mContext);
        DrugRemindHelper helper = new DrugRemindHelper(store, mContext);
        List<DrugRemindBean> reminders = helper.getReminders(prescriptionId);
        for (DrugRemindBean bean:reminders){
            helper.cancelReminder(String.valueOf(bean.getId()), bean.getPriId());
            AlarmScheduler.getInstance().cancel(alarmService,bean);
        }
    }

    @Override
    public void onLoadFailed(String error) {
        stopRefreshing(mRefreshLayout);
        ToastUtils.showFailure(error);
        if (adapter.getData().isEmpty()) {
            showError(v -> {
                hideLoading();
                mRefreshLayout.o();
            });
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an active action bar, which runs onCabFinished, and only otherwise
        // falls through to normal back handling.
        if (cab != null && cab.isActive()) {
            cab.finish();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * 启动Cab
     */
    public MaterialCab startCab(int menuRes, MaterialCab.Callback callback) {
        // Works only inside an AppCompatActivity and returns null otherwise. An active bar is
        // finished first so that only one exists, and the title is chosen from the mode field,
        // which must be set before this call.
        if (mActivity instanceof AppCompatActivity) {
            if (cab != null && cab.isActive()) {
                cab.finish();
            }
            cab = new MaterialCab((AppCompatActivity) mActivity, 0)
                    .setTitle(mode == 2 ? "\u9009\u62e91\u5f20\u836f\u5355" : "\u9009\u62e92\u5f20\u836f\u5355")
                    .setMenu(menuRes)
                    .setContentInsetStart(0)
                    .setCloseDrawableRes(R.drawable.vector_ic_close)
                    .setBackgroundColor(CommonUtils.getColor(R.color.white))
                    .start(callback);
            return cab;
        }
        return null;
    }

    @Override
    public boolean onCabCreated(MaterialCab cab, Menu menu) {
        // Hides mLlCab, turns on selection and resets the selection list. Mode 1 maps to adapter
        // mode 2 with a limit of two, and mode 2 maps to adapter mode 1.
        hideViews(new View[]{mLlCab});
        mRefreshLayout.b(false);
        adapter.setSelectable(true);
        if (selectedPrescriptions == null) {
            selectedPrescriptions = new ArrayList<>();
        } else {
            selectedPrescriptions.clear();
        }
        if (mode == 1) {
            adapter.setMode(2);
            adapter.setMaxSelectCount(2);
        } else {
            adapter.setMode(1);
        }
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onCabItemClicked(MenuItem item) {
        // Comparing needs exactly two selections: none or one shows a prompt, more than two shows
        // the limit message, and two open the compare screen in selection order and close the bar.
        // Nothing happens in mode 2, and the click is always reported as handled.
        if (item.getItemId() == R.id.action_compare) {// 对比
            int size = selectedPrescriptions.size();
            if (mode == 1) {
                if (!selectedPrescriptions.isEmpty()) {
                    if (size == 1) {
                        ToastUtils.show("\u8bf7\u9009\u62e92\u5f20\u836f\u5355");
                    } else if (size > 2) {
                        ToastUtils.show("\u6700\u591a\u53ea\u80fd\u9009\u62e92\u5f20\u836f\u5355");
                    } else {
                        start(EfficacyCompareFragment.newInstance(selectedPrescriptions.get(0).getPrescription(),
                                selectedPrescriptions.get(1).getPrescription()));
                        cab.finish();
                    }
                } else {
                    ToastUtils.show("\u8bf7\u9009\u62e9\u4e24\u5f20\u836f\u5355");
                }
            }
        }
        return true;
    }

    @Override
    public boolean onCabFinished(MaterialCab cab) {
        // Closing restores the normal list; the mode field keeps its value.
        showViews(new View[]{mLlCab});
        mRefreshLayout.b(true);
        adapter.setSelectable(false);
        adapter.notifyDataSetChanged();
        // In mode 2, a single selected item is either saved to PrescriptionStore before
        // pendingFragment replaces this fragment, or returned under the key "prescription" before
        // popping. Closing with nothing selected still pops, but without a result.
        if (this.mode == 2) {// 选中1张
            PrescriptionDTO prescriptionItem = selectedPrescriptions != null
                    && selectedPrescriptions.size() == 1 ?
                    selectedPrescriptions.get(0) : null;
            if (pendingFragment != null) {
                if (prescriptionItem != null) {
                    PrescriptionStore.getInstance()
                            .save(prescriptionItem.getPrescription());
                }
                startWithPop(pendingFragment, this);
                pendingFragment = null;
            } else {
                if (prescriptionItem != null) {
                    // 返回
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("prescription", prescriptionItem.getPrescription());
                    setFragmentResult(-1, bundle);
                }
                pop();
            }
        }
        return true;
    }


}
