/*
 * Connects a ContentViewHolder's view fields to the views in its row layout, and later releases
 * them. The constructor looks up each id under the given view and assigns the result to the
 * matching field. Each lookup fails if the view is missing or is of the wrong class. unbind clears
 * the held target first and then each field, so it can run only once per binding.
 */
package com.syrotix.baou.module.home.prescriptions.unusual;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.widget.MedicAbnorLineView;

public class MedicAbnormalAdapter$ContentViewHolder_ViewBinding implements Unbinder {

    private MedicAbnormalAdapter.ContentViewHolder target;


    @UiThread
    public MedicAbnormalAdapter$ContentViewHolder_ViewBinding(MedicAbnormalAdapter.ContentViewHolder target, View view) {

        this.target = target;

        // Every lookup searches under the row view that is passed in. The quoted field name goes
        // into the exception message when the id is absent or the view cannot be cast, so the
        // layout and the fields must agree.
        target.timeTv = Utils.findRequiredViewAsType(view, R.id.tvTime, "field 'timeTv'", TextView.class);
        target.timeRangeTv = Utils.findRequiredViewAsType(view, R.id.tvTimeRange, "field 'timeRangeTv'", TextView.class);
        target.timeFromTv = Utils.findRequiredViewAsType(view, R.id.tvTimeFrom, "field 'timeFromTv'", TextView.class);
        target.medicTypeIv = Utils.findRequiredViewAsType(view, R.id.ivMedicType, "field 'medicTypeIv'", ImageView.class);
        target.medicTypeTv = Utils.findRequiredViewAsType(view, R.id.tvMedicType, "field 'medicTypeTv'", TextView.class);
        target.medicNameTv = Utils.findRequiredViewAsType(view, R.id.tvMedicName, "field 'medicNameTv'", TextView.class);
        target.lineView = Utils.findRequiredViewAsType(view, R.id.lineView, "field 'lineView'", MedicAbnorLineView.class);
        target.mainItem = Utils.findRequiredViewAsType(view, R.id.mainItem, "field 'mainItem'", ViewGroup.class);

    }


    @CallSuper

    @Override
    public void unbind() {

        MedicAbnormalAdapter.ContentViewHolder holder = target;
        if (holder == null) {

            throw new IllegalStateException("Bindings already cleared.");

        }

        // Clearing the target before the fields is what makes a repeated unbind reach the
        // exception above.
        target = null;

        holder.timeTv = null;
        holder.timeRangeTv = null;
        holder.timeFromTv = null;
        holder.medicTypeIv = null;
        holder.medicTypeTv = null;
        holder.medicNameTv = null;
        holder.lineView = null;
        holder.mainItem = null;

    }

}
