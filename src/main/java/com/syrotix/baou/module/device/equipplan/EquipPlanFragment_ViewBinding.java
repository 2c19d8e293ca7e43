/*
 * Wires EquipPlanFragment to its view. The constructor assigns the RecyclerView and
 * SmartRefreshLayout found by id, failing if either is missing or of another type. unbind nulls
 * both before the base class clears its own bindings.
 */
package com.syrotix.baou.module.device.equipplan;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class EquipPlanFragment_ViewBinding extends BaseFragment_ViewBinding {
    private EquipPlanFragment target;

    @UiThread
    public EquipPlanFragment_ViewBinding(EquipPlanFragment target, View view) {
        super(target, view);

        this.target = target;

        target.mRvList = Utils.findRequiredViewAsType(view, R.id.rv_list, "field 'mRvList'", RecyclerView.class);

        target.mRefreshLayout = Utils.findRequiredViewAsType(view, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    }


    @Override
    public void unbind() {
        EquipPlanFragment target = this.target;
        // A second unbind throws, because the first set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvList = null;
        target.mRefreshLayout = null;

        super.unbind();
    }
}
