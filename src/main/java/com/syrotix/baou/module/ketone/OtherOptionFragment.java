package com.syrotix.baou.module.ketone;

import android.support.v4.content.ContextCompat;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.SupportFragment;

/**
 * 其它指标
 */
public class OtherOptionFragment extends SupportFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_st_other_option;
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
