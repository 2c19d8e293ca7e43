/*
 * Connects a DateHeaderViewHolder's date text and line view to the views in a header row, and
 * later releases them. The constructor fails if either id is missing or has the wrong class.
 * unbind nulls the target before the two fields, so a second call throws.
 */
package com.syrotix.baou.module.home.prescriptions.unusual;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.widget.MedicAbnorLineView;

public class MedicAbnormalAdapter$DateHeaderViewHolder_ViewBinding implements Unbinder {

    private MedicAbnormalAdapter.DateHeaderViewHolder target;


    @UiThread
    public MedicAbnormalAdapter$DateHeaderViewHolder_ViewBinding(MedicAbnormalAdapter.DateHeaderViewHolder target, View view) {

        this.target = target;

        // Both ids are looked up under the header row view that is passed in, not under the whole
        // list.
        target.dateTv = Utils.findRequiredViewAsType(view, R.id.tvDate, "field 'dateTv'", TextView.class);
        target.lineView = Utils.findRequiredViewAsType(view, R.id.lineView, "field 'lineView'", MedicAbnorLineView.class);

    }


    @CallSuper

    @Override
    public void unbind() {

        MedicAbnormalAdapter.DateHeaderViewHolder holder = target;
        if (holder == null) {

            throw new IllegalStateException("Bindings already cleared.");

        }

        target = null;

        holder.dateTv = null;
        holder.lineView = null;

    }

}
