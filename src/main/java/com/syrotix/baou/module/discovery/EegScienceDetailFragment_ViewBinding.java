/*
 * Links the detail fragment's image and text fields to views found by id in the inflated layout,
 * and unbind clears them again. Because target is nulled first, a second unbind throws.
 */
package com.syrotix.baou.module.discovery;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class EegScienceDetailFragment_ViewBinding extends BaseFragment_ViewBinding {

    private EegScienceDetailFragment target;

    @UiThread
    public EegScienceDetailFragment_ViewBinding(EegScienceDetailFragment target, View source) {
        super(target, source);

        this.target = target;

        // Fails with the quoted field description if the layout lacks either id or holds a view of
        // another type.
        target.mIvImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'mIvImg'", AppCompatImageView.class);
        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    }

    @Override
    public void unbind() {
        EegScienceDetailFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mIvImg = null;
        target.mTvContent = null;

        super.unbind();
    }
}
