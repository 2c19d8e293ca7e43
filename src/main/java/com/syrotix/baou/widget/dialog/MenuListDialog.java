/*
 * Shows a list of MenuItem rows with an optional icon and check mark, and forwards row clicks to a
 * caller's listener together with the dialog itself. The adapter is created in setupViews, so
 * setOnItemClickListener, addItems and setItems take effect only after that; before it they return
 * without doing anything. The private adapter draws each row from the showIcon and showCheck flags
 * and from the item's icon, text and selected state.
 */
package com.syrotix.baou.widget.dialog;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.bean.MenuItem;
import com.syrotix.baou.helper.util.DividerFactory;
import com.syrotix.baou.widget.dialog.base.PDialog;

import java.util.List;

public class MenuListDialog extends PDialog {

    private MenuListAdapter adapter;
    private boolean showIcon;
    private boolean showCheck;

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_menu_list_dialog;
    }

    @Override
    protected void setupViews(View rootView) {
        RecyclerView listView = getViewHelper().getView(R.id.rv_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.addItemDecoration(DividerFactory.createDivider(getContext()));
        adapter = new MenuListAdapter(getContext(), null, R.layout.item_menu);
        listView.setAdapter(adapter);
        super.setupViews(rootView);
    }

    /**
     * Wraps the caller's listener so it also receives the dialog, letting it dismiss the dialog or
     * update the list; a null listener makes clicks do nothing.
     */
    public void setOnItemClickListener(MenuItemClickListener listener) {
        if (adapter != null) {
            adapter.setOnItemClickListener((holder, position, item) -> {
                if (listener != null) {
                    listener.onItemClick(MenuListDialog.this, holder, position, item);
                }
            });
        }
    }

    /**
     * Affects rows bound after this call, because the adapter is not notified here.
     */
    public MenuListDialog setCheckable(boolean checkable) {
        this.showCheck = checkable;
        return this;
    }

    /**
     * addItems appends to the current rows, while setItems below replaces them all.
     */
    public MenuListDialog addItems(List<MenuItem> items) {
        if (adapter != null) {
            adapter.addAll(items);
        }
        return this;
    }

    public MenuListDialog setItems(List<MenuItem> items) {
        if (adapter != null) {
            adapter.replaceAll(items);
        }
        return this;
    }

    public static class MenuListDialogBuilder extends PDialog.PDialogBuilder {

        public MenuListDialogBuilder(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        protected PDialog createDialog() {
            return newDialog();
        }

        protected MenuListDialog newDialog() {
            return new MenuListDialog();
        }
    }

    public interface MenuItemClickListener {
        void onItemClick(MenuListDialog dialog, BaseViewHolder holder, int position, MenuItem data);
    }

    /**
     * An inner class so that convert can read the dialog's showIcon and showCheck flags on every
     * bind.
     */
    private class MenuListAdapter extends BaseRvAdapter<MenuItem> {
        MenuListAdapter(Context context, List<MenuItem> datas, int layoutResId) {
            super(context, datas, layoutResId);
        }

        @Override
        public void convert(BaseViewHolder holder, MenuItem item, int position, int viewType) {
            // The icon is shown and set from the item only when showIcon is true; otherwise it is
            // GONE.
            if (showIcon) {
                holder.setVisibility(R.id.iv_menu_icon, View.VISIBLE)
                        .setImageResource(R.id.iv_menu_icon, item.getIcon());
            } else {
                holder.setVisibility(R.id.iv_menu_icon, View.GONE);
            }

            // The check shows only when the dialog is checkable and the item is selected; if
            // either is false it is GONE and takes no space.
            holder.setVisibility(R.id.iv_check, showCheck && item.isSelected() ? View.VISIBLE : View.GONE);

            // Every row gets the same text size, 16.
            holder.setText(R.id.tv_menu_text, item.getText()).setTextSize(R.id.tv_menu_text, 16);
        }
    }

    /**
     * Factory and MenuListBuilder are extra names for the same builder, with no added behaviour.
     */
    public static class Factory extends MenuListDialogBuilder {
        public Factory(FragmentManager fragmentManager) { super(fragmentManager); }
    }

    public static class MenuListBuilder extends MenuListDialogBuilder {
        public MenuListBuilder(FragmentManager fragmentManager) { super(fragmentManager); }
    }
}
