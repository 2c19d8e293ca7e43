/*
 * Shows a blood-sugar page from its own layout, with a close menu and no back button; initView
 * restyles the title bar, when there is one, as a dimmed bar around a rounded white sheet.
 */
package com.syrotix.baou.module.ketone;

import android.support.v4.content.ContextCompat;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.SupportFragment;

/**
 * 血糖
 */
public class BloodSugarFragment extends SupportFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_st_blood_sugar;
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
        // The null check lets the page appear without a title bar; otherwise the bar and its
        // toolbar are both restyled.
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
