/*
 * Builds a horizontal bar of text entries from the titles gathered from MenuItemBuilders and shows
 * it in a PopupWindow over an anchor. addItems appends titles, while setItems and its aliases
 * replace them. The bar's views are rebuilt from the current titles on each show, so changes made
 * while the bar is open appear only on the next show. A click dismisses the window first and then
 * calls the listener with the entry's index as both position and id.
 */
package com.syrotix.baou.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrotix.baou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A small bar of actions (such as edit and delete) that pops up over a list row. A click on an
 * entry closes the bar and reports the entry's position.
 */
public class ActionPopup {

    public interface OnItemClickListener {
        void onItemClick(ActionPopup popup, View itemView, int position, long id);
    }

    private final Context context;
    /**
     * addAll copies the builders' entries into this list, so titles added to a builder later do
     * not reach the popup.
     */
    private final List<CharSequence> titles = new ArrayList<>();
    private final PopupWindow popupWindow;
    private OnItemClickListener itemClickListener;

    public ActionPopup(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        // The window background is transparent, so only the bar's own background drawable is seen.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setFocusable(true);
        // With focus and outside touches enabled, a touch outside the bar closes it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public ActionPopup addItems(MenuItemBuilder... items) {
        for (MenuItemBuilder item : items) {
            titles.addAll(item.getTitles());
        }
        return this;
    }

    public ActionPopup setItems(MenuItemBuilder... items) {
        titles.clear();
        return addItems(items);
    }

    public ActionPopup setMenuItems(MenuItemBuilder... items) {
        return setItems(items);
    }

    public ActionPopup setMenu(MenuItemBuilder... items) {
        return setItems(items);
    }

    public ActionPopup setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public ActionPopup setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
        return this;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Shows the bar centred on the point (x, y) of the anchor, just above it.
     */
    public void show(View anchor, int x, int y) {
        View content = buildContent();
        popupWindow.setContentView(content);
        // The popup has not been laid out yet, so the content is measured at its natural size to
        // get the width and height used to place it.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Left is the anchor's left plus x minus half the width, and top is the anchor's top plus
        // y minus the height, so the bar's bottom edge sits on y, centred on x. For example, an
        // anchor at (100, 400), with x 50, y 20 and a bar of 200 by 60, gives (50, 360).
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
                location[0] + x - content.getMeasuredWidth() / 2,
                location[1] + y - content.getMeasuredHeight());
    }

    public void showAt(View anchor, int x, int y) {
        show(anchor, x, y);
    }

    public void showAtAnchor(View anchor, int x, int y) {
        show(anchor, x, y);
    }

    private View buildContent() {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundResource(R.drawable.widgets_popup_bg);
        // Converts 12dp to pixels: at density 2 this is 24, giving each entry 24px of padding at
        // the sides and 12px at the top and bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        for (int i = 0; i < titles.size(); i++) {
            TextView item = new TextView(context);
            item.setText(titles.get(i));
            item.setTextColor(0xFFFFFFFF);
            item.setPadding(padding, padding / 2, padding, padding / 2);
            final int position = i;
            item.setOnClickListener(v -> {
                // The bar closes before the listener runs, so the listener already sees
                // isShowing() as false.
                popupWindow.dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(this, v, position, position);
                }
            });
            bar.addView(item);
        }
        return bar;
    }
}
