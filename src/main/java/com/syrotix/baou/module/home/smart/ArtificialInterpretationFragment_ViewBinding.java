/*
 * Binds the title bar, tab strip and pager of ArtificialInterpretationFragment by id, and clears
 * all three in unbind. findRequiredViewAsType fails at bind time if a view is missing or has
 * another type.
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

public class ArtificialInterpretationFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ArtificialInterpretationFragment target;

    @UiThread
    public ArtificialInterpretationFragment_ViewBinding(ArtificialInterpretationFragment target, View source) {
        super(target, source);
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabs'", TabLayout.class);
        target.mVpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'mVpContent'", ViewPager.class);
    }

    @Override
    public void unbind() {
        // Reading target into a local and nulling the field makes a second unbind throw. The three
        // views are released before the base class unbinds its own part.
        ArtificialInterpretationFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleBar = null;
        target.mTabs = null;
        target.mVpContent = null;
        super.unbind();
    }
}
