/*
 * Binds the list fragment's refresh layout, RecyclerView, status layout and filter spinner by id
 * once the base binding has run. unbind nulls those four fields, then lets the base clear its own.
 */
package com.syrotix.baou.module.home.eeg;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.MultipleStatusLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MyDetectListFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Cleared by unbind; null means the bindings are gone.
   */
  private MyDetectListFragment target;

  @UiThread
  public MyDetectListFragment_ViewBinding(MyDetectListFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails if the id is absent or the view has a different type.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    target.statusLayout = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'statusLayout'", MultipleStatusLayout.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.tvSelectFilter, "field 'spinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    MyDetectListFragment target = this.target;
    // Calling unbind twice throws instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRvList = null;
    target.statusLayout = null;
    target.spinner = null;

    super.unbind();
  }
}
