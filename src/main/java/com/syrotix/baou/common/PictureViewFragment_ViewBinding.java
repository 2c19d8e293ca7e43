/*
 * Binds the fragment's banner view after base binding and releases it on unbind. A second unbind
 * throws, because the fragment reference is cleared on the first.
 */
package com.syrotix.baou.common;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.banner.ConvenientBanner;

public class PictureViewFragment_ViewBinding extends BaseFragment_ViewBinding {
    private PictureViewFragment fragment;

    @UiThread
    public PictureViewFragment_ViewBinding(PictureViewFragment fragment, View view) {
        super(fragment, view);
        this.fragment = fragment;
        // Fails if the layout lacks ll_picture_view or it is not a ConvenientBanner.
        fragment.mBanner = Utils.findRequiredViewAsType(view, R.id.ll_picture_view, "field 'mBanner'", ConvenientBanner.class);
    }

    @Override
    public void unbind() {
        PictureViewFragment fragment = this.fragment;
        // Guards against a second unbind after the reference was nulled.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;
        fragment.mBanner = null;
        // Base bindings are released only after this class's own field is cleared.
        super.unbind();
    }
}
