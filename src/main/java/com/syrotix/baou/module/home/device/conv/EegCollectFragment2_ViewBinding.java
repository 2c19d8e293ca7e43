/*
 * Fills EegCollectFragment2's view fields from the inflated layout and sends clicks on the
 * doConfig view to target.doConfig(). unbind later clears every field and detaches that click
 * listener.
 */
package com.syrotix.baou.module.home.device.conv;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.recyclerviewpager.RecyclerViewPager;

public class EegCollectFragment2_ViewBinding extends BaseFragment_ViewBinding {
    private EegCollectFragment2 target;

    private View doConfigView;

    @UiThread
    public EegCollectFragment2_ViewBinding(final EegCollectFragment2 target, View source) {
        super(target, source);

        this.target = target;

        // Each required lookup throws IllegalStateException, naming the quoted field, if the view
        // is missing or of another type.
        target.mEegNameTv = Utils.findRequiredViewAsType(source, R.id.tv_eeg_name, "field 'mEegNameTv'", TextView.class);
        target.mEegReselectTv = Utils.findRequiredViewAsType(source, R.id.tv_eeg_reselect, "field 'mEegReselectTv'", TextView.class);
        target.mEegNameLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mEegNameLoading'", ProgressBar.class);
        View mDoConfigBtn = Utils.findRequiredView(source, R.id.doConfig, "field 'mDoConfigBtn' and method 'doConfig'");
        target.mDoConfigBtn = Utils.castView(mDoConfigBtn, R.id.doConfig, "field 'mDoConfigBtn'", TextView.class);
        // The view is kept so unbind can remove its click listener.
        this.doConfigView = mDoConfigBtn;
        // DebouncingOnClickListener ignores repeat clicks that arrive before the next frame, so
        // doConfig is not run twice by a double tap.
        mDoConfigBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.doConfig();
            }
        });
        target.mUnableIv = Utils.findRequiredViewAsType(source, R.id.ivUnable, "field 'mUnableIv'", AppCompatImageView.class);
        target.mViewStubCollectAvailable = Utils.findRequiredViewAsType(source, R.id.viewStubCollectAvailable, "field 'mViewStubCollectAvailable'", ViewStub.class);
        target.mViewStubInCollect = Utils.findRequiredViewAsType(source, R.id.viewStubInCollect, "field 'mViewStubInCollect'", ViewStub.class);
        target.mStepPreIv = Utils.findRequiredViewAsType(source, R.id.iv_pre, "field 'mStepPreIv'", AppCompatImageView.class);
        target.mStepNextIv = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'mStepNextIv'", AppCompatImageView.class);
        target.mStepRv = Utils.findRequiredViewAsType(source, R.id.rv_step, "field 'mStepRv'", RecyclerViewPager.class);
        target.collectTip = Utils.findRequiredViewAsType(source, R.id.collect_tip, "field 'collectTip'", TextView.class);
    }

    @Override
    public void unbind() {
        EegCollectFragment2 target = this.target;
        // target is nulled first, so a second unbind call fails here instead of clearing fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
        target.collectTip = null;

        // Removing the listener stops the view from holding a reference to the fragment.
        this.doConfigView.setOnClickListener(null);
        this.doConfigView = null;

        // The superclass clears its own bindings after this class's fields are cleared.
        super.unbind();
    }
}
