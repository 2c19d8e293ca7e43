/*
 * Binds the fragment's RecyclerView field to the rv_list view when the view is created and clears
 * it on unbind, with the base binding handling the shared fields.
 */
package com.syrotix.baou.common.timeselect;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class SelectMonthFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SelectMonthFragment target;

  @UiThread
  public SelectMonthFragment_ViewBinding(SelectMonthFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectMonthFragment target = this.target;
    // A second unbind throws, because target is cleared after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvList = null;

    super.unbind();
  }
}
