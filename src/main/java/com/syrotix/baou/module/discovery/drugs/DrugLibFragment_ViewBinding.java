/*
 * Wires DrugLibFragment's three view fields and its two click handlers to the inflated layout, and
 * undoes this in unbind. Clicks on ll_search and ll_filter go through DebouncingOnClickListener to
 * searchDrug and filterDrugLib on the target. The two views are kept in fields so unbind can
 * remove those listeners.
 */
package com.syrotix.baou.module.discovery.drugs;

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
  public DrugLibFragment_ViewBinding(final DrugLibFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mTvFilter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'mTvFilter'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_search, "method 'searchDrug'");
    searchView = view;
    // DebouncingOnClickListener ignores a second click that comes right after the first, so a
    // quick double tap calls searchDrug once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.searchDrug();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_filter, "method 'filterDrugLib'");
    filterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.filterDrugLib();
      }
    });
  }

  @Override
  public void unbind() {
    DrugLibFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvFilter = null;
    target.mRefreshLayout = null;
    target.mRvList = null;

    // Listeners are removed before the views are released, so the views no longer hold the
    // listeners that reference the target.
    searchView.setOnClickListener(null);
    searchView = null;
    filterView.setOnClickListener(null);
    filterView = null;

    super.unbind();
  }
}
