/*
 * Implements ButterKnife's Unbinder for WaveSampleActivity. The constructor looks up each
 * @BindView id in the source view and assigns it to the matching activity field, and unbind sets
 * those fields back to null. The ids, field names and types here must stay in step with the
 * activity's annotations.
 */
package com.syrotix.baou.module.device.conv;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.widget.TitleBar;
import com.syrotix.baou.widget.recyclerviewpager.RecyclerViewPager;

public class WaveSampleActivity_ViewBinding implements Unbinder {
    private WaveSampleActivity target;

    @UiThread
    public WaveSampleActivity_ViewBinding(WaveSampleActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent or the view has another type, and the
        // quoted field name appears in that error.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.mStepRv = Utils.findRequiredViewAsType(source, R.id.rv_step, "field 'mStepRv'", RecyclerViewPager.class);
        target.mStepPreIv = Utils.findRequiredViewAsType(source, R.id.iv_pre, "field 'mStepPreIv'", AppCompatImageView.class);
        target.mStepNextIv = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'mStepNextIv'", AppCompatImageView.class);
        target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tvInfo, "field 'tvInfo'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WaveSampleActivity target = this.target;
        // Because target is cleared on the first call, a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.mStepRv = null;
        target.mStepPreIv = null;
        target.mStepNextIv = null;
        target.tvInfo = null;
    }
}
