/*
 * Binds MainFragment's bottomTabLayout on top of the base fragment binding; unbind clears this
 * field before calling the base unbind, and a second unbind throws because target is already null.
 */
package com.syrotix.baou.main;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.BottomTabLayout;

public class MainFragment_ViewBinding extends BaseFragment_ViewBinding {
  private MainFragment target;

  @UiThread
  public MainFragment_ViewBinding(MainFragment target, View source) {
    // The base binding runs first, for the superclass's own views.
    super(target, source);

    this.target = target;

    target.mBottomTabLayout = Utils.findRequiredViewAsType(source, R.id.bottomTabLayout, "field 'mBottomTabLayout'", BottomTabLayout.class);
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomTabLayout = null;

    super.unbind();
  }
}
