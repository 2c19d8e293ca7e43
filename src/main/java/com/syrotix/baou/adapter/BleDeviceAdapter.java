package com.syrotix.baou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.common.service.BluetoothWearService;
import com.syrotix.baou.helper.BluetoothServiceHolder;

import java.util.List;

import fantasy.rqg.blemodule.scan.BleDevice;

/**
 * The wristbands found by a scan: name, address and a connect button (tv_connect, a child click).
 * One row at a time is marked as the one being connected; it counts as connecting while the
 * wear service reports "connecting".
 */
public class BleDeviceAdapter extends BaseRvAdapter<BleDevice> {

    private int connectingPosition = -1;

    public BleDeviceAdapter(Context context, List<BleDevice> data, int layoutId) {
        super(context, data, layoutId);
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
    }

    @Override
    protected void convert(BaseViewHolder holder, BleDevice item, int position, int viewType) {
        holder.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_mac, item.mac)
                .setText(R.id.tv_connect, position == connectingPosition ? "连接中" : "连接");
        holder.setOnClickListener(R.id.tv_connect, v -> {
            if (onItemChildClickListener != null) {
                int pos = holder.getLayoutPosition();
                onItemChildClickListener.onItemChildClick(v, holder, pos, getItem(pos));
            }
        });
    }

    public boolean containsDevice(BleDevice device) {
        for (BleDevice item : getData()) {
            if (item.mac.equals(device.mac)) {
                return true;
            }
        }
        return false;
    }

    public void addDevice(BleDevice device) {
        if (!containsDevice(device)) {
            addItem(device);
        }
    }

    public BleDevice getDevice(int position) {
        return getItem(position);
    }

    public void setConnectingPosition(int position) {
        connectingPosition = position;
        notifyDataSetChanged();
    }

    /** The marked row, or -1. */
    public int getConnectedPosition() {
        return connectingPosition;
    }

    public boolean isConnecting() {
        BluetoothWearService service = BluetoothServiceHolder.service;
        return connectingPosition != -1 && service != null
                && "connecting".equals(service.getConnectionState());
    }

    /** Empties the list and the mark. */
    public void reset() {
        connectingPosition = -1;
        clear();
    }
}
