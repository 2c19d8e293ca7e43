/*
 * Connects a prescriptions fragment's layout to its fields and sends clicks on three views to
 * fragment methods through Butter Knife's runtime helpers. The constructor first lets the
 * superclass bind its own views. It then looks up each required view by id, failing if the view is
 * absent or of the wrong type, and assigns it to the fragment. It keeps the three clickable views
 * so unbind can detach their listeners later.
 */
package com.syrotix.baou.module.home.prescriptions;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.coorchice.library.SuperTextView;
import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.SettingItemWidget;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class PrescriptionsOperateFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Kept so unbind can clear the fragment's fields; it is set to null on unbind, which marks the
     * bindings as cleared.
     */
    private PrescriptionsOperateFragment target;

    /**
     * These three views are kept only so unbind can remove the click listeners set on them.
     */
    private View viewRlPrescriptionsCycle;
    private View viewTvSubmitPrescriptions;
    private View viewRlAddPrescriptionsImg;

    @UiThread
    public PrescriptionsOperateFragment_ViewBinding(final PrescriptionsOperateFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // The description string appears in the exception message if the id is missing, naming
        // both the field and the click method that depend on it.
        view = Utils.findRequiredView(source, R.id.rl_prescriptions_cycle, "field 'mRlPrescriptionsCycle' and method 'getPrescriptionsCycle'");
        target.mRlPrescriptionsCycle = Utils.castView(view, R.id.rl_prescriptions_cycle, "field 'mRlPrescriptionsCycle'", SettingItemWidget.class);
        viewRlPrescriptionsCycle = view;
        // Butter Knife's debouncing listener ignores a click that arrives while an earlier one is
        // still pending, so rapid taps do not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.getPrescriptionsCycle();
            }
        });
        target.mRvPrescriptions = Utils.findRequiredViewAsType(source, R.id.rv_prescriptions, "field 'mRvPrescriptions'", SwipeRecyclerView.class);
        target.mRvPrescriptionsImg = Utils.findRequiredViewAsType(source, R.id.rv_prescriptions_img, "field 'mRvPrescriptionsImg'", RecyclerView.class);
        target.mLlAddPrescriptions = Utils.findRequiredViewAsType(source, R.id.ll_add_prescription, "field 'mLlAddPrescriptions'", LinearLayout.class);
        target.mLlPrescriptionsImg = Utils.findRequiredViewAsType(source, R.id.ll_prescriptions_img, "field 'mLlPrescriptionsImg'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_submit_prescriptions, "field 'mTvSubmitPrescriptions' and method 'submitPrescriptions'");
        target.mTvSubmitPrescriptions = Utils.castView(view, R.id.tv_submit_prescriptions, "field 'mTvSubmitPrescriptions'", SuperTextView.class);
        viewTvSubmitPrescriptions = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.submitPrescriptions();
            }
        });
        // This view is bound only for its click handler; no fragment field receives it.
        view = Utils.findRequiredView(source, R.id.rl_add_prescriptions_img, "method 'addPrescriptionsImg'");
        viewRlAddPrescriptionsImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addPrescriptionsImg();
            }
        });
    }

    @Override
    public void unbind() {
        PrescriptionsOperateFragment target = this.target;
        // Calling unbind a second time throws instead of silently clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRlPrescriptionsCycle = null;
        target.mRvPrescriptions = null;
        target.mRvPrescriptionsImg = null;
        target.mLlAddPrescriptions = null;
        target.mLlPrescriptionsImg = null;
        target.mTvSubmitPrescriptions = null;

        // The anonymous listeners capture the fragment, so removing them stops the view hierarchy
        // from keeping the fragment reachable.
        viewRlPrescriptionsCycle.setOnClickListener(null);
        viewRlPrescriptionsCycle = null;
        viewTvSubmitPrescriptions.setOnClickListener(null);
        viewTvSubmitPrescriptions = null;
        viewRlAddPrescriptionsImg.setOnClickListener(null);
        viewRlAddPrescriptionsImg = null;

        // The superclass clears its own bindings last, after this class's fields and listeners.
        super.unbind();
    }
}
