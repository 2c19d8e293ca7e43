/*
 * Shows a LoopView wheel of dictionary names and reports the index the user stops on. setupViews
 * finds and styles the wheel, so setData, which pushes the names into it, must be called
 * afterwards. getSelectedItem reads the wheel's current index.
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

public class AddRecordTypeDialog extends PDialog {

    /**
     * Names are only appended, so calling setData twice shows the first call's names followed by
     * the second's.
     */
    List<String> items = new ArrayList<>();

    public void setData(List<DictionaryListResponse.DictionaryBean> data) {
        for (DictionaryListResponse.DictionaryBean bean : data) {
            items.add(bean.getName());
        }
        // Needs wheelView from setupViews.
        wheelView.setItems(items);
    }

    @Override
    protected void setupViews(View view) {
        wheelView = getViewHelper().findView(R.id.loopView);
        wheelView.setTextSize(14);
        wheelView.setCenterTextColor(AppResources.getColor(R.color.color_selected_color));
        wheelView.b();
        super.setupViews(view);
    }

    LoopView wheelView;

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_wheel_dialog;
    }

    public static class Factory extends PDialog.PDialogBuilder {

        public Factory(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        protected PDialog createDialog() {
            return newDialog();
        }

        protected AddRecordTypeDialog newDialog() {
            return new AddRecordTypeDialog();
        }

    }

    /**
     * Returns the index the wheel reports, boxed to Integer; it needs setupViews to have run.
     */
    public Integer getSelectedItem() {
        return wheelView.getSelectedItem();
    }

    public static class Builder extends Factory {
        public Builder(FragmentManager fragmentManager) { super(fragmentManager); }
    }
}
