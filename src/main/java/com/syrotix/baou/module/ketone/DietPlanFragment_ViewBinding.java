/*
 * Looks up the diet list RecyclerView in the fragment's view, assigns it to rvDietList and clears
 * that field again on unbind.
 */
package com.syrotix.baou.module.ketone;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class DietPlanFragment_ViewBinding extends BaseFragment_ViewBinding {
  private DietPlanFragment target;

  @UiThread
  public DietPlanFragment_ViewBinding(DietPlanFragment target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the id is missing or the view is not a RecyclerView, so the layout must contain
    // it.
    target.rvDietList = Utils.findRequiredViewAsType(source, R.id.rv_diet_list, "field 'rvDietList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DietPlanFragment target = this.target;
    // Calling unbind twice throws, since target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDietList = null;

    super.unbind();
  }
}
