/*
 * Binds the rv_list RecyclerView from the fragment's layout into SelectDateFragment.mRvList and
 * clears it on unbind, together with the base class's bindings.
 */
package com.syrotix.baou.common.timeselect;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class SelectDateFragment_ViewBinding extends BaseFragment_ViewBinding {
    private SelectDateFragment fragment;

    @UiThread
    public SelectDateFragment_ViewBinding(SelectDateFragment fragment, View source) {
        super(fragment, source);
        this.fragment = fragment;
        // Butter Knife's required lookup throws if the layout has no rv_list or it is not a
        // RecyclerView.
        fragment.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SelectDateFragment fragment = this.fragment;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The fragment reference is cleared first, so a second unbind hits the exception
            // above.
            this.fragment = null;
            fragment.mRvList = null;
            super.unbind();
        }
    }
}
