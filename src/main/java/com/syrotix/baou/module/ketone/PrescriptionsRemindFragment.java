/*
 * Shows a list of prescription-taking rows, each with normal and abnormal taking actions. initView
 * prepares the empty-state views and fills the list with three fixed entries, initData2 hides the
 * empty layout, and initListener uses the adapter to handle row button clicks. A normal-taking tap
 * asks for confirmation in a TitleDialog before marking the row taken; an abnormal-taking tap
 * marks it at once. The empty-state add button opens PrescriptionsFragment.
 */
package com.syrotix.baou.module.ketone;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.module.home.prescriptions.PrescriptionsFragment;
import com.syrotix.baou.module.ketone.adapter.PrescriptionRemindAdapter;
import com.syrotix.baou.widget.dialog.TitleDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 处方提醒
 */
public class PrescriptionsRemindFragment extends SupportFragment {
    @BindView(R.id.tv_prescription_number)
    TextView tvPrescriptionNumber;
    @BindView(R.id.tv_prescription_cycle)
    TextView tvPrescriptionCycle;
    @BindView(R.id.tv_prescription_insist_now)
    TextView tvInsistDay;
    @BindView(R.id.tv_prescription_insist_total)
    TextView tvInsistTotalDay;
    @BindView(R.id.tv_done_times)
    TextView tvDoneTimes;
    @BindView(R.id.rv_prescription_taking)
    RecyclerView rvPrescriptionTaking;
    @BindView(R.id.ll_prescriptions_remind_empty)
    LinearLayout llPrescriptionsRemindEmpty;
    @BindView(R.id.list_empty_title)
    TextView listEmptyTitle;
    @BindView(R.id.list_empty_tip)
    TextView listEmptyTip;
    @BindView(R.id.tv_empty_add)
    TextView tvEmptyAdd;
    /**
     * Created in initView; initListener relies on it already existing, or setting the child-click
     * listener would fail on null.
     */
    PrescriptionRemindAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_st_prescription_remind;
    }

    protected boolean isShowBack() {
        return false;
    }


    /**
     * The empty-state texts and add button are prepared here, although initData2 hides the
     * whole empty layout.
     */
    @Override
    protected void initView() {
        listEmptyTitle.setText(getString(R.string.list_empty_title));
        listEmptyTip.setText(getString(R.string.list_empty_tip));
        tvEmptyAdd.setVisibility(View.VISIBLE);
        rvPrescriptionTaking.setLayoutManager(new LinearLayoutManager(getContext()));
        List<String> list = new ArrayList<>();
        list.add("1");
        list.add("2");
        list.add("2");
        // The three string entries give the adapter three rows in the prescription-remind item
        // layout.
        adapter = new PrescriptionRemindAdapter(context, list, R.layout.item_st_prescription_remind);
        rvPrescriptionTaking.setAdapter(adapter);
    }

    /**
     * This only hides the empty layout; the base initData2 is not called here.
     */
    @Override
    protected void initData2() {
        System.out.println("PrescriptionsRemindFragment lazyInitData ----");
        llPrescriptionsRemindEmpty.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        adapter.setOnItemChildClickListener((view, holder, position, data) -> {
            // Clicks are told apart by view id; any other child id does nothing.
            switch (view.getId()) {
                case R.id.tv_normal_taking:
                    // The dialog text depends on the row's position through getTakingLabel. Only
                    // the right-hand button is registered, so the click listener below is the
                    // confirm path.
                    new TitleDialog.TitleDialogBuilder(getFragmentManager())
                            .setContent(getTakingLabel(position))
                            .setNegativeText(getString(R.string.cancel))
                            .setPositiveText(getString(R.string.confirm))
                            .addOnClickIds(new int[]{R.id.btn_right})
                            .setOnViewClickListener((holder1, view1, dialog) -> {
                                // The dialog is closed first, then the row holder captured from
                                // the outer click is updated; holder1 and view1 belong to the
                                // dialog and are not used.
                                dialog.dismiss();
                                markTaken(holder);
                            })
                            .show();
                    break;
                case R.id.tv_abnormal_taking:
                    // Abnormal taking skips the confirmation and updates the row directly.
                    markTaken(holder);
                    break;
            }
        });
    }

    @OnClick(R.id.tv_empty_add)
    public void onClick() {
        startFragment(PrescriptionsFragment.newInstance(0));
    }

    /**
     * Maps a row position to its confirm text: 0 gives the morning string, 1 the afternoon string,
     * and any other position, such as 2 or 5, the evening string.
     */
    private String getTakingLabel(int position) {
        if (position == 0) return getString(R.string.confirm_morning_normal);
        if (position == 1) return getString(R.string.confirm_afternoon_normal);
        return getString(R.string.confirm_evening_normal);
    }

    /**
     * Only switches view visibility in this holder, hiding the pre-taking controls and showing the
     * result; no data is stored.
     */
    private void markTaken(BaseViewHolder holder) {
        holder.getView(R.id.ll_take_ago).setVisibility(View.GONE);
        holder.getView(R.id.tv_taking_result).setVisibility(View.VISIBLE);
    }
}
