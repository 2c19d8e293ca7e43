/*
 * Binds OnSiteServiceFragment's tab strip and pager through butterknife's Utils lookups, which
 * throw if either id is missing or has the wrong type. unbind clears both fields and may run only
 * once per binding.
 */
package com.syrotix.baou.module.home.eeg;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class OnSiteServiceFragment_ViewBinding extends BaseFragment_ViewBinding {
  private OnSiteServiceFragment target;

  @UiThread
  public OnSiteServiceFragment_ViewBinding(OnSiteServiceFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabs'", TabLayout.class);
    target.mVpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'mVpContent'", ViewPager.class);
  }

  @Override
  public void unbind() {
    OnSiteServiceFragment target = this.target;
    // A null target means unbind already ran, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabs = null;
    target.mVpContent = null;

    super.unbind();
  }
}
