/*
 * A dialog for editing a list of diet plan rows (food name and weight) shown in a vertical
 * RecyclerView backed by AddDietAdapter. The list starts with one blank row, the add view appends
 * another blank row, and a click on a row's delete child removes that row. Callers read the
 * current rows through getDietPlans(), which returns the adapter's data rather than the dietPlans
 * field. The builder follows the same create()/build() pattern as the other PDialog builders.
 */
package com.syrotix.baou.module.ketone.dialog;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syrotix.baou.R;
import com.syrotix.baou.module.adapter.AddDietAdapter;
import com.syrotix.baou.widget.dialog.base.PDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加饮食计划
 */

public class AddDietPlanDialog extends PDialog {

    private AddDietAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Seed list handed to the adapter in initAdapter(); later adds and removes go through the
     * adapter.
     */
    List<DietPlan> dietPlans = new ArrayList<>();

    @Override
    protected void onInitView(View v) {
        super.onInitView(v);

        // recyclerView must be assigned before initAdapter(), which calls setAdapter on it.
        recyclerView = v.findViewById(R.id.rv_list);
        TextView addView = v.findViewById(R.id.add_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Must run before the listeners below, since both of them use adapter and it is null until
        // this call.
        initAdapter();
        addView.setOnClickListener(view -> {
            DietPlan dietPlan = new DietPlan();
            adapter.addItem(dietPlan);
        });

        // pos is the adapter position of the clicked row, so removeItem drops exactly that row;
        // other child ids are ignored.
        adapter.setOnItemChildClickListener((view, viewHolder, pos, item) -> {
                    if (view.getId() == R.id.diet_delete) {
                        adapter.removeItem(pos);
                    }
                }
        );
    }

    private void initAdapter() {
        // One empty row is added so the dialog never opens with an empty list.
        dietPlans.add(new DietPlan());
        adapter = new AddDietAdapter(getContext(), dietPlans, R.layout.item_add_diet);
        recyclerView.setAdapter(adapter);
    }

    public List<DietPlan> getDietPlans() {
        // Returns the adapter's list, which reflects every add and delete made in the dialog.
        return adapter.getData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_add_diet_plan_dialog;
    }

    public static class DietPlanDialogBuilder extends PDialogBuilder {

        @Override
        protected PDialog build() {
            return create();
        }

        public DietPlanDialogBuilder(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        protected AddDietPlanDialog create() {
            return new AddDietPlanDialog();
        }
    }

    /**
     * One editable row; both fields are null until set, and toString prints them as null in that
     * case.
     */
    public class DietPlan {

        private String foodName;
        private String foodWeight;

        public String getFoodName() {
            return foodName;
        }

        public void setFoodName(String foodName) {
            this.foodName = foodName;
        }

        public String getFoodWeight() {
            return foodWeight;
        }

        public void setFoodWeight(String foodWeight) {
            this.foodWeight = foodWeight;
        }

        @Override
        public String toString() {
            return "DietPlan{" +
                    "foodName='" + foodName + '\'' +
                    ", foodWeight='" + foodWeight + '\'' +
                    '}';
        }
    }
}
