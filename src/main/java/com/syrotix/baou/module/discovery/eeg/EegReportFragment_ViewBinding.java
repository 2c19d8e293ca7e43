/*
 * Binds the report list fragment's refresh layout and RecyclerView by id in the constructor, and
 * clears both fields in unbind, which throws if run twice.
 */
package com.syrotix.baou.module.discovery.eeg;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class EegReportFragment_ViewBinding extends BaseFragment_ViewBinding {
    private EegReportFragment target;

    @UiThread
    public EegReportFragment_ViewBinding(EegReportFragment target, View source) {
        super(target, source);

        this.target = target;

        // Construction fails with an IllegalStateException if either id is missing or has the
        // wrong view type.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        EegReportFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields is what makes a repeated unbind throw.
        this.target = null;

        target.mRefreshLayout = null;
        target.mRvList = null;

        super.unbind();
    }
}
