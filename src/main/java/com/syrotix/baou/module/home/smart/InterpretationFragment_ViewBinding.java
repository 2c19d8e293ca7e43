/*
 * Binds the fragment's refresh layout and list from the inflated view and clears both on unbind;
 * the base binding handles the inherited fields.
 */
package com.syrotix.baou.module.home.smart;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class InterpretationFragment_ViewBinding extends BaseFragment_ViewBinding {
    private InterpretationFragment target;

    @UiThread
    public InterpretationFragment_ViewBinding(InterpretationFragment target, View source) {
        super(target, source);
        this.target = target;

        // Each lookup throws if the id is missing or the view has the wrong type, naming the field
        // in the message.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        InterpretationFragment target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mRvList = null;

        super.unbind();
    }
}
