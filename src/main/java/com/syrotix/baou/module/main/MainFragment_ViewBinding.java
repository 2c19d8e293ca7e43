/*
 * Binds MainFragment's bottom tab layout from a given root view on top of the base fragment
 * bindings, which the super constructor sets up first. unbind() clears this class's field before
 * the base bindings and throws if called twice.
 */
package com.syrotix.baou.module.main;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.BottomTabLayout;

public class MainFragment_ViewBinding extends BaseFragment_ViewBinding {
  private MainFragment target;

  @UiThread
  public MainFragment_ViewBinding(MainFragment target, View source) {
    super(target, source);

    this.target = target;

    // Fails fast if the layout lacks bottomTabLayout or it is not a BottomTabLayout.
    target.mBottomTabLayout = Utils.findRequiredViewAsType(source, R.id.bottomTabLayout, "field 'mBottomTabLayout'", BottomTabLayout.class);
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomTabLayout = null;

    // The base unbind runs last, after this class has cleared its own field.
    super.unbind();
  }
}
