/*
 * Assigns the SmartRefreshLayout refresh_layout and the RecyclerView rv_list from the source view
 * to InspectionFragment's two fields, throwing if either is absent or of another type. unbind
 * clears the stored target first, so calling it twice throws IllegalStateException, then nulls
 * both fields before the superclass releases its own bindings.
 */
package com.syrotix.baou.module.me;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class InspectionFragment_ViewBinding extends BaseFragment_ViewBinding {
  private InspectionFragment target;

  @UiThread
  public InspectionFragment_ViewBinding(InspectionFragment target, View source) {
    super(target, source);
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    InspectionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRvList = null;

    super.unbind();
  }
}
