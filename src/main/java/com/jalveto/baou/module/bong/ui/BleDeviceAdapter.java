/*
 * Renders scanned BLE devices as RecyclerView rows, each with a name-and-MAC label, a connect
 * button and a progress indicator. Two adapter fields shape every row. selectedPosition marks the
 * one row that shows the progress bar instead of the button, and connectEnabled enables or greys
 * out all connect buttons at once. A button click goes to the OnConnectClickListener with the
 * row's current position, and the caller reports connection progress back through
 * setConnectingPosition, which redraws just the affected rows.
 */
package com.jalveto.baou.module.bong.ui;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.jalveto.baou.libs.common.ext.SimpleRecyclerAdapter;
import com.jalveto.baou.module.bong.R;

import java.util.List;

public class BleDeviceAdapter extends SimpleRecyclerAdapter<BleDevice> {

    private boolean connectEnabled;
    /**
     * -1 means no row is connecting; because this holds a single position, at most one row shows
     * the progress bar at a time.
     */
    private int selectedPosition = -1;

    private OnConnectClickListener listener;

    public BleDeviceAdapter(Context context, List<BleDevice> data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_ble_scan_result;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, BleDevice item) {
        holder.itemView.setTag(item.getMac());
        // Bind the device name
        bindDeviceName(holder, item);
        // Bind progressBar and button
        View pb = holder.getView(R.id.pb);
        TextView btn_connect = (TextView) holder.getView(R.id.btn_connect);
        // Rows are recycled, so both branches set the visibility of both views; otherwise a reused
        // row could keep the progress bar from an earlier binding.
        if (selectedPosition == position) {
            pb.setVisibility(View.VISIBLE);
            btn_connect.setVisibility(View.GONE);
        } else {
            btn_connect.setVisibility(View.VISIBLE);
            pb.setVisibility(View.GONE);
        }
        // Bind connect click listener
        btn_connect.setEnabled(connectEnabled);
        btn_connect.setTextColor(connectEnabled ? ContextCompat.getColor(context, R.color.colorPrimary) :
                ContextCompat.getColor(context, R.color.colorUnable));
        // getAdapterPosition is read when the click happens, not captured from the bound position,
        // so the reported position is still correct if rows moved after binding.
        btn_connect.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConnectClick(holder, holder.getAdapterPosition(), item);
            }
        });
    }

    /**
     * Set the connecting position
     *
     * @param position
     * @param isConnecting
     */
    public void setConnectingPosition(int position, boolean isConnecting) {
        // The given row and the row that was connecting before are redrawn.
        int previousPosition = selectedPosition;
        if (isConnecting) {
            selectedPosition = position;
        } else {
            selectedPosition = -1;
        }
        // Example: row 2 is connecting and setConnectingPosition(5, true) is called, so rows 2 and
        // 5 are redrawn; a later setConnectingPosition(5, false) clears the selection and redraws
        // only row 5.
        if (previousPosition != -1 && previousPosition != position) {
            notifyItemChanged(previousPosition);
        }
        notifyItemChanged(position);
    }

    /**
     * Set enable to connect
     *
     * @param enabled
     */
    public void setConnectEnabled(boolean enabled) {
        connectEnabled = enabled;
        // The whole list is rebound because every row's button state and color read this flag.
        notifyDataSetChanged();
    }

    private void bindDeviceName(BaseRecyclerViewHolder holder, BleDevice item) {
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        // A null or empty name shows the MAC alone; otherwise the text is "name : MAC".
        tv_name.setText(TextUtils.isEmpty(item.getName()) ?
                item.getMac() : item.getName() + " : " + item.getMac());

        // Bonded devices get colorText333 and all others get colorText666, so the two cases look
        // different.
        if (item.getDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
            tv_name.setTextColor(ContextCompat.getColor(context, R.color.colorText333));
        } else {
            tv_name.setTextColor(ContextCompat.getColor(context, R.color.colorText666));
        }
    }

    public interface OnConnectClickListener {
        void onConnectClick(BaseRecyclerViewHolder holder, int position, BleDevice item);
    }

    public void setOnConnectClickListener(OnConnectClickListener l) {
        this.listener = l;
    }

}
