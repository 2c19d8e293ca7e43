/*
 * Binds DrugLibFragment's filter label, refresh layout and list by id, and wires the search and
 * filter containers to searchDrug and filterDrugLib through debounced click listeners. The two
 * container views are kept in fields only so unbind can detach their listeners. unbind clears the
 * target, nulls the bound fields, removes both listeners and then calls the base unbind; a second
 * call throws.
 */
package com.syrotix.baou.module.home.drugs;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DrugLibFragment_ViewBinding extends BaseFragment_ViewBinding {

    private DrugLibFragment target;
    private View searchView;
    private View filterView;

    @UiThread
    public DrugLibFragment_ViewBinding(DrugLibFragment target, View source) {
        super(target, source);
        this.target = target;

        target.mTvFilter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'mTvFilter'", TextView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);

        searchView = Utils.findRequiredView(source, R.id.ll_search, "method 'searchDrug'");
        // Debounced, so quick repeated taps call searchDrug once instead of opening search twice.
        searchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.searchDrug();
            }
        });
        filterView = Utils.findRequiredView(source, R.id.ll_filter, "method 'filterDrugLib'");
        // The same debouncing stops a double tap from sending two dictionary requests.
        filterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.filterDrugLib();
            }
        });
    }

    @Override
    public void unbind() {
        DrugLibFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvFilter = null;
        target.mRefreshLayout = null;
        target.mRvList = null;

        searchView.setOnClickListener(null);
        searchView = null;
        filterView.setOnClickListener(null);
        filterView = null;

        super.unbind();
    }
}
