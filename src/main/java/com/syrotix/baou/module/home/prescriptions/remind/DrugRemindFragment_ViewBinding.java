/*
 * Binds the reminder fragment's refresh layout, list and submit button from the source view into
 * its fields and forwards button taps to onViewClicked. Unlike DrugBloodFragment_ViewBinding, no
 * status layout is bound. unbind clears the fields and the listener and may run only once; the
 * base binding is handled first on bind and last on unbind.
 */
package com.syrotix.baou.module.home.prescriptions.remind;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.coorchice.library.SuperTextView;
import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DrugRemindFragment_ViewBinding extends BaseFragment_ViewBinding {
    private DrugRemindFragment target;

    /**
     * Kept so unbind can detach the listener from the exact view it was set on.
     */
    private View submitPrescriptionsView;

    @UiThread
    public DrugRemindFragment_ViewBinding(final DrugRemindFragment target, View source) {
        super(target, source);

        this.target = target;

        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_submit_prescriptions, "field 'tvSubmitPrescriptions' and method 'onViewClicked'");
        target.tvSubmitPrescriptions = Utils.castView(view, R.id.tv_submit_prescriptions, "field 'tvSubmitPrescriptions'", SuperTextView.class);
        submitPrescriptionsView = view;
        // Debounced: a second tap arriving before the first is handled is ignored.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        DrugRemindFragment target = this.target;
        // A repeated unbind throws here, since the first call already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mRvList = null;
        target.tvSubmitPrescriptions = null;

        submitPrescriptionsView.setOnClickListener(null);
        this.submitPrescriptionsView = null;

        super.unbind();
    }
}
