/*
 * Binds the fragment's webView field to the R.id.webView view after the base bindings, failing if
 * that view is missing or is not a WebView. unbind nulls the field, releases the base bindings,
 * and throws if called again.
 */
package com.syrotix.baou.module.me.settings;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.tencent.smtt.sdk.WebView;

public class SlasaFragment_ViewBinding extends BaseFragment_ViewBinding {
    private SlasaFragment target;

    @UiThread
    public SlasaFragment_ViewBinding(SlasaFragment target, View source) {
        super(target, source);
        this.target = target;
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {
        SlasaFragment target = this.target;
        if (target != null) {
            // Nulling target first makes a repeated unbind reach the exception below.
            this.target = null;
            target.webView = null;
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
