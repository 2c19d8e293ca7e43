/*
 * Edits a list of prescription lines, each with a drug name, a unit and three dose fields
 * (morning, afternoon, evening). On each bind the old TextWatchers are removed from the recycled
 * EditTexts, the row is filled in, and new watchers for this position are attached. Each watcher
 * writes parsed text back into the bean at its position as a BigDecimal, so the adapter's list
 * holds the edited doses. Taps on the drug name or the dose area go to the item-child click
 * listener.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.bean.PrescriptionSubItem;
import com.syrotix.baou.helper.util.AppResources;

import java.math.BigDecimal;
import java.util.List;

public class AddPrescriptionsAdapter extends BaseRvAdapter<PrescriptionSubItem> {
    public AddPrescriptionsAdapter(Context context, List<PrescriptionSubItem> mData, int layoutId) {
        super(context, mData, layoutId);
    }

    @Override

    public void bindItem(BaseViewHolder holder, PrescriptionSubItem bean, int position, int layoutId) {
        EditText etMorning = holder.getView(R.id.et_morning);

        EditText etAfternoon = holder.getView(R.id.et_afternoon);

        EditText etEvening = holder.getView(R.id.et_evening);

        // Watchers must come off before the fields are cleared below; otherwise setText("") would
        // fire the previous row's watchers and write zero into that row's bean.
        removeParamWatcher(etMorning);
        removeParamWatcher(etAfternoon);
        removeParamWatcher(etEvening);

        String drugName;
        Integer morning;
        Integer afternoon;
        Integer evening;

        if (bean != null) {

            drugName = bean.getDrugName();

            // Null doses show as 0, and intValue drops any fraction, so a stored 1.5 appears as
            // the hint "1".
            morning = bean.getMorning() == null ? 0 : bean.getMorning().intValue();
            afternoon = bean.getAfternoon() == null ? 0 : bean.getAfternoon().intValue();
            evening = bean.getEvening() == null ? 0 : bean.getEvening().intValue();

            // With no drug chosen, the placeholder text is shown in light grey and all three
            // fields are emptied, with blank hints.
            if (TextUtils.isEmpty(drugName)) {
                holder.setText(R.id.tv_input_drug_name, "请选择药品名称")
                        .setTextColor(R.id.tv_input_drug_name, AppResources.getColor(R.color.colorGrayccc));
                etMorning.setText("");
                etAfternoon.setText("");
                etEvening.setText("");

                etMorning.setHint("");
                etAfternoon.setHint("");
                etEvening.setHint("");

            } else {
                //输入框可编辑
                etMorning.setEnabled(true);
                etAfternoon.setEnabled(true);
                etEvening.setEnabled(true);

                // Unit 1 shows mg and 2 shows ml; any other value leaves tv_unit with whatever
                // text it already had.
                if(bean.getUnit() == 1){
                    holder.setText(R.id.tv_unit,"mg");
                }else if(bean.getUnit() == 2){
                    holder.setText(R.id.tv_unit,"ml");
                }
                holder.setText(R.id.tv_input_drug_name, drugName)
                        .setTextColor(R.id.tv_input_drug_name, AppResources.getColor(R.color.colorGray333));

                // Stored doses appear only as hints, so a field the user has not typed in keeps
                // empty text and never triggers a write-back.
                etMorning.setHint(String.valueOf(morning));
                etAfternoon.setHint(String.valueOf(afternoon));
                etEvening.setHint(String.valueOf(evening));
            }

            // The numbers 1, 2 and 3 choose morning, afternoon and evening in afterTextChanged;
            // they are attached after the text is set, so binding itself writes nothing back.
            setParamWatcher(etMorning, new PrescriptionParamWatcher(1, position));
            setParamWatcher(etAfternoon, new PrescriptionParamWatcher(2, position));
            setParamWatcher(etEvening, new PrescriptionParamWatcher(3, position));

            // Both the drug-name label and the dose area report to the same child listener; the
            // clicked view v tells them apart.
            holder.setOnClickListener(R.id.tv_input_drug_name, v -> {
                if (onItemChildClickListener != null) {
                    onItemChildClickListener.onItemChildClick(v, holder, position, bean);
                }
            }).setOnClickListener(R.id.ll_input_drug_params, v -> {
                if (onItemChildClickListener != null) {
                    onItemChildClickListener.onItemChildClick(v, holder, position, bean);
                }
            });
        }

    }

    /**
     * Every field uses R.id.et_morning as its tag key; tags are stored per view, so the three
     * EditTexts do not overwrite each other's watcher.
     */
    private static void removeParamWatcher(EditText editText) {
        Object old = editText.getTag(R.id.et_morning);
        if (old instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) old);
        }
    }

    /**
     * The watcher is stored in the tag before it is added, so the next bind can find it and remove
     * it.
     */
    private static void setParamWatcher(EditText editText, TextWatcher watcher) {
        editText.setTag(R.id.et_morning, watcher);
        editText.addTextChangedListener(watcher);
    }

    /**
     * A non-static inner class, so it can reach the adapter's getItem and write into the live
     * list.
     */
    private class PrescriptionParamWatcher implements TextWatcher {
        private int paramType;
        private int position;

        PrescriptionParamWatcher(int paramType, int position) {
            this.paramType = paramType;
            this.position = position;

        }


        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {


            // The position is fixed at bind time, so each edit goes to whatever item sits at that
            // index in the list when the text changes.
            switch (paramType) {
                case 1:
                    getItem(position).setMorning(parseAmount(editable));
                    break;
                case 2:
                    getItem(position).setAfternoon(parseAmount(editable));
                    break;
                case 3:
                    getItem(position).setEvening(parseAmount(editable));
                    break;
            }
        }

        /**
         * Empty text gives zero, and non-numeric text, such as a lone decimal point or minus sign,
         * also gives zero. new BigDecimal(double) keeps the exact binary value, so 0.1 is
         * not stored as exactly 0.1.
         */
        BigDecimal parseAmount(Editable editable) {
            try {
                // Double.parseDouble also accepts text such as "Infinity", but new BigDecimal
                // rejects it with NumberFormatException, so it falls through to zero as well.
                return TextUtils.isEmpty(editable) ? new BigDecimal(0) : new BigDecimal(Double.parseDouble(editable.toString()));
            } catch (NumberFormatException e) {
                return new BigDecimal(0);
            }
        }
    }

}
