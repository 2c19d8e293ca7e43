/*
 * Extends the BaseActivity binding with the two required list views and clears them before the
 * base fields on unbind.
 */
package com.syrotix.baou.common.base;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syrotix.baou.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BaseListActivity_ViewBinding extends BaseActivity_ViewBinding {

    private BaseListActivity target;

    @UiThread
    public BaseListActivity_ViewBinding(BaseListActivity target, View source) {
        // The super constructor binds the optional status layout and title bar first.
        super(target, source);

        this.target = target;

        // Required lookups throw IllegalStateException when the id is missing from the layout.
        target.mRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.refresh_layout,
                "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mRvList = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv_list,
                "field 'mRvList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        BaseListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRefreshLayout = null;
        target.mRvList = null;

        // The superclass keeps its own target field, so it still finds one here on the first
        // unbind.
        super.unbind();
    }
}
