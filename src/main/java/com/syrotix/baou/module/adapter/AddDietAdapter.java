/*
 * Adapter for editable diet rows. Each row puts a food name and a weight into two EditTexts and
 * copies later edits back into the DietPlan at its position through a TextWatcher. The current
 * watcher is kept as a view tag, so a rebind can detach it before setting new text. A click on the
 * delete icon goes to the item child click listener.
 */
package com.syrotix.baou.module.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.module.ketone.dialog.AddDietPlanDialog;

import java.util.List;

/**
 * 添加饮食
 */
public class AddDietAdapter extends BaseRvAdapter<AddDietPlanDialog.DietPlan> {
    public AddDietAdapter(Context context, List<AddDietPlanDialog.DietPlan> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void convert(BaseViewHolder holder, AddDietPlanDialog.DietPlan data, int position, int type) {
        EditText etFoodName = holder.getView(R.id.diet_food_name);
        EditText etFoodWeight = holder.getView(R.id.diet_food_weight);
        ImageView deleteIcon = holder.getView(R.id.diet_delete);
        // Watchers are detached before setText because setText fires them. If they stayed
        // attached, a recycled row would copy this item's text into the item at its earlier
        // position. The tag key is the field's own view id, as set at the end of convert.
        Object oldNameWatcher = etFoodName.getTag(R.id.diet_food_name);
        if (oldNameWatcher instanceof TextWatcher) {
            etFoodName.removeTextChangedListener((TextWatcher) oldNameWatcher);
        }
        Object oldWeightWatcher = etFoodWeight.getTag(R.id.diet_food_weight);
        if (oldWeightWatcher instanceof TextWatcher) {
            etFoodWeight.removeTextChangedListener((TextWatcher) oldWeightWatcher);
        }

        // A null item clears both fields.
        if (data == null) {
            etFoodName.setText("");
            etFoodWeight.setText("");
        } else {
            etFoodName .setText(data.getFoodName());
            etFoodWeight.setText(data.getFoodWeight());
        }

        // On row 0 the icon is INVISIBLE rather than GONE, so the row keeps its layout but the
        // first entry cannot be deleted from its icon.
        if (position == 0) {
            deleteIcon.setVisibility(View.INVISIBLE);
        } else {
            deleteIcon.setVisibility(View.VISIBLE);
        }
        deleteIcon.setOnClickListener(v -> {
            if (onItemChildClickListener != null) {
                onItemChildClickListener.onItemChildClick(v, holder, position, data);
            }
        });

        // New watchers are added only after the text is set, so filling the fields does not echo
        // back into the item. Type 1 marks the name field and type 2 the weight field.
        DietTextWatcher nameWatcher = new DietTextWatcher(1, position);
        etFoodName.addTextChangedListener(nameWatcher);
        etFoodName.setTag(R.id.diet_food_name, nameWatcher);
        DietTextWatcher weightWatcher = new DietTextWatcher(2, position);
        etFoodWeight.addTextChangedListener(weightWatcher);
        etFoodWeight.setTag(R.id.diet_food_weight, weightWatcher);
    }

    private class DietTextWatcher implements TextWatcher {

        private int inputType;
        private int position;

        DietTextWatcher(int inputType, int position) {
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
            // Empty text is skipped, so clearing a field leaves the last non-empty value in the
            // item. Any other inputType does nothing.
            switch (inputType) {
                case 1:
                    if (!TextUtils.isEmpty(s.toString())) {
                        getItem(position).setFoodName(s.toString());
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(s.toString())) {
                        getItem(position).setFoodWeight(s.toString());
                    }
                    break;
            }
        }
    }
}
