/*
 * Wires EntranceFragment2's three image views. Each view is found in the source view, cast to
 * AppCompatImageView and given a debouncing click listener that calls the matching fragment
 * method. The views are kept in fields so that unbind can clear their listeners and null the
 * fragment's references before unbinding the base binding.
 */
package com.syrotix.baou.module.device;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class EntranceFragment2_ViewBinding extends BaseFragment_ViewBinding {
    private EntranceFragment2 target;

    private View viewPortable;
    private View viewHandband;
    private View viewBleWear;

    @UiThread
    public EntranceFragment2_ViewBinding(final EntranceFragment2 target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout; the description string is
        // what that error reports.
        view = Utils.findRequiredView(source, R.id.ivPortable, "field 'ivPortable' and method 'electroencephalograph'");
        target.ivPortable = Utils.castView(view, R.id.ivPortable, "field 'ivPortable'", AppCompatImageView.class);
        // Held so that unbind can detach the listener from this exact view.
        viewPortable = view;
        // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the
        // main thread, so a fast double tap triggers one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.electroencephalograph();
            }
        });
        view = Utils.findRequiredView(source, R.id.ivHandband, "field 'ivHandband' and method 'headband'");
        target.ivHandband = Utils.castView(view, R.id.ivHandband, "field 'ivHandband'", AppCompatImageView.class);
        viewHandband = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.headband();
            }
        });
        view = Utils.findRequiredView(source, R.id.ivBleWear, "field 'ivBleWear' and method 'bluetoothWear'");
        target.ivBleWear = Utils.castView(view, R.id.ivBleWear, "field 'ivBleWear'", AppCompatImageView.class);
        viewBleWear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.bluetoothWear();
            }
        });
    }

    @Override
    public void unbind() {
        EntranceFragment2 target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPortable = null;
        target.ivHandband = null;
        target.ivBleWear = null;

        viewPortable.setOnClickListener(null);
        viewPortable = null;
        viewHandband.setOnClickListener(null);
        viewHandband = null;
        viewBleWear.setOnClickListener(null);
        viewBleWear = null;

        // The base binding is unbound last, after this class has cleared its own references.
        super.unbind();
    }
}
