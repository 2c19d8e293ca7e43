/*
 * Fills the fragment's four view fields by id from the inflated layout after the base binding, and
 * nulls them again in unbind before the base class unbinds its own.
 */
package com.syrotix.baou.module.home.device;

import android.support.annotation.UiThread;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.a.b_2;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MineEegDataFragment_ViewBinding extends BaseFragment_ViewBinding {

    /**
     * Held only until unbind; a null value marks the bindings as already cleared.
     */
    private MineEegDataFragment target;

    @UiThread
    public MineEegDataFragment_ViewBinding(MineEegDataFragment target, View source) {
        super(target, source);

        this.target = target;

        target.mRefreshLayout = b_2.b(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mRvList = b_2.b(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
        target.mPb = b_2.b(source, R.id.pb, "field 'mPb'", ContentLoadingProgressBar.class);
        target.mLlCab = b_2.b(source, R.id.ll_cab, "field 'mLlCab'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MineEegDataFragment target = this.target;
        if (target == null) {
            // A second unbind call fails here, because the first one has already cleared target.
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.mRefreshLayout = null;
        target.mRvList = null;
        target.mPb = null;
        target.mLlCab = null;

        super.unbind();
    }
}
