/*
 * Hosts one WebViewFragment, built with argument 2, in the fl_container of the activity_main
 * layout, and switches on the base class's toolbar for this screen.
 */
package com.syrotix.baou.module.device.portable;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.SupportActivity;
import com.syrotix.baou.module.me.settings.WebViewFragment;

public class UsageGuideActivity extends SupportActivity {

    @Override
    protected void initFragment() {
        super.initFragment();

        loadRootFragment(R.id.fl_container, WebViewFragment.newInstance(2));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean useToolbar() {
        return true;
    }
}
