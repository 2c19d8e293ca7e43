/*
 * Adapter for prescription rows, each with a drug name, its unit and three dose fields for
 * morning, afternoon and evening. bindPrescription fills the fields from a PrescriptionSubItem and
 * attaches one PrescriptionTextWatcher per field, which parses edits and writes them into the item
 * at that position. Each watcher is kept as a tag on its EditText, so the next bind can detach it
 * first. Clicks on the drug name, the parameter area and the delete view all go to the item child
 * click listener.
 */
package com.syrotix.baou.module.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseRvAdapter;
import com.syrotix.baou.core.base.BaseViewHolder;
import com.syrotix.baou.core.entity.PrescriptionSubItem;
import com.syrotix.baou.helper.utils.ResUtils;

import java.util.List;

/**
 * 添加处方
 */
public class AddPrescriptionsAdapter extends BaseRvAdapter<PrescriptionSubItem> {

    public AddPrescriptionsAdapter(Context context, List<PrescriptionSubItem> list, int layoutId) {
        super(context, list, layoutId);
    }

    /**
     * Watches one dose field of one row. inputType 1, 2 and 3 pick morning, afternoon and evening,
     * and position picks the item through getItem.
     */
    private class PrescriptionTextWatcher implements TextWatcher {

        private int inputType;
        private int position;

        PrescriptionTextWatcher(int inputType, int position) {
            this.inputType = inputType;
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every change is written, so clearing a field stores 0 instead of keeping the old
            // dose. Other inputType values write nothing.
            switch (inputType) {
                case 1:
                    getItem(position).setMorning(parseAmount(s));
                    break;
                case 2:
                    getItem(position).setAfternoon(parseAmount(s));
                    break;
                case 3:
                    getItem(position).setEvening(parseAmount(s));
                    break;
            }
        }

        /**
         * Empty text counts as 0, and "1.5" gives 1.5. Text that is not a number, such as ".",
         * counts as 0.
         */
        double parseAmount(Editable s) {
            try {
                return TextUtils.isEmpty(s) ? 0 : Double.valueOf(s.toString());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /**
     * Detaching matters because setText fires the watcher, which would otherwise write the new
     * text into the item at the row's earlier position. The tag is keyed by the view's own id.
     */
    private void removeWatcher(EditText et) {
        Object old = et.getTag(et.getId());
        if (old instanceof TextWatcher) {
            et.removeTextChangedListener((TextWatcher) old);
        }
        et.setTag(et.getId(), null);
    }

    private void addWatcher(EditText et, int inputType, int position) {
        TextWatcher watcher = new PrescriptionTextWatcher(inputType, position);
        et.addTextChangedListener(watcher);
        et.setTag(et.getId(), watcher);
    }

    public void bindPrescription(BaseViewHolder holder, PrescriptionSubItem data, int position, int type) {
        EditText etMorning = holder.getView(R.id.et_morning);
        EditText etAfternoon = holder.getView(R.id.et_afternoon);
        EditText etEvening = holder.getView(R.id.et_evening);
        // All three watchers come off before any text is set. A null item then keeps no watchers
        // at all.
        removeWatcher(etMorning);
        removeWatcher(etAfternoon);
        removeWatcher(etEvening);
        if (data != null) {
            String drugName = data.getDrugName();
            double morning = data.getMorning();
            double afternoon = data.getAfternoon();
            double evening = data.getEvening();
            // Without a drug name the row shows the please_choise_durg_name hint in light gray and
            // empties the dose fields, and their enabled state is left as it was.
            if (TextUtils.isEmpty(drugName)) {
                holder.setText(R.id.tv_input_drug_name, mContext.getString(R.string.please_choise_durg_name))
                        .setTextColor(R.id.tv_input_drug_name, ResUtils.getColor(R.color.colorGrayccc));

                etMorning.setText("");
                etAfternoon.setText("");
                etEvening.setText("");
            } else {
                etMorning.setEnabled(true);
                etAfternoon.setEnabled(true);
                etEvening.setEnabled(true);
                // Unit 1 shows "mg" and unit 2 shows "ml"; other values leave tv_unit unchanged.
                if (data.getUnit() == 1) {
                    holder.setText(R.id.tv_unit, "mg");
                } else if (data.getUnit() == 2) {
                    holder.setText(R.id.tv_unit, "ml");
                }
                holder.setText(R.id.tv_input_drug_name, drugName)
                        .setTextColor(R.id.tv_input_drug_name, ResUtils.getColor(R.color.colorGray333));
                // A zero dose shows "0" rather than "0.0". Other doses use String.valueOf, so 2.0
                // shows as "2.0" and 1.5 as "1.5".
                etMorning.setText(morning == 0 ? "0" : String.valueOf(morning));
                etAfternoon.setText(afternoon == 0 ? "0" : String.valueOf(afternoon));
                etEvening.setText(evening == 0 ? "0" : String.valueOf(evening));
            }
            // Watchers are attached only after the text is set, so the fill above does not write
            // back into the item.
            addWatcher(etMorning, 1, position);
            addWatcher(etAfternoon, 2, position);
            addWatcher(etEvening, 3, position);
            // Each bind of a non-null item moves focus to the morning field, selects all of its
            // text and asks for the soft keyboard without forcing it.
            etMorning.requestFocus();
            etMorning.setSelection(0, etMorning.getText().length());
            InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null)
                im.showSoftInput(etMorning, InputMethodManager.SHOW_IMPLICIT);

            holder.setOnClickListener(R.id.tv_input_drug_name, v -> {
                if (mOnItemChildClickListener != null) {
                    mOnItemChildClickListener.onItemChildClick(v, holder, position, data);
                }
            })
                    .setOnClickListener(R.id.ll_input_drug_params, v -> {
                        if (mOnItemChildClickListener != null) {
                            mOnItemChildClickListener.onItemChildClick(v, holder, position, data);
                        }
                    })
                    .setOnClickListener(R.id.listDelete, v -> {
                        if (mOnItemChildClickListener != null) {
                            mOnItemChildClickListener.onItemChildClick(v, holder, position, data);
                        }
                    });
        }
    }

    /**
     * insertItem calls the base addItemAt directly, so the override below, which calls insertItem,
     * does not call itself.
     */
    public void insertItem(int position, PrescriptionSubItem item) {
        super.addItemAt(position, item);
    }

    @Override
    public void convert(BaseViewHolder holder, PrescriptionSubItem data, int position, int type) {
        bindPrescription(holder, data, position, type);
    }

    @Override
    public void addItemAt(int index, PrescriptionSubItem data) {
        insertItem(index, data);
    }
}
