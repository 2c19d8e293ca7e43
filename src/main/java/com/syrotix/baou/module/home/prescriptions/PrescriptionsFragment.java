/*
 * Shows the user's prescriptions in a paged, pull-to-refresh list. From the list the user can open
 * per-prescription screens, edit or delete a prescription, or pick prescriptions in a contextual
 * action bar. The presenter sends each page back through showPrescriptions or showMessage, and
 * nextPage holds the page that the next load-more requests. The mode argument decides whether the
 * action bar opens at start: mode 1 gathers exactly two prescriptions for an efficacy comparison,
 * and mode 2 hands one chosen prescription back to the caller. A delete goes straight to the API;
 * on success it removes the prescription's drug reminders and cancels their alarms through an
 * AlarmService that stays bound while the view exists.
 */
package com.syrotix.baou.module.home.prescriptions;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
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
import butterknife.OnClick;

import com.afollestad.materialcab.MaterialCab;
import com.syrotix.baou.R;
import com.syrotix.baou.contract.PrescriptionsContract;
import com.syrotix.baou.presenter.PrescriptionPresenter;
import com.syrotix.baou.adapter.PrescriptionsAdapter;
import com.syrotix.baou.adapter.base.BaseSelectAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.bean.DrugRemindBean;
import com.syrotix.baou.bean.PrescriptionDTO;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.service.AlarmService;
import com.syrotix.baou.ext.event.EventPoster;
import com.syrotix.baou.ext.event.PrescriptionEvent;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.Logger;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.PrescriptionsResponse;
import com.syrotix.baou.module.home.prescriptions.api.PrescriptionsApi;
import com.syrotix.baou.module.home.prescriptions.chroma.DrugBloodFragment;
import com.syrotix.baou.module.home.prescriptions.remind.DrugRemindFragment;
import com.syrotix.baou.module.home.prescriptions.remind.db.DrugRemindPresenter;
import com.syrotix.baou.module.home.prescriptions.remind.db.DrugRemindRepository;
import com.syrotix.baou.module.home.prescriptions.remind.alarm.AlarmScheduler;
import com.syrotix.baou.module.home.prescriptions.uneffect.UntowardEffectFragment;
import com.syrotix.baou.module.home.prescriptions.unusual.DrugAbnormalFragment;
import com.syrotix.baou.widget.SwipeItemLayout;
import com.syrotix.baou.widget.popup.ActionPopup;
import com.syrotix.baou.widget.popup.MenuItemBuilder;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

