/*
 * Fills one row per prescribed drug with its name and its morning, afternoon and evening doses.
 * Each dose gets an mg suffix when the item's unit is 1 and an ml suffix for any other unit. A
 * null item leaves the row untouched.
 */
package com.syrotix.baou.module.adapter;

import android.content.Context;
import android.widget.Toast;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseRvAdapter;
import com.syrotix.baou.core.base.BaseViewHolder;
import com.syrotix.baou.core.entity.PrescriptionSubItem;

import java.util.List;

/**
 * Module: 处方集子类适配器
 */

public class PrescriptionSubItemAdapter extends BaseRvAdapter<PrescriptionSubItem> {

    public PrescriptionSubItemAdapter(Context context, List<PrescriptionSubItem> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
    }

    @Override
    public void convert(BaseViewHolder holder, PrescriptionSubItem item, int position, int viewType) {
        if (item != null) {
            double morning = item.getMorning();
            double afternoon = item.getAfternoon();
            double night = item.getEvening();

            try {
                int unit = item.getUnit();
                // A zero dose is written as a literal "0mg" rather than through concatenation,
                // which would print the double as "0.0mg". A dose of 1.5 shows "1.5mg", and 2.0
                // shows "2.0mg".
                if (unit == 1){
                    holder
                            .setText(R.id.tv_drug_name, item.getDrugName())
                            .setText(R.id.tv_morning, morning == 0 ? "0mg" : morning + "mg")
                            .setText(R.id.tv_afternoon, afternoon == 0 ? "0mg" : afternoon + "mg")
                            .setText(R.id.tv_evening, night == 0 ? "0mg" : night + "mg");
                }else {
                    holder
                            .setText(R.id.tv_drug_name, item.getDrugName())
                            .setText(R.id.tv_morning, morning == 0 ? "0ml" : morning + "ml")
                            .setText(R.id.tv_afternoon, afternoon == 0 ? "0ml" : afternoon + "ml")
                            .setText(R.id.tv_evening, night == 0 ? "0ml" : night + "ml");
                }
            } catch (Exception e) {
                // Any exception raised while reading the unit or setting the texts is reported
                // with a short toast instead of breaking the bind.
                Toast.makeText(context, "药品无效", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
