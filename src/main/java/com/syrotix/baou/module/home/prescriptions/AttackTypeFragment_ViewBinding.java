/*
 * Assigns the fragment's RecyclerView field from the rv_list view in the given source view, and
 * clears it again on unbind.
 */
package com.syrotix.baou.module.home.prescriptions;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class AttackTypeFragment_ViewBinding extends BaseFragment_ViewBinding {
  private AttackTypeFragment target;

  @UiThread
  public AttackTypeFragment_ViewBinding(AttackTypeFragment target, View source) {
    super(target, source);
    this.target = target;

    // findRequiredViewAsType throws if rv_list is absent from the layout or is not a RecyclerView.
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AttackTypeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind finds null and throws instead of
    // clearing twice.
    this.target = null;

    target.mRvList = null;

    super.unbind();
  }
}
