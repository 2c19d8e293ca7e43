/*
 * Butter Knife binding for EegCheckFragment. The constructor finds the tab layout and the pager in
 * the inflated view and assigns them to the fragment; unbind sets them back to null. unbind may
 * run only once, and a second call throws because the target is already cleared.
 */
package com.syrotix.baou.module.home.eeg;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseFragment_ViewBinding;

public class EegCheckFragment_ViewBinding extends BaseFragment_ViewBinding {
	private EegCheckFragment target;

	@UiThread
	public EegCheckFragment_ViewBinding(EegCheckFragment target, View source) {
		super(target, source);

		this.target = target;

		target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabs'", TabLayout.class);
		target.mVpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'mVpContent'", ViewPager.class);
	}

	@Override
	public void unbind() {
		EegCheckFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTabs = null;
		target.mVpContent = null;

		super.unbind();
	}
}
