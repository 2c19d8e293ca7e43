/*
 * Lets the user pick any number of six fixed day periods from a list, with an all-day row that
 * toggles every period at once. The adapter tracks each item's selected flag and draws its check
 * mark. The dialog mirrors the choice in selectedPeriods. Both the all-day click handler and the
 * per-item listener keep allSelected and the all-day check icon in step with that list.
 */
package com.syrotix.baou.widget.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseSelectAdapterDeprecated;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.bean.TimePeriodBean;
import com.syrotix.baou.helper.util.DividerFactory;
import com.syrotix.baou.widget.dialog.base.PDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectTimePeriodDialog extends PDialog {

    private ImageView doneIcon;
    private TimePeriodAdapter adapter;
    /**
     * Beans in the order they were picked; comparing its size with the item count decides the
     * all-day state.
     */
    private List<TimePeriodBean> selectedPeriods = new ArrayList<>();
    /**
     * True while every period is selected; it decides whether a click on the all-day row selects
     * or clears everything.
     */
    private boolean allSelected;

    @Override
    protected void setupViews(View root) {

        RecyclerView listView = getViewHelper().getView(R.id.rv_list);

        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.addItemDecoration(DividerFactory.createDivider(getContext()));

        // Six periods with codes 1 to 6, held in a fixed-size list backed by the array.
        List<TimePeriodBean> periods = Arrays.asList(
                new TimePeriodBean("早上", 1), new TimePeriodBean("上午", 2),
                new TimePeriodBean("中午", 3), new TimePeriodBean("下午", 4),
                new TimePeriodBean("晚上", 5), new TimePeriodBean("半夜", 6)
        );

        adapter = new TimePeriodAdapter(getContext(), periods, R.layout.item_normal_list);

        listView.setAdapter(adapter);

        RelativeLayout allDayLayout = getViewHelper().getView(R.id.rl_all_day);
        doneIcon = getViewHelper().getView(R.id.iv_done);
        // The selection list is cleared first and then either refilled with every item or left
        // empty, so a toggle never leaves duplicates. The adapter is redrawn afterwards to show
        // the new check marks.
        allDayLayout.setOnClickListener((v) -> {
            selectedPeriods.clear();
            if (allSelected) {
                adapter.clearSelection();
                doneIcon.setVisibility(View.INVISIBLE);
            } else {
                adapter.selectAll();
                doneIcon.setVisibility(View.VISIBLE);
                selectedPeriods.addAll(adapter.getData());
            }
            allSelected = !allSelected;
            adapter.notifyDataSetChanged();
        });

        adapter.setSelectMode(2);

        adapter.configureItemAnimator(listView);

        adapter.setLongClickSelectable(false);
        adapter.setItemSelectedListener(new BaseSelectAdapterDeprecated.ItemSelectedListener<TimePeriodBean>() {
            @Override
            public void onItemSelected(BaseViewHolder holder, int position, boolean selected, TimePeriodBean bean) {
                if (selected) {
                    selectedPeriods.add(bean);
                } else {
                    selectedPeriods.remove(bean);
                }
                if (selectedPeriods.size() == adapter.getItemCount()) {
                    allSelected = true;
                    doneIcon.setVisibility(View.VISIBLE);
                } else if (allSelected && selectedPeriods.size() < adapter.getItemCount()) {
                    allSelected = false;
                    doneIcon.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAllDeselected() {

            }
        });

        super.setupViews(root);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_select_time_period_dialog;
    }

    /**
     * Binds each period's label and shows the done icon only for items whose selected flag is set.
     */
    private class TimePeriodAdapter extends BaseSelectAdapterDeprecated<TimePeriodBean> {

        public TimePeriodAdapter(Context context, List<TimePeriodBean> data, int layoutResId) {
            super(context, data, layoutResId);
        }

        @Override
        public void convert(BaseViewHolder holder, TimePeriodBean item, int position, int viewType) {
            holder.setText(R.id.tv_text, item.getTimePeriodStr())
                    .setVisibility(R.id.iv_done, item.isSelected() ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
