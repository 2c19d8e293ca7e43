/*
 * Shows a list of OrganizeDataList rows in a RecyclerView and remembers the row tapped last.
 * setupViews creates the adapter with no data, so updateData can only be called after the views
 * are set up. Each tap marks only the tapped row selected, clears the others, and stores its
 * position for getSelectedPosition.
 */
package com.syrotix.baou.widget.dialog;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.AddDataAdapter;
import com.syrotix.baou.bean.OrganizeDataList;
import com.syrotix.baou.widget.dialog.base.PDialog;

import java.util.List;

public class AddDataListDialog extends PDialog {

    private AddDataAdapter adapter;
    /**
     * Null until the first tap, then the adapter position of the row tapped last.
     */
    private Integer selectedPosition;

    public void updateData(List<OrganizeDataList> data) {
        adapter.replaceAll(data);
    }

    @Override
    protected void setupViews(View view) {
        RecyclerView recyclerView = getViewHelper().findView(R.id.rv_date_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AddDataAdapter(getContext(), null, R.layout.item_add_data);
        // Tapping row 2 of four marks rows 0, 1 and 3 unselected and row 2 selected, then redraws
        // the whole list so the old highlight disappears.
        adapter.setOnItemClickListener((holder, position, item) -> {
            selectedPosition = position;
            for (int i = 0; i < adapter.getDataCount2(); i++) {
                adapter.getData().get(i).setSelected(i == position);
            }
            adapter.notifyDataSetChanged();
        });
        recyclerView.setAdapter(adapter);
        super.setupViews(view);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_door_test_time_dialog;
    }

    public Integer getSelectedPosition() {
        return selectedPosition;
    }


    public static class Factory extends PDialog.PDialogBuilder {

        public Factory(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        protected PDialog createDialog() {
            return newDialog();
        }

        /**
         * Its return type is this class, so a subclass of Factory can override it to supply
         * another dialog while createDialog stays the same.
         */
        protected AddDataListDialog newDialog() {
            return new AddDataListDialog();
        }

    }

    public static class Builder extends Factory {
        public Builder(FragmentManager fragmentManager) { super(fragmentManager); }
    }
}
