/*
 * Extends the BaseFragment binding with the refresh layout and RecyclerView, both required in the
 * layout.
 */
package com.syrotix.baou.common.base;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syrotix.baou.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BaseListFragment_ViewBinding extends BaseFragment_ViewBinding {

  private BaseListFragment target;

  @UiThread
  public BaseListFragment_ViewBinding(BaseListFragment target, View source) {
    // Binds the optional status layout and title bar before the list views.
    super(target, source);

    this.target = target;

    // A missing id makes these lookups throw IllegalStateException rather than leaving null.
    target.mRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRvList = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BaseListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRvList = null;

    // Own fields are cleared first, then the base fields through the superclass's separate target.
    super.unbind();
  }
}
