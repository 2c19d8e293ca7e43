/*
 * Bottom-sheet picker that scans for device access points for three seconds and lists them;
 * choosing one asks the scanner to connect with the callback from setCallback and hides the sheet.
 * The scanner and a main-looper handler are made in onCreateView, and onViewCreated links the
 * handler weakly to the adapter before starting the scan, so each result is posted as message 1
 * and applied on the main thread. The sheet opens collapsed in onStart, its close button hides it,
 * and onDestroyView releases the scanner.
 */
package com.syrotix.baou.module.device.conv.wlan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrotix.baou.R;
import com.syrotix.baou.widget.dialog.base.FullBottomSheetFragment;

import java.lang.ref.WeakReference;
import java.util.List;

public class WlanBysDialogSheetFragment extends FullBottomSheetFragment {

    private ConnectCallback callback;
    private ScanHandler handler;
    private WifiScanController scanner;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getBottomSheetBehavior can return null, so each place that changes the sheet state
        // checks it first.
        if (getBottomSheetBehavior() != null) {
            getBottomSheetBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_scan_bys_wlan, container, false);
        // Given BYS and BYC, the same two markers WiFiStateChangeReceiver looks for in a connected
        // SSID.
        scanner = new WifiScanner(getContext(), "BYS", "BYC");
        // The handler begins with a null adapter; setAdapterRef in onViewCreated fills it in
        // before the scan starts.
        handler = new ScanHandler(null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.title_close).setOnClickListener(v -> {
            if (getBottomSheetBehavior() != null) {
                getBottomSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        WifiDeviceAdapter adapter = new WifiDeviceAdapter(null);
        recyclerView.setAdapter(adapter);
        handler.setAdapterRef(new WeakReference<>(adapter));
        startScan();

        adapter.setOnItemClickListener((itemView, position, item) -> {
            // Connects first, then hides the sheet; the scanner itself is released later, in
            // onDestroyView.
            scanner.connect(item, callback);
            if (getBottomSheetBehavior() != null) {
                getBottomSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
    }

    public void setCallback(ConnectCallback callback) {
        this.callback = callback;
    }

    private void startScan() {
        scanner.scan(3000L, new ScanCallback() {
            @Override
            public void onScanResult(List<WifiItem> items) {
                handler.obtainMessage(1, items).sendToTarget();
            }
        });
    }

    /**
     * Static with a weak link, so a pending message cannot keep the fragment's adapter alive.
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
                    // Null once the adapter has been collected, in which case the result is
                    // dropped.
                    WifiDeviceAdapter adapter = adapterRef.get();
                    if (adapter != null) {
                        adapter.setItems((List<WifiItem>) msg.obj);
                    }
                    break;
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
