/*
 * Looks up the TabLayout by id into ConsultFragment.mTabs when the view is created, and nulls it
 * on unbind. Clearing target first makes a second unbind throw.
 */
package com.syrotix.baou.module.discovery.consultation;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class ConsultFragment_ViewBinding extends BaseFragment_ViewBinding {

    private ConsultFragment target;

    @UiThread
    public ConsultFragment_ViewBinding(ConsultFragment target, View source) {
        super(target, source);

        this.target = target;

        // Fails, citing the quoted field, if the layout has no tabLayout view of type TabLayout.
        target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabs'", TabLayout.class);
    }

    @Override
    public void unbind() {
        ConsultFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mTabs = null;

        super.unbind();
    }
}
