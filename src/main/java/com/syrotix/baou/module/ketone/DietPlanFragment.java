/*
 * Shows a diet-plan list in a sheet with a close menu. initView styles the title bar when there is
 * one, gives the RecyclerView a vertical linear layout and attaches a DietPlanAdapter over a fixed
 * list of strings. The adapter also gets the row layout and the fragment manager.
 */
package com.syrotix.baou.module.ketone;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.module.ketone.adapter.DietPlanAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 饮食计划
 */
public class DietPlanFragment extends SupportFragment {
    @BindView(R.id.rv_diet_list)
    RecyclerView rvDietList;
    DietPlanAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_st_diet_plan;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_close;
    }

    protected boolean isShowBack() {
        return false;
    }

    @Override
    protected void initView() {
        if (getTitleBar() != null) {
            getTitleBar().setBackgroundColor(ContextCompat.getColor(context, R.color.black_p30));
            getTitleBar().getToolbar().setBackgroundResource(R.drawable.shape_sheet_bg_round_white);
        }
        rvDietList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list holds "1", "2" and "2"; the repeated value is still passed as its own entry, so
        // the adapter receives three items.
        List<String>  list = new ArrayList<>();
        list.add("1");
        list.add("2");
        list.add("2");
        // The adapter is created only after the layout manager is set, and the same instance is
        // kept in the field.
        adapter = new DietPlanAdapter(context, list,R.layout.item_diet_plan, getFragmentManager());
        rvDietList.setAdapter(adapter);
    }

    @Override
    protected void initData2() {
        super.initData2();

    }
}
