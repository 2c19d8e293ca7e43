/*
 * connectingPosition holds the index of the marked row. setConnectingPosition, resetConnectState
 * and clear change it and redraw every row, and convert reads it to label that row's button.
 * addDevice keeps one row per address by scanning the whole list.
 */
package com.syrotix.baou.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The headbands found by a scan: name, address and a connect button (tv_connect, a child click).
 * The row being connected is marked until resetConnectState().
 */
public class HeadbandAdapter extends BaseRvAdapter<BluetoothDevice> {

    /**
     * An index into the list, with -1 meaning no row is marked; isConnecting checks only this
     * value.
     */
    private int connectingPosition = -1;

    public HeadbandAdapter(Context context, List<BluetoothDevice> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void convert(BaseViewHolder holder, BluetoothDevice item, int position, int viewType) {
        holder.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_mac, item.getAddress())
                .setText(R.id.tv_connect, position == connectingPosition ? "连接中" : "连接");
        holder.setOnClickListener(R.id.tv_connect, v -> {
            if (onItemChildClickListener != null) {
                // The position is read at click time rather than bind time, so a row shifted by
                // later inserts reports its current index.
                int pos = holder.getLayoutPosition();
                onItemChildClickListener.onItemChildClick(v, holder, pos, getItem(pos));
            }
        });
    }

    /** A device already listed (same address) is not added again. */
    public void addDevice(BluetoothDevice device) {
        for (BluetoothDevice item : getData()) {
            if (item.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        addItem(device);
    }

    public void setConnectingPosition(int position) {
        connectingPosition = position;
        notifyDataSetChanged();
    }

    public boolean isConnecting() {
        return connectingPosition != -1;
    }

    public void resetConnectState() {
        connectingPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        // The mark is reset before the rows are removed, so an old index cannot label a row that a
        // later scan adds at that position.
        connectingPosition = -1;
        super.clear();
    }
}
