/*
 * Binds and releases KetogenicDietFragment's views. The constructor runs the base binding, then
 * looks up the list and the refresh container in the source view and assigns them to the
 * fragment's fields. unbind clears those fields again and may be called only once per binding.
 */
package com.syrotix.baou.module.me;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class KetogenicDietFragment_ViewBinding extends BaseFragment_ViewBinding {
    private KetogenicDietFragment target;

    @UiThread
    public KetogenicDietFragment_ViewBinding(KetogenicDietFragment target, View source) {
        super(target, source);

        this.target = target;

        target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        KetogenicDietFragment target = this.target;
        // A second unbind fails here, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvList = null;
        target.refreshLayout = null;

        // This class's own fields are cleared before the base class releases its bindings.
        super.unbind();
    }
}
