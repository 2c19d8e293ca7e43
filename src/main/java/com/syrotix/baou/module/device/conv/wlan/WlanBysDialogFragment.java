/*
 * Deprecated dialog that scans for WiFi access points for three seconds and lets the user pick one
 * to connect. onCreateView builds the scanner and a main-looper handler; onViewCreated gives the
 * handler a weak link to the list adapter and starts the scan, and results reach the adapter as a
 * message on the main thread. Tapping an entry shows its SSID in a toast, asks the scanner to
 * connect with the callback from setCallback, and closes the dialog; onDestroyView releases the
 * scanner.
 */
package com.syrotix.baou.module.device.conv.wlan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syrotix.baou.R;

import java.lang.ref.WeakReference;
import java.util.List;

@Deprecated
public class WlanBysDialogFragment extends DialogFragment {

    private ConnectCallback callback;
    private ScanHandler handler;
    private WifiScanController scanner;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog_MinWidth);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_scan_wlan, container, false);
        // Must exist before onViewCreated, where startScan and the click handler use it.
        scanner = new WifiScanner(getContext(), "BYS");
        // Starts with no adapter, so a message handled before setAdapterRef would find null and be
        // dropped.
        handler = new ScanHandler(null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvMsg = ((TextView) view.findViewById(R.id.message));
        tvMsg.setText("扫描到以下可用设备AP，点击AP名称以继续");

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        WifiDeviceAdapter adapter = new WifiDeviceAdapter(null);
        recyclerView.setAdapter(adapter);
        // Linked before startScan so the first result has an adapter to go to.
        handler.setAdapterRef(new WeakReference<>(adapter));
        startScan();

        adapter.setOnItemClickListener((itemView, position, item) -> {
            Toast.makeText(
                    getContext(),
                    item.getSsid(),
                    Toast.LENGTH_SHORT
            ).show();
            // callback is whatever setCallback stored, or null if it was never called.
            scanner.connect(item, callback);
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.button2).setVisibility(View.GONE);
        view.findViewById(R.id.button3).setOnClickListener(v -> dismissAllowingStateLoss());
    }

    public void setCallback(ConnectCallback callback) {
        this.callback = callback;
    }

    private void startScan() {
        scanner.scan(3000L, new ScanCallback() {
            @Override
            public void onScanResult(List<WifiItem> items) {
                // Message code 1 carries the list; posting it makes handleMessage run setItems on
                // the main thread whichever thread delivers the result.
                handler.obtainMessage(1, items).sendToTarget();
            }
        });
    }

    /**
     * Static and holding the adapter only weakly, so a result arriving after the view is gone
     * neither keeps the adapter alive nor updates it.
     */
    private static class ScanHandler extends Handler {
        private WeakReference<WifiDeviceAdapter> adapterRef;

        private ScanHandler(WifiDeviceAdapter adapter) {
            super(Looper.getMainLooper());
            adapterRef = new WeakReference<>(adapter);
        }

        void setAdapterRef(WeakReference<WifiDeviceAdapter> adapterRef) {
            this.adapterRef = adapterRef;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    WifiDeviceAdapter adapter = adapterRef.get();
                    if (adapter != null) {
                        adapter.setItems((List<WifiItem>) msg.obj);
                    }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (scanner != null) {
            scanner.release();
        }
    }
}
