/*
 * Finds WaveActivity's chronometer, wave view, axis view and bottom panel in the given root view
 * and stores them in its fields. unbind clears those fields again. The description strings are
 * what the lookup reports if a view is missing or has the wrong type.
 */
package com.syrotix.baou.module.home.device.handband;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Chronometer;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.widget.AxisView;
import com.syrotix.baou.widget.WavePathView;

public class WaveActivity_ViewBinding implements Unbinder {
    private WaveActivity target;

    @UiThread
    public WaveActivity_ViewBinding(WaveActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails at once if the id is absent or the view is not of the given
        // class, so a layout change shows up at bind time rather than later.
        target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTimeTv'", Chronometer.class);
        target.mWavePathView = Utils.findRequiredViewAsType(source, R.id.wavePathView, "field 'mWavePathView'", WavePathView.class);
        target.mAxisView = Utils.findRequiredViewAsType(source, R.id.axisView, "field 'mAxisView'", AxisView.class);
        target.mBottomView = Utils.findRequiredView(source, R.id.bottomLayout, "field 'mBottomView'");
    }

    @CallSuper
    @Override
    public void unbind() {
        WaveActivity traget = target;
        if (traget == null) {
            // The first unbind nulls target, so a second call lands here and throws instead of
            // doing nothing.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields are nulled, so the binding holds no reference to the
        // activity once it returns.
        target = null;

        traget.mTimeTv = null;
        traget.mWavePathView = null;
        traget.mAxisView = null;
        traget.mBottomView = null;
    }
}
