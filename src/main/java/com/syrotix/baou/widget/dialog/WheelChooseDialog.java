/*
 * Shows a scrolling wheel of string choices and reports the position the user stops on. Callers
 * fill the list with addItems, onInitView styles the wheel and hands it that list, and
 * getSelectedIndex reads the wheel afterwards. Items must therefore be added before the view is
 * built, and the index can be read only once the wheel exists.
 */
package com.syrotix.baou.widget.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.helper.util.ResUtils;
import com.syrotix.baou.widget.dialog.base.PDialog;
import com.weigan.loopview.LoopView;

import java.util.ArrayList;
import java.util.List;

public class WheelChooseDialog extends PDialog {
    List<String> items = new ArrayList<>();
    LoopView wheelView;

    /**
     * Appends to any items already added, so calling it twice keeps both batches in order.
     */
    public void addItems(List<String> list) {
        items.addAll(list);
    }

    @Override
    protected void onInitView(View view) {
        wheelView = getViewHolder().getView(R.id.loopView);
        wheelView.setTextSize(14f);
        wheelView.setCenterTextColor(ResUtils.getColor(R.color.color_selected_color));
        wheelView.b();
        wheelView.setItems(items);
        super.onInitView(view);
    }

    /**
     * Returns the wheel's selected position, which indexes into items, not the string itself.
     */
    public int getSelectedIndex() {
        return wheelView.getSelectedItem();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_wheel_dialog;
    }

    public static class Builder extends PDialog.PDialogBuilder {

        @Override
        protected PDialog build() {
            return create();
        }

        public Builder(FragmentManager m) {
            super(m);
        }

        protected WheelChooseDialog create() {
            return new WheelChooseDialog();
        }

    }
}
