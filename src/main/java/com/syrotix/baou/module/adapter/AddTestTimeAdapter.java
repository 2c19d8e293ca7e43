/*
 * Adapter for test time slots, with one checkable time per row that is checked when the item is
 * selected. A reserved slot is disabled and gets no click listeners. A free slot forwards taps on
 * both the row and the time view to the item click listener.
 */
package com.syrotix.baou.module.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseRvAdapter;
import com.syrotix.baou.core.base.BaseViewHolder;
import com.syrotix.baou.widget.dialog.HospitalTestTimeDialog;

import java.util.ArrayList;

public class AddTestTimeAdapter extends BaseRvAdapter<HospitalTestTimeDialog.TestTimeItem> {

    public AddTestTimeAdapter(Context context, ArrayList<HospitalTestTimeDialog.TestTimeItem> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void convert(BaseViewHolder holder, HospitalTestTimeDialog.TestTimeItem data, int position, int type) {
        FrameLayout container = holder.getView(R.id.fl_container);
        View rbtTime = holder.getView(R.id.rbt_time);
        // The label is the first five characters of the time, so "08:30:00" shows as "08:30"; a
        // shorter string throws.
        holder.setText(R.id.rbt_time, data.getData().getTime().substring(0, 5))
                .setChecked(R.id.rbt_time, data.isSelected());
        // Only an isReserved value of 1 counts as reserved.
        if (1 == data.getData().getIsReserved()) {
            container.setEnabled(false);
            rbtTime.setEnabled(false);
        } else {
            container.setEnabled(true);
            rbtTime.setEnabled(true);
            container.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder, position, data);
                }
            });
            rbtTime.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder, position, data);
                }
            });
        }
    }
}
