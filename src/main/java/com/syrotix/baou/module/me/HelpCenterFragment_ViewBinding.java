/*
 * Connects HelpCenterFragment's list, phone-number view and call row to a root view, and releases
 * them on unbind. The constructor looks up each required view and throws if one is missing or has
 * the wrong type. It then forwards clicks on the call row to target.call(). unbind may run only
 * once.
 */
package com.syrotix.baou.module.me;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class HelpCenterFragment_ViewBinding extends BaseFragment_ViewBinding {
    private HelpCenterFragment target;

    /**
     * Kept so unbind can detach the click listener.
     */
    private View callView;


    @UiThread
    public HelpCenterFragment_ViewBinding(final HelpCenterFragment target, View source) {
        super(target, source);

        this.target = target;

        target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
        target.tvPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_phone_num, "field 'tvPhoneNum'", TextView.class);

        callView = Utils.findRequiredView(source, R.id.ll_call, "method 'call'");
        // Debouncing collapses rapid repeated taps so call() does not fire twice in one burst.
        callView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.call();
            }
        });
    }

    @Override
    public void unbind() {
        HelpCenterFragment target = this.target;
        // A null target marks bindings already cleared, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvList = null;
        target.tvPhoneNum = null;

        callView.setOnClickListener(null);
        callView = null;

        // Parent bindings are released after this class's own.
        super.unbind();
    }
}
