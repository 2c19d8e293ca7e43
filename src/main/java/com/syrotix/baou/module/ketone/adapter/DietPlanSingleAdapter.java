/*
 * Shows one stored diet plan per row as its food name and its weight with a g suffix, and forwards
 * taps on the row's delete icon to the item-child listener with the position and plan.
 */
package com.syrotix.baou.module.ketone.adapter;

import android.content.Context;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.module.ketone.dialog.AddDietPlanDialog;

import java.util.List;

public class DietPlanSingleAdapter extends BaseRvAdapter<AddDietPlanDialog.DietPlan> {
    public DietPlanSingleAdapter(Context context, List<AddDietPlanDialog.DietPlan> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void convert(BaseViewHolder holder, AddDietPlanDialog.DietPlan item, int pos, int type) {
        // A null plan leaves whatever texts the holder showed before, but its delete icon is still
        // wired.
        if (item != null) {
            holder.setText(R.id.tv_diet_name, item.getFoodName()).setText(R.id.tv_diet_amount,
                    item.getFoodWeight() + "g");
        }

        holder.getView(R.id.iv_diet_single_delete).setOnClickListener(view -> {
            if (onItemChildClickListener != null) {
                onItemChildClickListener.onItemChildClick(view, holder, pos, item);
            }
        });
    }
}
