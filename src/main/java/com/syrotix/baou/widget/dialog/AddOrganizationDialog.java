/*
 * Shows a LoopView wheel filled from the items list. The wheel is found and styled in setupViews
 * before PDialog's own setup runs. Both are instance fields, so declaring wheelView below
 * setupViews has no effect on it.
 */
package com.syrotix.baou.widget.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.widget.dialog.base.PDialog;
import com.weigan.loopview.LoopView;

import java.util.ArrayList;
import java.util.List;

public class AddOrganizationDialog extends PDialog {

    List<String> items = new ArrayList<>();

    @Override
    protected void setupViews(View view) {
        wheelView = getViewHelper().findView(R.id.loopView);
        wheelView.setTextSize(14);
        wheelView.setCenterTextColor(AppResources.getColor(R.color.color_selected_color));
        wheelView.b();
        wheelView.setItems(items);
        super.setupViews(view);
    }

    LoopView wheelView;

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_wheel_dialog;
    }

    /**
     * Creates the dialog directly in createDialog, with no newDialog method for a subclass to
     * override.
     */
    public static class AddOrganizationDialogBuilder extends PDialog.PDialogBuilder {
        public AddOrganizationDialogBuilder(FragmentManager fragmentManager) { super(fragmentManager); }

        @Override
        protected PDialog createDialog() { return new AddOrganizationDialog(); }
    }
}
