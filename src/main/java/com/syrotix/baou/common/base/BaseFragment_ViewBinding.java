/*
 * Binds a BaseFragment's optional status layout and title bar from its root view, and clears both
 * fields on unbind.
 */
package com.syrotix.baou.common.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.syrotix.baou.R;
import com.syrotix.baou.widget.MultipleStatusLayout;
import com.syrotix.baou.widget.TitleBar;

public class BaseFragment_ViewBinding implements Unbinder {

    private BaseFragment target;

    @UiThread
    public BaseFragment_ViewBinding(BaseFragment target, View source) {
        this.target = target;

        // Optional lookups leave a field null when its id is absent, which is why BaseFragment
        // null-checks mStatusLayout and mTitleBar everywhere.
        target.mStatusLayout = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.status_layout,
                "field 'mStatusLayout'", MultipleStatusLayout.class);
        target.mTitleBar = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.title_bar,
                "field 'mTitleBar'", TitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Calling unbind twice throws, because the first call nulls target.
        BaseFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mStatusLayout = null;
        target.mTitleBar = null;
    }
}
