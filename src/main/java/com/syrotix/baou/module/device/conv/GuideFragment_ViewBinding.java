/*
 * Hooks GuideFragment's three guide rows to its click handlers without binding any fields. Each
 * row is found by id, kept in a field and given a debouncing listener. unbind removes the three
 * listeners and drops the target before unbinding the base class.
 */
package com.syrotix.baou.module.device.conv;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class GuideFragment_ViewBinding extends BaseFragment_ViewBinding {
    private GuideFragment target;

    private View viewManual;
    private View viewVideoTutorial;
    private View viewWaveExample;

    @UiThread
    public GuideFragment_ViewBinding(final GuideFragment target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // Throws if the row id is missing, with the handler method named in the message.
        view = Utils.findRequiredView(source, R.id.rl_guide_manual, "method 'onRlGuideManualClicked'");
        // Stored only so that unbind can remove this listener.
        viewManual = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRlGuideManualClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_guide_video_tutorial, "method 'onRlGuideVideoTutorialClicked'");
        viewVideoTutorial = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRlGuideVideoTutorialClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_guide_wave_example, "method 'onRlGuideWaveExampleClicked'");
        viewWaveExample = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRlGuideWaveExampleClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // Checks and clears the target field directly, since there are no fragment fields to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        viewManual.setOnClickListener(null);
        viewManual = null;
        viewVideoTutorial.setOnClickListener(null);
        viewVideoTutorial = null;
        viewWaveExample.setOnClickListener(null);
        viewWaveExample = null;

        // The base class is unbound after the listeners are removed.
        super.unbind();
    }
}
