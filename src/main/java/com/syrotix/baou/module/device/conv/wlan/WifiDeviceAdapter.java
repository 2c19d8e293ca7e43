/*
 * Shows a list of WifiItem entries in a RecyclerView, one row per item, with the SSID as text and
 * a connect control. onCreateViewHolder inflates a row, and onBindViewHolder fills it through
 * bindItem, which also wires the connect control to the listener given to setOnItemClickListener.
 * setItems replaces the whole list and redraws every row.
 */
package com.syrotix.baou.module.device.conv.wlan;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrotix.baou.R;

import java.util.ArrayList;
import java.util.List;

class WifiDeviceAdapter extends RecyclerView.Adapter<WifiDeviceAdapter.ItemViewHolder> {

    /**
     * Never null after construction, and may be the very list object the caller passed in, so
     * setItems changes that list too.
     */
    private List<WifiItem> items;

    @Override
    public void onBindViewHolder(@NonNull WifiDeviceAdapter.ItemViewHolder viewHolder, int i) {
        bindItem(viewHolder, i);
    }

    @NonNull
    @Override
    public WifiDeviceAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(viewGroup, viewType);
    }

    /**
     * A null argument becomes an empty list, so getItemCount and setItems can use items without a
     * null check.
     */
    WifiDeviceAdapter(List<WifiItem> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    @NonNull
    public ItemViewHolder createItemViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.item_wifi, viewGroup, false);
        return new ItemViewHolder(view);
    }

    public void bindItem(@NonNull ItemViewHolder viewHolder, int position) {
        WifiItem item = items.get(position);
        viewHolder.ssidText.setText(item.getSsid());
        // Rows whose state equals the connected label get a suffix and blue text; the else branch
        // resets the text to black because a recycled view can still carry blue from an earlier
        // row.
        if (item.getState().equals("已连接")) {
            viewHolder.ssidText.append(" - 当前连接");
            viewHolder.ssidText.setTextColor(Color.BLUE);
        }else {
            viewHolder.ssidText.setTextColor(Color.BLACK);
        }
        viewHolder.connectButton.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // position is taken at bind time, and item is the object bound with it.
                itemClickListener.onItemClick(v, position, item);
            }
        });
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView ssidText;
        TextView connectButton;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // The SSID text comes from the platform id text1 inside the item_wifi layout.
            ssidText = itemView.findViewById(android.R.id.text1);
            connectButton = itemView.findViewById(R.id.tv_connect);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Clears and refills in place instead of swapping the reference, then notifyDataSetChanged
     * rebinds all rows.
     */
    public void setItems(List<WifiItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(View itemView, int position, WifiItem item);
    }
}
