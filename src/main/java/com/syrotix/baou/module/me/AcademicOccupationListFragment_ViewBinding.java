/*
 * Binds the RecyclerView rv_list into AcademicOccupationListFragment.mRvList on construction,
 * failing if the view is missing or of another type, and clears that field in unbind. unbind nulls
 * the stored target before anything else, so a second call throws IllegalStateException; the
 * superclass then releases its own bindings.
 */
package com.syrotix.baou.module.me;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class AcademicOccupationListFragment_ViewBinding extends BaseFragment_ViewBinding {
  private AcademicOccupationListFragment target;

  @UiThread
  public AcademicOccupationListFragment_ViewBinding(AcademicOccupationListFragment target,
      View source) {
    super(target, source);
    this.target = target;

    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AcademicOccupationListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvList = null;

    super.unbind();
  }
}
