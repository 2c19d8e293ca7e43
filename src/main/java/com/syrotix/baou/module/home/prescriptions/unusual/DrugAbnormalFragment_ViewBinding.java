/*
 * Binds the fragment's add button, tabs and pager from the inflated view and sends debounced
 * clicks to onViewClicked. unbind undoes each binding.
 */
package com.syrotix.baou.module.home.prescriptions.unusual;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.coorchice.library.SuperTextView;
import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class DrugAbnormalFragment_ViewBinding extends BaseFragment_ViewBinding {
    private DrugAbnormalFragment target;

    private View submitView;

    @UiThread
    public DrugAbnormalFragment_ViewBinding(final DrugAbnormalFragment target, View source) {
        super(target, source);
        this.target = target;

        // Throws if the layout lacks this view, and the message names the field and method that
        // need it.
        View view = Utils.findRequiredView(source, R.id.tv_submit_prescriptions, "field 'tvSubmitPrescriptions' and "
                + "method 'onViewClicked'");
        target.tvSubmitPrescriptions = Utils.castView(view, R.id.tv_submit_prescriptions, "field 'tvSubmitPrescriptions'",
                SuperTextView.class);
        // Kept so that unbind can remove the click listener.
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabs'", TabLayout.class);
        target.mVpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'mVpContent'", ViewPager.class);
    }

    @Override
    public void unbind() {
        DrugAbnormalFragment target = this.target;
        // A second unbind throws instead of clearing the bindings twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvSubmitPrescriptions = null;
        target.mTabs = null;
        target.mVpContent = null;

        // Removing the listener stops the view from keeping a reference to the fragment.
        submitView.setOnClickListener(null);
        submitView = null;

        super.unbind();
    }
}
