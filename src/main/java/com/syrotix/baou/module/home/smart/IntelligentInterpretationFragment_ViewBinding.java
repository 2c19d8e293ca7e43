/*
 * Looks up the title bar, tab layout and view pager for the host fragment and assigns them to its
 * fields, then clears them again in unbind, which throws if called a second time. Each lookup is
 * required, so a layout that lacks one of these ids or holds the wrong view type fails at bind
 * time.
 */
package com.syrotix.baou.module.home.smart;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.TitleBar;

public class IntelligentInterpretationFragment_ViewBinding extends BaseFragment_ViewBinding {

    private IntelligentInterpretationFragment target;

    @UiThread
    public IntelligentInterpretationFragment_ViewBinding(IntelligentInterpretationFragment target, View source) {
        super(target, source);
        this.target = target;

        // These lookups run after the base constructor, so inherited bindings already exist.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabs'", TabLayout.class);
        target.mVpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'mVpContent'", ViewPager.class);
    }

    @Override
    public void unbind() {
        IntelligentInterpretationFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields so the guard above rejects any later call.
        this.target = null;

        target.titleBar = null;
        target.mTabs = null;
        target.mVpContent = null;

        super.unbind();
    }
}
