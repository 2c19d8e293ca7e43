/*
 * Lists the current user's adverse-effect records, or only those of one prescription when one is
 * passed in, and lets each record be added, edited or deleted. Loads go through the presenter and
 * come back in showEffects. Deletes go through deleteEffects and come back in showResult or
 * showMessage. Editing saves the record's ids in untowardEffectIds, sets the editing flag and
 * opens UntowardEffectOperateFragment in mode 1. When a PrescriptionEvent with code 5 arrives
 * while editing, those old ids are deleted, and showResult then clears the flag. Adding opens the
 * same fragment in mode 0 with no record.
 */
package com.syrotix.baou.module.home.prescriptions.uneffect;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.coorchice.library.SuperTextView;
import com.syrotix.baou.R;
import com.syrotix.baou.contract.UntowardEffectContract;
import com.syrotix.baou.presenter.UntowardEffectPresenter;
import com.syrotix.baou.adapter.UntowardEffectAdapter;
import com.syrotix.baou.bean.Prescription;
import com.syrotix.baou.bean.PrescriptionUntowardEffectDTO;
import com.syrotix.baou.common.PictureViewFragment;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.ext.event.FlagEvent;
import com.syrotix.baou.ext.event.PrescriptionEvent;
import com.syrotix.baou.helper.util.Logger;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.UntowardEffectResponse;
import com.syrotix.baou.widget.SwipeItemLayout;
import com.syrotix.baou.widget.popup.ActionPopup;
import com.syrotix.baou.widget.popup.MenuItemBuilder;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UntowardEffectFragment extends SupportFragment<UntowardEffectContract.Presenter>
        implements UntowardEffectContract.View2 {

    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.tv_submit_prescriptions)
    SuperTextView tvSubmitPrescriptions;

    private UntowardEffectAdapter adapter;
    private Prescription prescription;
    // 处方id
    private int prescriptionId = -1;
    private int page;
    /**
     * Ids of the record being edited, captured when the edit starts and deleted once a code-5
     * PrescriptionEvent arrives.
     */
    private Integer[] untowardEffectIds;
    /**
     * True from choosing edit until a code-0 event or the next showResult; it tells onEvent to
     * delete the old ids and stops showResult from emptying the list.
     */
    private boolean editing = false;

    /**
     * @param prescription 药单
     */
    public static UntowardEffectFragment newInstance(Prescription prescription) {
        UntowardEffectFragment fragment = new UntowardEffectFragment();
        // Without a prescription no arguments are set, so initData2 leaves prescriptionId at -1.
        if (prescription != null) {
            Bundle args = new Bundle();
            args.putSerializable("prescription", prescription);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_untoward_effect;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_close;
    }

    @Override
    protected void initView() {
        presenter = new UntowardEffectPresenter(this);
    }

    @Override
    protected void initLazyViews() {
        getTitleBar().setBackgroundColor(ContextCompat.getColor(context, R.color.black_p30));
        getTitleBar().getToolbar().setBackgroundResource(R.drawable.shape_sheet_bg_round_white);

        tvSubmitPrescriptions.setText("添加");

        // 下拉刷新的Header
        mRefreshLayout.a(new MaterialHeader(context));
        // 上拉加载的Footer
        mRefreshLayout.a(new ClassicsFooter(context));
        mRefreshLayout.c(false);
        mRefreshLayout.d(true);
        mRefreshLayout.setNestedScrollingEnabled(true);

        mRvList.setLayoutManager(new LinearLayoutManager(context));
        mRvList.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(context));

        // The adapter starts with no data; rows arrive through showEffects.
        adapter = new UntowardEffectAdapter(context, null, R.layout.item_untoward_effect);
        adapter.configureItemAnimator(mRvList);

        // 侧滑编辑和删除
        adapter.setOnSwipeMenuItemClickListener((itemId, itemBean) -> {
            if (itemId == R.id.btnEdit) { // 编辑

                editing = true;
                // Collects one id per DTO of the swiped record, read from its nested untoward
                // effect, before the record is reopened in mode 1.
                untowardEffectIds = new Integer[itemBean.getDtoList().size()];
                for (int i = 0; i < itemBean.getDtoList().size(); i++) {
                    untowardEffectIds[i] = itemBean.getDtoList().get(i).getUntowardEffect()
                            .getPrescriptionUntowardEffectId();
                }

                replaceFragment(
                        UntowardEffectOperateFragment.newInstance(
                                1,
                                prescription, itemBean
                        )
                );
            }
            if (itemId == R.id.btnDelete) { // 删除
                deleteEffectsOf(itemBean);
            }
        });

        mRvList.setAdapter(adapter);
        // 绑定点击事件绑定
        adapter.setOnPictureClickListener((list, position)
                -> replaceFragment(PictureViewFragment.newInstance(list, position)));
    }

    @Override
    protected void initData2() {
        // 获取传过来的药单
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The prescription is read here, so prescriptionId stays -1 whenever the bundle or its
            // prescription is null.
            prescription = (Prescription) bundle.getSerializable("prescription");
            if (prescription != null) {
                prescriptionId = prescription.getPrescriptionId();
                Logger.debug("选择的药单id : " + prescriptionId);
            }
        }
        if (prescriptionId != -1 && getMenu2() != null) { // 已经选择了药单
            mRefreshLayout.a(false);
        }
        mRefreshLayout.o();
    }

    @Override
    protected void initListener2() {
        mRefreshLayout.a(new SimpleMultiPurposeListener() {
            @Override
            public void a(RefreshLayout refreshLayout) {
                // This callback always asks for the first page of 10 and replaces the list, since
                // clean is true.
                loadEffects(0, 10, true);
            }

            @Override
            public void b(RefreshLayout refreshLayout) {

            }
        });

        // Mode 0 with a null record opens the operate screen for a new entry.
        tvSubmitPrescriptions.setOnClickListener(v ->
                replaceFragment(
                        UntowardEffectOperateFragment.newInstance(
                                0, prescription, null)
                )
        );

        adapter.setOnItemChildLongClickListener((view, holder, position, itemBean) -> {
            View viewTitle = view.findViewById(R.id.item_effect_titleBar);
            // The row stays activated while the popup is open and is reset on dismiss. The popup
            // is anchored at the horizontal middle of the row's title bar, so a 240-pixel-wide bar
            // gives x = 120.
            view.setActivated(true);
            new ActionPopup(context)
                    .setItems(new MenuItemBuilder().setTitle("编辑"), new MenuItemBuilder().setTitle("删除"))
                    .setOnItemClickListener((parent, itemView, position1, id) -> {
                        // Positions follow the order given to setItems: 0 is edit, with the same
                        // steps as the swipe edit, and 1 is delete.
                        switch (position1) {
                            case 0: // 编辑
                                editing = true;
                                untowardEffectIds = new Integer[itemBean.getDtoList().size()];
                                for (int i = 0; i < itemBean.getDtoList().size(); i++) {
                                    untowardEffectIds[i] = itemBean.getDtoList().get(i).getUntowardEffect()
                                            .getPrescriptionUntowardEffectId();
                                }

                                replaceFragment(
                                        UntowardEffectOperateFragment.newInstance(
                                                1,
                                                prescription, itemBean
                                        )
                                );
                                break;
                            case 1: // 删除
                                deleteEffectsOf(itemBean);
                                break;
                        }
                    })
                    .setOnDismissListener(() -> view.setActivated(false))
                    .showAt(viewTitle, viewTitle.getWidth() / 2, 0);
            // Returning true consumes the long press.
            return true;
        });
    }

    // 删除不良反应
    private void deleteEffectsOf(UntowardEffectResponse.RowsBean itemBean) {
        List<PrescriptionUntowardEffectDTO> effectList = itemBean.getDtoList();
        // A record with a null or empty DTO list is ignored, so no loading indicator is shown for
        // it.
        if (effectList != null && !itemBean.getDtoList().isEmpty()) {
            Integer[] effectIds = new Integer[effectList.size()];
            for (int i = 0; i < effectIds.length; i++) {
                effectIds[i] = effectList.get(i).getUntowardEffect().getPrescriptionUntowardEffectId();
            }
            deleteEffects(effectIds);
        }
    }

    // 删除不良反应
    private void deleteEffects(Integer... effectIds) {
        // Loading is hidden again in showResult or showMessage.
        showLoading();
        presenter.deleteUntowardEffects(effectIds);
    }

    // 刷新加载数据
    private void loadEffects(int page, int limit, boolean clean) {
        // With no prescription it sends page and limit but no prescription id; with one it sends
        // the id and null paging. For example, id 7 gives (userId, 7, null, null, clean), while -1
        // gives (userId, null, 0, 10, clean).
        presenter.loadEffects(user.getUserId(),
                prescriptionId == -1 ? null : prescriptionId,
                prescriptionId == -1 ? page : null,
                prescriptionId == -1 ? limit : null,
                clean
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrescriptionEvent event) {
        // Codes other than 0 and 5 are ignored; code 0 ends an edit without deleting anything.
        switch (event.getCode()) {
            case 0:
                editing = false;
                break;
            case 5:
                showContentStatus();
                mRvList.scrollToPosition(0);
                Log.i(tag, "onEvent: " + editing);
                // The saved ids are deleted only while an edit is in progress.
                if (editing) {
                    deleteEffects(untowardEffectIds);
                }
                // Cleared in showResult so it treats the reply to that delete as part of an edit.
                mRefreshLayout.a(true);
                mRefreshLayout.f(100);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagEvent flagEvent) {
        // Only a true flag triggers f(100).
        if (flagEvent.isFlag()) {
            mRefreshLayout.f(100);
        }
    }

    @Override
    public void showEffects(ApiResponse<UntowardEffectResponse> body, boolean clean) {
        showContentStatus();
        // The refresh is finished before the code is checked, so it stops whatever the reply is.
        finishRefreshLoad(mRefreshLayout);
        switch (body.getCode()) {
            case 200:
                if (mRefreshLayout != null) {
                    mRefreshLayout.o();
                }
                List<UntowardEffectResponse.RowsBean> rows = body.getData().getRows();
                // A clean load with no rows shows the error state and leaves the adapter
                // untouched. A clean load with rows resets page to 1, and each further load adds
                // one, giving 2, then 3.
                if (clean) {
                    if (rows == null || rows.isEmpty()) {
                        showError(null);
                    } else {
                        page = 1;
                        adapter.replaceAll(rows);
                    }
                } else {
                    page += 1;
                    adapter.addAll(rows);
                }
                break;
            case 404:
                // A 404 shows the error state only when nothing is listed yet, so earlier rows
                // stay visible.
                if (adapter.getDataSize() == 0) {
                    showError(null);
                }
                break;
            default:
                // Any other code goes through showMessage, which shows a toast and also shows the
                // error state on an empty list.
                showMessage(body.getMsg());
                break;
        }
    }

    @Override
    public void showResult(ApiResponse body) {
        hideLoading();
        // The flag is read before it is cleared, so this reply still counts as part of the edit.
        boolean wasEditing = editing;
        editing = false;
        if (body.getCode() == 200) {
            Log.i(tag, "showResponse: response ok -------------------");
            // 提交成功，刷新数据
            mRefreshLayout.o();
            // After a plain delete of the only listed record, the list is emptied and the error
            // state is shown at once; its callback brings the content view back. The delete that
            // follows an edit skips this step.
            if (adapter.getData().size() == 1 && !wasEditing) {
                adapter.clear();
                showError(view -> showContentStatus());
            }
        } else {
            ToastUtils.showDefault(body.getMsg());
        }
    }

    @Override
    public void showMessage(String msg) {
        // Finishes the refresh and hides loading, so neither a failed load nor a failed delete
        // leaves an indicator running.
        finishRefreshLoad(mRefreshLayout);
        hideLoading();
        ToastUtils.showError(msg);
        if (adapter.getDataSize() == 0) {
            showError(null);
        }
    }
}
