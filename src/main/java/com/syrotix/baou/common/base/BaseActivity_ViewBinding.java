/*
 * Binds a BaseActivity's optional status layout and title bar from a root view, and clears both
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

public class BaseActivity_ViewBinding implements Unbinder {

    private BaseActivity target;

    @UiThread
    public BaseActivity_ViewBinding(BaseActivity target, View source) {
        this.target = target;

        // Optional lookups: a missing id leaves the field null instead of failing, which is why
        // BaseActivity null-checks these fields.
        target.mStatusLayout = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.status_layout,
                "field 'mStatusLayout'", MultipleStatusLayout.class);
        target.mTitleBar = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.title_bar,
                "field 'mTitleBar'", TitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws, because the first one nulled target.
        BaseActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mStatusLayout = null;
        target.mTitleBar = null;
    }
}
