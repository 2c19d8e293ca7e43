/*
 * Connects PrescriptionsFragment's annotated fields and its click handler to views in the inflated
 * layout, on top of the base binding. The constructor looks up each required view by id and type
 * and keeps the add button so its listener can be removed later. It routes the button's clicks
 * through a debouncing listener to onViewClicked. unbind reverses all of this and may run only
 * once.
 */
package com.syrotix.baou.module.home.prescriptions;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PrescriptionsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private PrescriptionsFragment target;

  private View viewAddDrugList;

  @UiThread
  public PrescriptionsFragment_ViewBinding(PrescriptionsFragment target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field if the view is missing or has another type.
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mLlCab = Utils.findRequiredViewAsType(source, R.id.ll_cab, "field 'mLlCab'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_add_drugList, "field 'llAddDrugList' and method 'onViewClicked'");
    target.llAddDrugList = Utils.castView(view, R.id.ll_add_drugList, "field 'llAddDrugList'", LinearLayout.class);
    viewAddDrugList = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession before passing one
    // on to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    PrescriptionsFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvList = null;
    target.mRefreshLayout = null;
    target.mLlCab = null;
    target.llAddDrugList = null;

    // The listener is removed before the reference is dropped, so the view no longer calls back
    // into the fragment.
    viewAddDrugList.setOnClickListener(null);
    viewAddDrugList = null;

    // Base bindings are released last.
    super.unbind();
  }
}
