/*
 * Binds ArtificialFragment's refresh layout and list by id after the base binding runs, and nulls
 * both in unbind.
 */
package com.syrotix.baou.module.home.smart;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ArtificialFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ArtificialFragment target;

    @UiThread
    public ArtificialFragment_ViewBinding(ArtificialFragment target, View source) {
        super(target, source);
        this.target = target;
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // target is copied and cleared first, so a second unbind finds null and throws; this
        // class's fields are cleared before super.unbind.
        ArtificialFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRefreshLayout = null;
        target.mRvList = null;
        super.unbind();
    }
}
