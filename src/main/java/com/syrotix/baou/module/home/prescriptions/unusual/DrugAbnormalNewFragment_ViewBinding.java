/*
 * Butter Knife binding for DrugAbnormalNewFragment: the constructor looks up four views in the
 * source layout, assigns them to the fragment's fields and sends clicks on the submit view to
 * onViewClicked; unbind undoes all of it.
 */
package com.syrotix.baou.module.home.prescriptions.unusual;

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

public class DrugAbnormalNewFragment_ViewBinding extends BaseFragment_ViewBinding {
    private DrugAbnormalNewFragment target;

    /**
     * Kept so unbind can remove the click listener from the submit view.
     */
    private View submitView;

    @UiThread
    public DrugAbnormalNewFragment_ViewBinding(final DrugAbnormalNewFragment target, View source) {
        super(target, source);

        this.target = target;

        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        View view = Utils.findRequiredView(source, R.id.tv_submit_prescriptions, "field 'tvSubmitPrescriptions' and method 'onViewClicked'");
        target.tvSubmitPrescriptions = Utils.castView(view, R.id.tv_submit_prescriptions, "field 'tvSubmitPrescriptions'", SuperTextView.class);
        submitView = view;
        // DebouncingOnClickListener filters rapid repeat clicks before calling onViewClicked, so
        // one quick double tap opens one dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }
        });
        target.statusLayout = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'statusLayout'", MultipleStatusLayout.class);
    }

    @Override
    public void unbind() {
        DrugAbnormalNewFragment target = this.target;
        // A second unbind throws; clearing target first marks this binding as released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvList = null;
        target.mRefreshLayout = null;
        target.tvSubmitPrescriptions = null;
        target.statusLayout = null;

        // Detaches the listener so the view no longer holds the fragment through it.
        submitView.setOnClickListener(null);
        submitView = null;

        super.unbind();
    }
}
