/*
 * Binds twelve views of EegCollectFragment2 into its fields, each found by id and checked against
 * the field's type. Only the config button also gets a debouncing click listener, which calls
 * doConfig. unbind nulls every bound field, removes that one listener and then unbinds the base
 * class.
 */
package com.syrotix.baou.module.device.conv;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.recyclerviewpager.RecyclerViewPager;

public class EegCollectFragment2_ViewBinding extends BaseFragment_ViewBinding {
    private EegCollectFragment2 target;

    private View viewDoConfig;

    @UiThread
    public EegCollectFragment2_ViewBinding(final EegCollectFragment2 target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // findRequiredViewAsType throws an exception naming the field if the id is absent or the
        // view has another type, so the layout and the field types must stay in step.
        target.mEegNameTv = Utils.findRequiredViewAsType(source, R.id.tv_eeg_name, "field 'mEegNameTv'", TextView.class);
        target.mEegReselectTv = Utils.findRequiredViewAsType(source, R.id.tv_eeg_reselect, "field 'mEegReselectTv'", TextView.class);
        target.mEegNameLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mEegNameLoading'", ProgressBar.class);
        // The config button is both a field and a click target, so it is looked up untyped first,
        // then cast, and its view is kept for unbind.
        view = Utils.findRequiredView(source, R.id.doConfig, "field 'mDoConfigBtn' and method 'doConfig'");
        target.mDoConfigBtn = Utils.castView(view, R.id.doConfig, "field 'mDoConfigBtn'", TextView.class);
        viewDoConfig = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doConfig();
            }
        });
        target.mUnableIv = Utils.findRequiredViewAsType(source, R.id.ivUnable, "field 'mUnableIv'", AppCompatImageView.class);
        // Only the ViewStub placeholders are bound; views they inflate later are not part of this
        // binding.
        target.mViewStubCollectAvailable = Utils.findRequiredViewAsType(source, R.id.viewStubCollectAvailable, "field 'mViewStubCollectAvailable'", ViewStub.class);
        target.mViewStubInCollect = Utils.findRequiredViewAsType(source, R.id.viewStubInCollect, "field 'mViewStubInCollect'", ViewStub.class);
        target.mStepPreIv = Utils.findRequiredViewAsType(source, R.id.iv_pre, "field 'mStepPreIv'", AppCompatImageView.class);
        target.mStepNextIv = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'mStepNextIv'", AppCompatImageView.class);
        target.mStepRv = Utils.findRequiredViewAsType(source, R.id.rv_step, "field 'mStepRv'", RecyclerViewPager.class);
        target.guideRl = Utils.findRequiredViewAsType(source, R.id.rl_guide, "field 'guideRl'", LinearLayout.class);
        // Both panels are declared as LinearLayout, so the layout must use that class or a
        // subclass for rl_guide and rl_zukang.
        target.zukangRl = Utils.findRequiredViewAsType(source, R.id.rl_zukang, "field 'zukangRl'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        EegCollectFragment2 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a repeated unbind throw.
        this.target = null;

        target.mEegNameTv = null;
        target.mEegReselectTv = null;
        target.mEegNameLoading = null;
        target.mDoConfigBtn = null;
        target.mUnableIv = null;
        target.mViewStubCollectAvailable = null;
        target.mViewStubInCollect = null;
        target.mStepPreIv = null;
        target.mStepNextIv = null;
        target.mStepRv = null;
        target.guideRl = null;
        target.zukangRl = null;

        // Removes the only listener set in the constructor, so the view no longer calls into the
        // fragment.
        viewDoConfig.setOnClickListener(null);
        viewDoConfig = null;

        super.unbind();
    }
}
