/*
 * Shows the ketone diet check-in page with a punch-remind menu and no back button. Choosing that
 * menu item opens InHospitalTableFragment. Every item click still goes on to the base handler, and
 * its result is returned.
 */
package com.syrotix.baou.module.ketone;

import android.view.MenuItem;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.SupportFragment;

public class KetoneDietPunch extends SupportFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ketone_diet_punch;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_punch_remind;
    }

    protected boolean isShowBack() {
        return false;
    }

    @Override
    public boolean B() {
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData2() {
        super.initData2();
    }

    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_punch_remind) {
            // The table fragment is started first, then the base handler still runs for the same
            // item.
            startFragment(new InHospitalTableFragment());
        }
        return super.onMenuItemClick(item);
    }
}
