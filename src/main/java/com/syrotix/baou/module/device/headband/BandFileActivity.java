/*
 * Hosts the local EEG file list. After base setup it loads a new MineEegDataFragment into
 * fl_container of the activity_main layout, and it reports itself as a root activity.
 */
package com.syrotix.baou.module.device.headband;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.SupportActivity;

/**
 * 承载脑电文件列表页面
 */
public class BandFileActivity extends SupportActivity {
    @Override
    protected void initData() {
        super.initData();

        loadRootFragment(R.id.fl_container, MineEegDataFragment.newInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    protected boolean isRootActivity() {
        return true;
    }
}
