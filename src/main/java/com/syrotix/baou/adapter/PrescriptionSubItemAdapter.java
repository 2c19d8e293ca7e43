/*
 * Fills one row for each drug in a prescription. The row shows the drug name and the morning,
 * afternoon and evening doses, each with a unit suffix.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.widget.Toast;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.bean.PrescriptionSubItem;

import java.math.BigDecimal;
import java.util.List;

public class PrescriptionSubItemAdapter extends BaseRvAdapter<PrescriptionSubItem> {
    public PrescriptionSubItemAdapter(Context mContext, List<PrescriptionSubItem> mDataList, int mLayoutResId) {
        super(mContext, mDataList, mLayoutResId);
    }

    @Override
    public void convert(BaseViewHolder holder, PrescriptionSubItem data, int position, int viewType) {
        if (data != null) {
            BigDecimal morning = data.getMorning();
            BigDecimal afternoon = data.getAfternoon();
            BigDecimal evening = data.getEvening();

            try {
                // Unit code 1 selects a "mg" suffix, and any other value selects "ml".
                if (data.getUnit() == 1) {
                    // A null dose shows as "0mg". A non-null dose goes through doubleValue, so a
                    // BigDecimal of 2 shows as "2.0mg" and 0.25 shows as "0.25mg".
                    holder.setText(R.id.tv_drug_name, data.getDrugName())
                            .setText(R.id.tv_morning, morning == null ? "0mg" : morning.doubleValue() + "mg")
                            .setText(R.id.tv_afternoon, afternoon == null ? "0mg" : afternoon.doubleValue() + "mg")
                            .setText(R.id.tv_evening, evening == null ? "0mg" : evening.doubleValue() + "mg");

                } else {
                    holder.setText(R.id.tv_drug_name, data.getDrugName())
                            .setText(R.id.tv_morning, morning == null ? "0ml" : morning.doubleValue() + "ml")
                            .setText(R.id.tv_afternoon, afternoon == null ? "0ml" : afternoon.doubleValue() + "ml")
                            .setText(R.id.tv_evening, evening == null ? "0ml" : evening.doubleValue() + "ml");
                }
            } catch (Exception e) {
                // Any exception while binding shows a short toast saying the drug is invalid.
                // Views set before the failure keep their new text.
                Toast.makeText(context,"药品无效",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
