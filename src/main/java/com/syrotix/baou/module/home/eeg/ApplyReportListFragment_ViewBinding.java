/*
 * Looks up the refresh layout, list, status layout and filter spinner of ApplyReportListFragment
 * by id and stores them in its fields, then clears those fields on unbind before the base
 * binding's own cleanup.
 */
package com.syrotix.baou.module.home.eeg;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.MultipleStatusLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ApplyReportListFragment_ViewBinding extends BaseFragment_ViewBinding {

    private ApplyReportListFragment fragment;

    @UiThread
    public ApplyReportListFragment_ViewBinding(ApplyReportListFragment fragment, View source) {
        super(fragment, source);
        this.fragment = fragment;
        // findRequiredViewAsType fails with an exception naming the field when the id is missing
        // from the inflated layout or the view has another type, so the layout must provide all
        // four views.
        fragment.mRefreshLayout =
                Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        fragment.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
        fragment.statusLayout =
                Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'statusLayout'", MultipleStatusLayout.class);
        fragment.spinner = Utils.findRequiredViewAsType(source, R.id.tvSelectFilter, "field 'spinner'", Spinner.class);
    }

    @Override
    public void unbind() {
        ApplyReportListFragment fragment = this.fragment;
        // The fragment reference is nulled first, so a second unbind throws instead of clearing
        // the fields twice.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;
        fragment.mRefreshLayout = null;
        fragment.mRvList = null;
        fragment.statusLayout = null;
        fragment.spinner = null;

        super.unbind();
    }
}
