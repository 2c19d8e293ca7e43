/*
 * Shows a single wheel of dictionary item names and reports the chosen position. loadItems must
 * run before setupViews, because setupViews hands the collected names to the wheel only once.
 * getSelectedIndex then returns a position in the order the beans were given.
 */
package com.syrotix.baou.widget.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.model.response.DictionaryListResponse;
import com.syrotix.baou.widget.dialog.base.PDialog;
import com.weigan.loopview.LoopView;

import java.util.ArrayList;
import java.util.List;

public class MedicalHistoryTypeDialog extends PDialog {

    LoopView loopView;
    List<String> itemNames = new ArrayList<>();

    /**
     * Appends names without clearing the list, so repeated calls add to it.
     */
    public void loadItems(ArrayList<DictionaryListResponse.DictionaryBean> items) {
        for (DictionaryListResponse.DictionaryBean bean : items) {
            itemNames.add(bean.getName());
        }
    }

    @Override
    protected void setupViews(View rootView) {
        loopView = getViewHelper().getView(R.id.loopView);
        loopView.setTextSize(14);
        loopView.setCenterTextColor(AppResources.getColor(R.color.color_selected_color));
        loopView.b();
        // The wheel gets the names collected up to this point; names added later are not passed to
        // it here.
        loopView.setItems(itemNames);
        super.setupViews(rootView);
    }

    /**
     * A position in itemNames, which matches the index of the bean list passed to loadItems when
     * it was called only once.
     */
    public int getSelectedIndex() {
        return loopView.getSelectedItem();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_wheel_dialog;
    }

    public static class MedicalHistoryTypeDialogBuilder extends PDialog.PDialogBuilder {

        public MedicalHistoryTypeDialogBuilder(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        protected PDialog createDialog() {
            return newDialog();
        }

        protected MedicalHistoryTypeDialog newDialog() {
            return new MedicalHistoryTypeDialog();
        }
    }
}
