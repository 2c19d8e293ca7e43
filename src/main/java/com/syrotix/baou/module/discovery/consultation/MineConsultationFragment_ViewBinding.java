/*
 * Assigns MineConsultationFragment's list and refresh layout fields from the given view and clears
 * them again on unbind. Both views are required, so a layout missing either id fails in the
 * constructor. The target is dropped on the first unbind, which makes a second call throw.
 */
package com.syrotix.baou.module.discovery.consultation;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MineConsultationFragment_ViewBinding extends BaseFragment_ViewBinding {
  private MineConsultationFragment target;

  @UiThread
  public MineConsultationFragment_ViewBinding(MineConsultationFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MineConsultationFragment target = this.target;
    // The target is cleared before the fields, so any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvList = null;
    target.mRefreshLayout = null;

    super.unbind();
  }
}