import neu.common.wrapper.http.ApiClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PrescriptionsFragment extends SupportFragment<PrescriptionsContract.Presenter>
        implements MaterialCab.Callback, PrescriptionsContract.View2 {

    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.ll_cab)
    LinearLayout mLlCab;
    @BindView(R.id.ll_add_drugList)
    LinearLayout llAddDrugList;

    private PrescriptionsAdapter adapter;
    private MaterialCab materialCab;
    /**
     * Rows picked while the action bar is open, kept in the order they were selected. The list is
     * created or cleared in onCabCreated, so it is null until the bar first opens.
     */
    private List<PrescriptionDTO> selectedPrescriptions;
    private int mode;   // 1：疗效对比模式，2：选择单张药单模式
    /**
     * Fragment to return to when a single pick finishes in mode 2. When it is set, the pick is
     * posted as an event instead of being returned as a fragment result, and it is cleared after
     * one use.
     */
    private ISupportFragment pendingTarget;
    /**
     * Id of the prescription being deleted. cancelRemindAlarms reads this field rather than taking
     * the id as a parameter.
     */
    private int prescriptionId;
    /**
     * Set only when the service connection reports it is connected; onServiceDisconnected leaves
     * it unchanged.
     */
    private AlarmService alarmService;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the binder to be AlarmService's own AlarmBinder, which gives
            // direct access to the service object.
            AlarmService.AlarmBinder alarmBinder = (AlarmService.AlarmBinder) service;
            alarmService = alarmBinder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    public void setPendingTarget(ISupportFragment target) {
        this.pendingTarget = target;
    }

    /**
     * Mode 0 leaves the list in plain browsing, while 1 and 2 open the selection bar once the lazy
     * views are built; see setMode.
     */
    public static PrescriptionsFragment newInstance(int mode) {
        PrescriptionsFragment fragment = new PrescriptionsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // loadPrescriptions does nothing until this presenter exists.
        presenter = new PrescriptionPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        Intent intent = new Intent(context, AlarmService.class);
        // Bound here and unbound in onDestroyView, so each created view holds one binding;
        // BIND_AUTO_CREATE starts the service if it is not already running.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prescriptions;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_prescriptions;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        showBackButton();
    }

    @Override
    protected void initLazyViews() {
        mRefreshLayout.a(new MaterialHeader(context));
        mRefreshLayout.a(new ClassicsFooter(context));
        mRefreshLayout.c(false);
        mRefreshLayout.d(true);
        mRefreshLayout.setNestedScrollingEnabled(true);
        mRvList.setLayoutManager(new LinearLayoutManager(context));
        mRvList.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(context));
        // Created with no data; rows arrive through replaceAll and addAll in showPrescriptions.
        // Selection stays off until the action bar opens.
        adapter = new PrescriptionsAdapter(context, null, null);
        adapter.setSelectable(false);
        adapter.setLongClickSelect(false);   // 长按不选择item
        adapter.configureItemAnimator(mRvList);
        // The swipe menu mirrors the long-press popup. Edit opens the operate screen with argument
        // 1 and the row, and delete sends the request for the row's prescription id.
        adapter.setOnSwipeMenuItemClickListener((menuId, item) -> {
            if (menuId == R.id.btnEdit) {
                replaceFragment(PrescriptionsOperateFragment.newInstance(1, item));
            }
            if (menuId == R.id.btnDelete) {
                prescriptionId = item.getPrescription().getPrescriptionId();
                deletePrescription(prescriptionId);
            }
        });
        mRvList.setAdapter(adapter);
        // A missing argument reads as 0, which setMode ignores.
        setMode(getArguments().getInt("mode"));
    }

    @OnClick(R.id.ll_add_drugList)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.ll_add_drugList) {
            replaceFragment(PrescriptionsOperateFragment.newInstance(0, (PrescriptionDTO) null));
        }
    }

    public void setMode(int mode) {
        // Zero keeps the current mode and starts no action bar.
        if (mode == 0) {
            return;
        }
        // Stored before startCab so that the bar's title and menu follow the new mode. Mode 1 gets
        // the compare menu, and any other value passes 0 as the menu resource.
        this.mode = mode;
        materialCab = startCab(this.mode == 1 ? R.menu.menu_compare : 0, this);
    }

    @Override
    protected void initData2() {
        mRefreshLayout.o();
    }

    @Override
    protected void initListener2() {
        // Each button on a row opens its own screen. The abnormality and reminder screens also
        // receive the row's sub items, cast to a raw ArrayList.
        adapter.setOnItemChildClickListener((view, vh, i, item) -> {
            switch (view.getId()) {
                case R.id.cv_content:
                    replaceFragment(EfficacyViewFragment.newInstance(item.getPrescription().getPrescriptionId()));
                    break;
                case R.id.adverse_reaction:
                    replaceFragment(UntowardEffectFragment.newInstance(item.getPrescription()));
                    break;
                case R.id.drug_abnormality:
                    replaceFragment(DrugAbnormalFragment.newInstance(item.getPrescription().getPrescriptionId(), (ArrayList) item.getSubItemList()));
                    break;
                case R.id.blood_concentration:
                    replaceFragment(DrugBloodFragment.newInstance(item.getPrescription().getPrescriptionId()));
                    break;
                case R.id.drug_reminding:
                    replaceFragment(DrugRemindFragment.newInstance(item.getPrescription(), (ArrayList) item.getSubItemList()));
                    break;
                default:
                    break;
            }
        });

        mRefreshLayout.a(new SimpleMultiPurposeListener() {
            @Override
            public void a(RefreshLayout refreshLayout) {  //刷新
                Logger.debug(tag + " 开始下拉刷新");
                loadPrescriptions(0, 10, true);
            }

            @Override
            public void b(RefreshLayout refreshLayout) { //加载
                Logger.debug(tag + " 开始上拉加载");
                // After a refresh nextPage is 1, so the first load-more asks for page 1 and
                // the next for page 2. Pages are 10 rows each.
                loadPrescriptions(nextPage, 10, false);
            }
        });

        adapter.setOnItemSelectedListener(new BaseSelectAdapter.OnItemSelectedListener<PrescriptionDTO, BaseViewHolder>() {
            @Override
            public void onItemSelected(BaseViewHolder holder, int position, boolean isSelected, PrescriptionDTO item) {
                // In mode 2 the first pick closes the bar at once, and onCabFinished hands that
                // single prescription back. For example, tapping one row leaves a one-element list
                // and finishes the bar.
                if (isSelected) {
                    selectedPrescriptions.add(item);
                    if (mode == 2) {
                        materialCab.finish();
                    }
                } else {
                    selectedPrescriptions.remove(item);
                }
            }

            @Override
            public void onMaxSelectExceeded(int selectMax, int currentSelected) {
                // Only reachable in mode 1, where onCabCreated caps the selection at 2.
                ToastUtils.showWarning("最多只能选择2张药单");
            }

            @Override
            public void onAllDeselected() {
            }
        });

        // 处方删除、编辑
        adapter.setOnItemChildLongClickListener((view, vh, i, item) -> {
            // The popup is anchored at the horizontal middle of the row header, at its top edge.
            View anchor = view.findViewById(R.id.ll_prescriptions_header);
            // The row stays activated while the popup is open; the dismiss listener resets it.
            view.setActivated(true);
            new ActionPopup(context)
                    .setItems(new MenuItemBuilder().setTitle("编辑")
                            , new MenuItemBuilder().setTitle("删除"))
                    .setOnItemClickListener((p, itemView, position, itemId) -> {
                        switch (position) {
                            case 0:
                                replaceFragment(PrescriptionsOperateFragment.newInstance(1, item));
                                break;
                            case 1:
                                prescriptionId = item.getPrescription().getPrescriptionId();
                                deletePrescription(prescriptionId);
                                break;
                        }
                    })
                    .setOnDismissListener(() -> view.setActivated(false))
                    .showAt(anchor, anchor.getWidth() / 2, 0);
            // Returning true consumes the long press.
            return true;
        });
    }

    private void deletePrescription(Integer prescriptionId) {
        ApiClient.getInstance().create(PrescriptionsApi.class).deletePrescription(prescriptionId)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {
                        // A response with no body is reported to the user as a connection failure.
                        if (response.body() == null) {
                            ToastUtils.showError("网络连接失败，请连接网络");
                            return;
                        }
                        if (response.body().getCode() == 200) {
                            ToastUtils.showSuccess("删除成功");
                            // Copies the id back into the field because cancelRemindAlarms reads
                            // the field, not this parameter. The field then names the prescription
                            // this response belongs to, even if another delete started in between.
                            PrescriptionsFragment.this.prescriptionId = prescriptionId;
                            // Alarms are cancelled only after the server confirms the delete with
                            // code 200.
                            cancelRemindAlarms();
                            mRefreshLayout.o();
                        } else {
                            ToastUtils.showError(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse> call, @NonNull Throwable t) {
                        ToastUtils.showError(t.getMessage());
                    }
                });
    }

    private void loadPrescriptions(int current, int pageSize, boolean showRefresh) {
        // Requests made before initView has created the presenter are skipped.
        if (presenter != null) {
            presenter.loadPrescriptions(user.getUserId(), current, pageSize, showRefresh);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrescriptionEvent event) {
        // Only event code 2 is handled; other codes are ignored.
        if (event.getCode() == 2) {
            showContentStatus();
            mRvList.scrollToPosition(0);
            mRefreshLayout.e(true);
            mRefreshLayout.f(100);
        }
    }

    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_efficacy_compare) {
            // Switches to comparison mode even if a bar is already open, because startCab finishes
            // the old bar first. The item is still passed on to the base handler.
            setMode(1);
        }
        return super.onMenuItemClick(item);
    }

    // --------> MVP view methods <--------
    @Override
    public void showPrescriptions(com.lzy.okgo.model.Response<ApiResponse<PrescriptionsResponse>> result, boolean showRefresh) {
        showContentStatus();
        finishRefreshLoad(mRefreshLayout);
        boolean isCache = result.h();
        ApiResponse<PrescriptionsResponse> body = result.d();
        if (body.getCode() == 200) {
            List<PrescriptionDTO> rows = body.getData().getRows();
            // A refresh restarts paging at page 1. A cached response fills the list only if
            // nothing has been shown yet, while a network response always replaces the list.
            // Load-more appends its rows and advances nextPage, for example from 1 to 2 after the
            // first extra page.
            if (showRefresh) {
                nextPage = 1;
                if (isCache) {
                    if (!hasLoaded) {
                        adapter.replaceAll(rows);
                        hasLoaded = true;
                    }
                } else {
                    adapter.replaceAll(rows);
                }
            } else {
                nextPage++;
                adapter.addAll(rows);
            }
            // After cached rows are handled, the same call that initData2 makes is issued again.
            if (mRefreshLayout != null && isCache) {
                mRefreshLayout.o();
            }
        } else {
            // Any code other than 200 empties the list, so the empty check below also runs.
            adapter.clear();
            showError(v -> showContentStatus());
        }
        // An empty list, whether from a failed response or an empty first page, shows the error
        // view. Its retry action restores the content and makes the same call that initData2
        // makes.
        if (adapter.getData().isEmpty()) {
            showError(v -> {
                showContentStatus();
                mRefreshLayout.o();
            });
        }
    }

    // 删除处方，删除处方对应的闹钟
    private void cancelRemindAlarms() {
        // A new repository and presenter are built from the context on each call.
        DrugRemindRepository repository = new DrugRemindRepository(context);
        DrugRemindPresenter drugRemindPresenter = new DrugRemindPresenter(repository, context);
        List<DrugRemindBean> reminds = drugRemindPresenter.query(prescriptionId);
        // Each reminder of the prescription is deleted from storage and its alarm is cancelled
        // through the bound service; when there are no reminders the loop does nothing.
        for (DrugRemindBean remind : reminds) {
            drugRemindPresenter.delete(String.valueOf(remind.getId()), remind.getPriId());
            // 取消所有的闹钟
            AlarmScheduler.getInstance().cancel(alarmService, remind);
        }
    }

    @Override
    public void showMessage(String error) {
        finishRefreshLoad(mRefreshLayout);
        ToastUtils.showError(error);
        // Rows already on screen stay after a failed load; only an empty list switches to the
        // error view.
        if (adapter.getData().isEmpty()) {
            showError(v -> {
                showContentStatus();
                mRefreshLayout.o();
            });
        }
    }
    // --------> MVP view methods end <--------

    // --------> menu 点击事件处理 <--------
    @Override
    public boolean B() {
        // While the selection bar is open, this closes it and reports the event as handled instead
        // of passing it to the base class.
        if (materialCab != null && materialCab.isActive()) {
            materialCab.finish();
            return true;
        }
        return super.B();
    }

    public MaterialCab startCab(int menuRes, MaterialCab.Callback callback) {
        // Returns null without starting a bar when the host activity is not an AppCompatActivity.
        if (!(activity instanceof AppCompatActivity)) {
            return null;
        }

        // Only one bar is kept at a time, so an open bar is finished before the new one starts.
        if (materialCab != null && materialCab.isActive()) {
            materialCab.finish();
        }

        // The title asks for 1 prescription in mode 2 and for 2 in any other mode.
        materialCab = new MaterialCab((AppCompatActivity) activity, 0)
                .setTitle(mode == 2 ? "选择1张药单" : "选择2张药单")
                .setMenu(menuRes)
                .setContentInsetStart(0)
                .setCloseDrawableRes(R.drawable.vector_ic_close)
                .setBackgroundColor(AppResources.getColor(R.color.white))
                .start(callback);
        return materialCab;
    }

    @Override
    public boolean onCabCreated(MaterialCab cab, Menu menu) {
        showViews(mLlCab);
        mRefreshLayout.b(false);
        adapter.setSelectable(true);
        // Each opening of the bar starts with an empty selection.
        if (selectedPrescriptions == null) {
            selectedPrescriptions = new ArrayList<>();
        } else {
            selectedPrescriptions.clear();
        }
        // Mode 1 allows two picks and other modes allow one. notifyDataSetChanged then redraws the
        // rows in their selectable state.
        if (mode == 1) {
            adapter.setSelectMode(2); // 多选模式
            adapter.setMaxSelectCount(2); // 最多只能选2个
        } else {
            adapter.setSelectMode(1); // 单选模式
        }
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onCabItemClicked(MenuItem item) {
        if (item.getItemId() == R.id.action_compare) {
            // Only the compare action in mode 1 does anything. The count must be exactly two, and
            // the two prescriptions are passed in the order they were selected.
            int size = selectedPrescriptions.size();
            if (mode == 1) {
                if (selectedPrescriptions.isEmpty()) {
                    ToastUtils.showWarning("请选择两张药单");
                } else if (size == 1) {
                    ToastUtils.showWarning("请选择2张药单");
                } else if (size > 2) {
                    ToastUtils.showWarning("最多只能选择2张药单");
                } else {
                    replaceFragment(EfficacyCompareFragment.newInstance(selectedPrescriptions.get(0).getPrescription(), selectedPrescriptions.get(1).getPrescription()));
                    materialCab.finish();
                }
            }
        }
        // Always reports the click as handled.
        return true;
    }

    @Override
    public boolean onCabFinished(MaterialCab cab) {
        // Closing undoes onCabCreated: the container is hidden, selection is turned off and the
        // rows are redrawn.
        hideViews(mLlCab);
        mRefreshLayout.b(true);
        adapter.setSelectable(false);
        adapter.notifyDataSetChanged();
        // In mode 2, closing returns to the caller even with no pick; the prescription is passed
        // only when exactly one was selected.
        if (mode == 2) {
            // 传值
            PrescriptionDTO dto = null;
            if (selectedPrescriptions != null && selectedPrescriptions.size() == 1) {
                dto = selectedPrescriptions.get(0);
            }

            // With a pending target, the pick goes out as an event and that fragment is shown in
            // place of this one. Otherwise the pick is returned as a fragment result under the key
            // prescription with code -1, and this fragment is popped.
            if (pendingTarget != null) {
                if (dto != null) {
                    EventPoster.getInstance().postPrescription(dto.getPrescription());
                }
                showHideFragment(pendingTarget, this);
                pendingTarget = null;
            } else {
                if (dto != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("prescription", dto.getPrescription());
                    setFragmentResult(-1, bundle);
                }
                popChild();
            }
        }
        return true;
    }
    // --------> menu 点击事件处理 end <--------

    @Override
    public void onDestroyView() {
        // Matches the bind in onCreateView and runs before the base teardown.
        context.unbindService(serviceConnection);
        super.onDestroyView();
    }
}
