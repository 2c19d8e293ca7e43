/*
 * Looks up the fragment's list, refresh layout, submit button and status layout in the source
 * view, stores them in its fields and sends taps on the submit button to onViewClicked. unbind
 * undoes this once; the base binding is set up first and cleared last.
 */
package com.syrotix.baou.module.home.prescriptions.chroma;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.coorchice.library.SuperTextView;
import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.MultipleStatusLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DrugBloodFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private DrugBloodFragment target;

    private View submitPrescriptionsView;

    @UiThread
    public DrugBloodFragment_ViewBinding(final DrugBloodFragment target, View source) {
        super(target, source);

        this.target = target;

        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        View view;
        // Throws if no view with this id exists; the quoted text names the field and method in
        // that error.
        view = Utils.findRequiredView(source, R.id.tv_submit_prescriptions, "field 'tvSubmitPrescriptions' and method 'onViewClicked'");
        target.tvSubmitPrescriptions = Utils.castView(view, R.id.tv_submit_prescriptions, "field 'tvSubmitPrescriptions'", SuperTextView.class);
        submitPrescriptionsView = view;
        // Drops taps that arrive before the previous one has been handled, so a fast double tap
        // submits once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.statusLayout = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'statusLayout'", MultipleStatusLayout.class);
    }

    @Override
    public void unbind() {
        DrugBloodFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvList = null;
        target.mRefreshLayout = null;
        target.tvSubmitPrescriptions = null;
        target.statusLayout = null;

        // Removing the listener drops the anonymous class's hold on the fragment.
        submitPrescriptionsView.setOnClickListener(null);
        this.submitPrescriptionsView = null;

        super.unbind();
    }
}
