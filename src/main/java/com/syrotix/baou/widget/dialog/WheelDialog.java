/*
 * Single wheel picker showing the strings in items, with size 14 text, the selected colour on the
 * centre item and no looping.
 */
package com.syrotix.baou.widget.dialog;

import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.widget.dialog.base.PDialog;
import com.weigan.loopview.LoopView;

import java.util.ArrayList;
import java.util.List;

public class WheelDialog extends PDialog {

    LoopView loopView;
    /**
     * Passed to the wheel in setupViews and empty unless something fills it before then.
     */
    List<String> items = new ArrayList<>();

    @Override
    protected void setupViews(View root) {
        loopView = getViewHelper().getView(R.id.loopView);
        loopView.setTextSize(14);
        loopView.setCenterTextColor(AppResources.getColor(R.color.color_selected_color));
        loopView.setNotLoop();
        loopView.setItems(items);

        super.setupViews(root);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_wheel_dialog;
    }

}
