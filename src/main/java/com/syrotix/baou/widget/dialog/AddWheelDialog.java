/*
 * Shows a LoopView wheel listing each TestWay's detection name and reports the chosen index.
 * setData only fills items, and setupViews hands that list to the wheel, so the names set before
 * the views exist are the ones passed in.
 */
package com.syrotix.baou.widget.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.bean.TestWay;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.widget.dialog.base.PDialog;
import com.weigan.loopview.LoopView;

import java.util.ArrayList;
import java.util.List;

public class AddWheelDialog extends PDialog {

    List<String> items = new ArrayList<>();

    /**
     * Each name is appended in list order, so wheel index i matches data.get(i) as long as items
     * started empty.
     */
    public void setData(List<TestWay> data) {
        for (TestWay bean : data) {
            items.add(bean.getDetectionName());
        }
    }

    LoopView wheelView;

    @Override
    protected void setupViews(View view) {
        wheelView = getViewHelper().findView(R.id.loopView);
        wheelView.setTextSize(14);
        wheelView.setCenterTextColor(AppResources.getColor(R.color.color_selected_color));
        wheelView.b();
        wheelView.setItems(items);
        super.setupViews(view);
    }

    /**
     * Index into the list given to setData, read from the wheel; valid only after setupViews.
     */
    public int getSelectedIndex() {
        return wheelView.getSelectedItem();
    }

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

        protected AddWheelDialog newDialog() {
            return new AddWheelDialog();
        }

    }

    public static class Builder extends Factory {
        public Builder(FragmentManager fragmentManager) { super(fragmentManager); }
    }
}
