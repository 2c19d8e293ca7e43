/*
 * Binds the refresh layout, the list and the filter spinner of an ApplyReportListFragment layout
 * to that fragment's fields. Each lookup throws when the id is missing or has another type. unbind
 * nulls the fields and then releases the base binding, and a second call throws because the target
 * is already cleared.
 */
package com.syrotix.baou.module.discovery.eeg;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ApplyReportListFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ApplyReportListFragment target;

  @UiThread
  public ApplyReportListFragment_ViewBinding(ApplyReportListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.tvSelectFilter, "field 'spinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    ApplyReportListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.mRefreshLayout = null;
    target.mRvList = null;
    target.spinner = null;

    super.unbind();
  }
}
