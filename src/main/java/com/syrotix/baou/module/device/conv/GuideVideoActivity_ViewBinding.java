/*
 * Binds GuideVideoActivity's title bar and RecyclerView from the source view and nulls them on
 * unbind; unlike the fragment bindings, it implements Unbinder directly and has no base class to
 * call.
 */
package com.syrotix.baou.module.device.conv;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.widget.TitleBar;

public class GuideVideoActivity_ViewBinding implements Unbinder {
    private GuideVideoActivity target;

    @UiThread
    public GuideVideoActivity_ViewBinding(GuideVideoActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        GuideVideoActivity target = this.target;
        // A second unbind throws instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.recyclerView = null;
    }
}
