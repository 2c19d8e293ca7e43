/*
 * Lists scanned BLE devices and lets the user connect to one at a time. Each row shows the name
 * and MAC, coloured by bond state, with a connect button. The single selected position swaps that
 * button for a progress indicator. Clicks go to the registered OnConnectClickListener, and
 * setSelected moves the selection while refreshing only the affected rows.
 */
package com.jalveto.baou.module.band.ui;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.jalveto.baou.libs.common.ext.SimpleRecyclerAdapter;
import com.jalveto.baou.module.band.R;

import java.util.List;

public class BleDeviceAdapter extends SimpleRecyclerAdapter<BleDevice> {
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;
    private OnConnectClickListener connectClickListener;

    public BleDeviceAdapter(Context context, List<BleDevice> items) {
        super(context, items);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_ble_scan_result;
    }

    @Override
    public void bindData(final BaseRecyclerViewHolder holder, final int position, final BleDevice device) {
        holder.itemView.setTag(device.getMac());
        bindName(holder, device);

        View progressBar = holder.getView(R.id.pb);
        View connectBtn = holder.getView(R.id.btn_connect);
        if (selectedPosition == position) {
            progressBar.setVisibility(View.VISIBLE);
            connectBtn.setVisibility(View.GONE);
        } else {
            connectBtn.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        connectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectClickListener != null) {
                    // getAdapterPosition gives the row's current position, which can differ from
                    // the bound position after later insertions.
                    connectClickListener.onConnectClick(holder, holder.getAdapterPosition(), device);
                }
            }
        });
    }

    @Override
    public void addItem(BleDevice item) {
        // Duplicates are dropped through items.contains, so a device already listed is not added
        // again; new devices go at the end.
        if (item != null && !items.contains(item)) {
            int index = items.size();
            items.add(index, item);
            notifyItemInserted(index);
        }
    }

    public void setSelected(int position, boolean selected) {
        int previousPosition = selectedPosition;
        if (selected) {
            this.selectedPosition = position;
        } else {
            this.selectedPosition = -1;
        }
        // Example: with row 2 selected, setSelected(5, true) refreshes rows 2 and 5, while
        // setSelected(2, false) clears the selection and refreshes only row 2.
        if (previousPosition != -1 && previousPosition != position) {
            notifyItemChanged(previousPosition);
        }
        notifyItemChanged(position);
    }

    private void bindName(BaseRecyclerViewHolder holder, BleDevice bleDevice) {
        TextView nameTV = (TextView) holder.getView(R.id.tv_name);
        // A device without a name shows only its MAC; otherwise the row reads "name : MAC".
        nameTV.setText(TextUtils.isEmpty(bleDevice.getName()) ? bleDevice.getMac() : bleDevice.getName() + " : " + bleDevice.getMac());
        // Bonded devices get colorText333, all others colorText666.
        if (bleDevice.getDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
            nameTV.setTextColor(ContextCompat.getColor(context, R.color.colorText333));
        } else {
            nameTV.setTextColor(ContextCompat.getColor(context, R.color.colorText666));
        }
    }

    public void setOnConnectClickListener(OnConnectClickListener listener) {
        this.connectClickListener = listener;
    }

    public interface OnConnectClickListener {
        void onConnectClick(BaseRecyclerViewHolder holder, int bleDevicePosition, BleDevice bleDevice);
    }
}
