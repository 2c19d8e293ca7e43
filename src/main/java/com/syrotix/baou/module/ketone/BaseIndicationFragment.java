/*
 * Shows a basic-indicators page from its own layout, with a close menu and no back button; when a
 * title bar exists, initView tints its background and gives its toolbar a rounded white sheet
 * shape.
 */
package com.syrotix.baou.module.ketone;

import android.support.v4.content.ContextCompat;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.SupportFragment;

/**
 * 基础指标
 */
public class BaseIndicationFragment extends SupportFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_st_base_indicators;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_close;
    }

    protected boolean isShowBack() {
        return false;
    }

    @Override
    protected void initView() {
        // getTitleBar can return null, so the styling is skipped instead of failing when the page
        // has no title bar.
        if (getTitleBar() != null) {
            getTitleBar().setBackgroundColor(ContextCompat.getColor(context, R.color.black_p30));
            getTitleBar().getToolbar().setBackgroundResource(R.drawable.shape_sheet_bg_round_white);
        }
    }

    @Override
    protected void initData2() {
        super.initData2();
    }
}
