/*
 * Adapter behind a drop-down list of scanned Wi-Fi networks. It owns a list of WifiItem and shows
 * each one as a single-line row with its SSID. Row taps go to an ItemClickListener. setItems
 * replaces the list contents in place and then asks the list view to redraw.
 */
package com.syrotix.baou.module.device.conv.wlan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The SSID list of the WLAN dialog's drop-down (a ListPopupWindow): one row per network. */
class WifiListAdapter extends BaseAdapter {

    /**
     * Final and changed in place by setItems. When the constructor is given a list, that same list
     * object is held, so the caller's list is cleared and refilled along with it.
     */
    private final List<WifiItem> items;
    private ItemClickListener itemClickListener;

    WifiListAdapter(List<WifiItem> items) {
        // A null list becomes an empty one, so getCount and getView never touch null.
        this.items = items == null ? new ArrayList<>() : items;
    }

    public void setItems(List<WifiItem> items) {
        // Clears and refills the held list, then notifyDataSetChanged makes the attached list
        // redraw its rows.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public WifiItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; otherwise it inflates the platform's
        // simple_list_item_1, whose only TextView is android.R.id.text1.
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        WifiItem item = items.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.getSsid());
        // A fresh listener is set on every bind, so a recycled row reports its current position
        // and item. The field is read at click time, so a listener set after binding still takes
        // effect.
        view.setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.onItemClick(v, position, item);
        });
        return view;
    }

    public interface ItemClickListener {
        void onItemClick(View itemView, int position, WifiItem item);
    }
}
