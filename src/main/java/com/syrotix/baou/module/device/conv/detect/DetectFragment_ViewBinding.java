/*
 * Connects DetectFragment's bound fields to views in its layout and routes debounced button clicks
 * to doDetect. The constructor runs on the UI thread after the base binding. unbind clears the
 * fragment's fields and the click listener before calling the base unbind, and a second unbind
 * throws IllegalStateException.
 */
package com.syrotix.baou.module.device.conv.detect;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.DetectView;

public class DetectFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private DetectFragment target;

    /**
     * Kept so unbind can remove the click listener from the button.
     */
    private View startDetectView;

    @UiThread
    public DetectFragment_ViewBinding(DetectFragment target, View source) {
        super(target, source);

        this.target = target;

        target.mFlHeader = Utils.findRequiredViewAsType(source, R.id.fl_header, "field 'mFlHeader'", ViewGroup.class);
        target.mDetectView = Utils.findRequiredViewAsType(source, R.id.detectView, "field 'mDetectView'", DetectView.class);
        // The text names the field and method for the exception thrown when the id is missing.
        View view = Utils.findRequiredView(source, R.id.btn_start_detect, "field 'mStartDetectBtn' and method 'doDetect'");
        target.mStartDetectBtn = Utils.castView(view, R.id.btn_start_detect, "field 'mStartDetectBtn'", Button.class);
        startDetectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doDetect();
            }
        });
        target.mInfoTv = Utils.findRequiredViewAsType(source, R.id.tvInfo, "field 'mInfoTv'", TextView.class);
        target.mResultViewGroup = Utils.findRequiredViewAsType(source, R.id.ll_result, "field 'mResultViewGroup'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        DetectFragment source = target;
        if (source == null) throw new IllegalStateException("Bindings already cleared.");

        target = null;

        source.mFlHeader = null;
        source.mDetectView = null;
        source.mStartDetectBtn = null;
        source.mInfoTv = null;
        source.mResultViewGroup = null;

        startDetectView.setOnClickListener(null);
        startDetectView = null;

        super.unbind();
    }
}
