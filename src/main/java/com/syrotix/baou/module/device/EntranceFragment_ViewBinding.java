/*
 * Connects an EntranceFragment to its inflated layout. The constructor finds views by id in
 * source, assigns the two text views and the animViews list to the fragment, and gives four tiles
 * debounced click listeners that call the matching handler. unbind undoes this once: it nulls the
 * fragment's fields, removes the listeners and then lets the base class clear its own bindings.
 * Calling unbind again throws.
 */
package com.syrotix.baou.module.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseFragment_ViewBinding;

public class EntranceFragment_ViewBinding extends BaseFragment_ViewBinding {
    private EntranceFragment target;

    /**
     * Kept so unbind can remove the click listener from each of the four tiles.
     */
    private View view1;
    private View view2;
    private View view3;
    private View view4;

    @UiThread
    public EntranceFragment_ViewBinding(EntranceFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Throws if the id is missing or the view is not a TextView; the quoted text names the
        // field in that error.
        target.entranceRecycle = Utils.findRequiredViewAsType(source, R.id.entrance_recycle, "field 'entranceRecycle'", TextView.class);
        target.entranceFrequency = Utils.findRequiredViewAsType(source, R.id.entrance_frequency, "field 'entranceFrequency'", TextView.class);

        view = Utils.findRequiredView(source, R.id.equip_plan, "method 'openEquipPlan'");
        view1 = view;
        // The debouncing listener drops a click that follows another too quickly, so a double tap
        // does not navigate twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openEquipPlan();
            }
        });

        view = Utils.findRequiredView(source, R.id.equipment_portable, "method 'electroencephalograph'");
        view2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.electroencephalograph();
            }
        });

        view = Utils.findRequiredView(source, R.id.equipment_headband, "method 'headband'");
        view3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.headband();
            }
        });

        view = Utils.findRequiredView(source, R.id.equipment_wristband, "method 'bluetoothWear'");
        view4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bluetoothWear();
            }
        });

        // The list order fixes the indexes playEntranceAnimation uses; equip_plan appears here as
        // well as in the click binding above.
        target.animViews = Utils.listOf(
                Utils.findRequiredView(source, R.id.viewBg, "field 'animViews'"),
                Utils.findRequiredView(source, R.id.equip_plan, "field 'animViews'"),
                Utils.findRequiredView(source, R.id.equipment_portable, "field 'animViews'"),
                Utils.findRequiredView(source, R.id.equipment_headband, "field 'animViews'"),
                Utils.findRequiredView(source, R.id.equipment_wristband, "field 'animViews'")
        );
    }


    @Override
    public void unbind() {
        EntranceFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a second unbind hits the check above.
        this.target = null;

        target.entranceRecycle = null;
        target.entranceFrequency = null;
        target.animViews = null;

        // Removing the listeners drops the anonymous classes that hold a reference to the
        // fragment.
        view1.setOnClickListener(null);
        view1 = null;
        view2.setOnClickListener(null);
        view2 = null;
        view3.setOnClickListener(null);
        view3 = null;
        view4.setOnClickListener(null);
        view4 = null;

        super.unbind();
    }
}
