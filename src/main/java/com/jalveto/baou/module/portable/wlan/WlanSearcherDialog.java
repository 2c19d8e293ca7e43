/*
 * Bottom dialog that lists nearby Wi-Fi networks whose SSID contains one of two marker substrings
 * and lets the user connect to one. A receiver registered in onViewCreated turns each scan-results
 * broadcast into a new list for a diffing adapter, and requests a scan whenever Wi-Fi becomes
 * enabled. After the permission request is granted, a scan runs at once and then every 10 seconds.
 * A connect button passes its item to WifiConnector with this dialog as callback, and the result
 * shows a toast and closes the dialog. onDestroyView unregisters the receiver and stops the timer.
 */
package com.jalveto.baou.module.portable.wlan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.recyclerview.extensions.ListAdapter;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import b.a.l;
import io.reactivex.disposables.Disposable;

import com.jalveto.baou.module.portable.R;
import com.jalveto.baou.module.portable.model.WifiItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import neu.common.wrapper.utils.PermissionRequester;

public class WlanSearcherDialog extends DialogFragment implements WifiConnector.ConnectCallback {
    private ScanResultAdapter adapter;
    private ScanResultReceiver scanReceiver;
    /**
     * Handle for the periodic scan timer; it stays null unless permission is granted and the Wi-Fi
     * service exists.
     */
    private Disposable scanDisposable;

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setWindowAnimations(R.style.BottomDialogAnim);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            // Full screen width, so the bottom-anchored dialog spans the display.
            lp.width = getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onConnectResult(String ssid, boolean connected) {
        if (connected) {
            Toast.makeText(getContext(), R.string.info_text_connect_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), R.string.info_text_connect_failed, Toast.LENGTH_SHORT).show();
        }
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        // Created here and registered in onViewCreated; onDestroyView unregisters this same
        // instance.
        scanReceiver = new ScanResultReceiver();
        return inflater.inflate(R.layout.dialog_wlan_searcher, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ScanResultAdapter(this);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.title_close).setOnClickListener(v -> dismiss());
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Registered before the permission answer, so a Wi-Fi-enabled broadcast requests a scan
        // even if periodic scanning never starts.
        view.getContext().registerReceiver(scanReceiver, filter);

        // Scanning starts only on grant; on refusal the dialog stays open with an empty list.
        PermissionRequester.with(this).request(granted -> {
            if (granted) {
                startScanning(view);
            } else {
                Toast.makeText(getContext(), R.string.info_no_permission_wifi, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void startScanning(@NonNull View view) {
        Context appContext = view.getContext().getApplicationContext();
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) return;
        // The first tick comes after 10 seconds, so the direct startScan below covers the first
        // scan. Each tick checks that the handle is still live before scanning.
        scanDisposable = l.interval(10, TimeUnit.SECONDS)
                .observeOn(b.a.a.b.a_2.a())
                .subscribe(aLong -> {
                    if (!scanDisposable.isDisposed()) {
                        wifiManager.startScan();
                    }
                });
        wifiManager.startScan();
    }

    @Override
    public void onDestroyView() {
        if (getContext() != null) {
            getContext().unregisterReceiver(scanReceiver);
        }
        // The receiver was unregistered just above, so no further scan results reach the adapter
        // once the timer stops.
        if (scanDisposable != null) scanDisposable.dispose();
        super.onDestroyView();
    }


    class ScanResultAdapter extends ListAdapter<WifiItem, ScanResultAdapter.ItemHolder> {
        private WifiConnector.ConnectCallback connectListener;

        private ScanResultAdapter(WifiConnector.ConnectCallback callback) {
            // Both checks use full equality, so an item whose equals result changes is handled as
            // one removal plus one insertion rather than an in-place update.
            super(new DiffUtil.ItemCallback<WifiItem>() {
                @Override
                public boolean areItemsTheSame(@NonNull WifiItem oldItem, @NonNull WifiItem newItem) {
                    return oldItem.equals(newItem);
                }

                @Override
                public boolean areContentsTheSame(@NonNull WifiItem oldItem, @NonNull WifiItem newItem) {
                    return oldItem.equals(newItem);
                }
            });
            this.connectListener = callback;
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new ItemHolder(inflater.inflate(R.layout.item_scan_wifi, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            WifiItem item = getItem(position);
            // Starts with the plain SSID; state 1 replaces it with the formatted connected text.
            holder.titleView.setText(item.getSsid());
            // State 2 hides the connect button with INVISIBLE rather than GONE, so the row keeps
            // its layout while the progress bar shows.
            switch (item.getState()) {
                case 1: // connected
                    holder.titleView.setText(String.format(getString(R.string.text_current_wifi_connected_format), item.getSsid()));
                    // Opaque blue marks the network that is currently connected.
                    holder.titleView.setTextColor(0xff0000ff);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.connectButton.setVisibility(View.VISIBLE);
                    break;
                case 2: // connecting
                    holder.titleView.setTextColor(0xff000000);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.connectButton.setVisibility(View.INVISIBLE);
                    break;
                default:
                    holder.titleView.setTextColor(0xff000000);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.connectButton.setVisibility(View.VISIBLE);
                    break;
            }
            // Creates a new WifiConnector on each tap and passes it the callback given to the
            // adapter's constructor.
            holder.connectButton.setOnClickListener(v -> new WifiConnector()
                    .connect(v.getContext(), item, this.connectListener));
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            TextView titleView, connectButton;
            ProgressBar progressBar;

            ItemHolder(@NonNull View itemView) {
                super(itemView);
                // The title uses the platform text1 id, so item_scan_wifi needs a TextView with
                // that id.
                titleView = itemView.findViewById(android.R.id.text1);
                connectButton = itemView.findViewById(R.id.tv_connect);
                progressBar = itemView.findViewById(R.id.progressBar);
            }
        }
    }

    class ScanResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Context appContext = context.getApplicationContext();
            WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                Toast.makeText(context.getApplicationContext(), R.string.info_unable_scan_wifi, Toast.LENGTH_SHORT).show();
                return;
            }
            String action = intent.getAction();
            // Only scan-results broadcasts change the list; a Wi-Fi-enabled event just requests a
            // scan, whose results arrive later as a scan-results broadcast.
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                List<ScanResult> scanResults = wifiManager.getScanResults();
                adapter.submitList(buildWifiItems(scanResults, wifiManager.getConnectionInfo()));
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // If the extra is missing, the default 0 never equals WIFI_STATE_ENABLED, so no
                // scan is requested.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    wifiManager.startScan();
                }
            }
        }

        private List<WifiItem> buildWifiItems(List<ScanResult> results, @Nullable WifiInfo current) {
            List<WifiItem> wifis = new ArrayList<>();
            for (ScanResult result : results) {
                // Scan SSIDs carry no quotes, so they are matched directly, while the connection
                // SSID has its quotes removed before comparison: a connection SSID reported as
                // "\"X\"" matches a scan result X and gets state 1.
                if (result.SSID.contains("BYC") || result.SSID.contains("BYS")) {
                    WifiItem item = new WifiItem();
                    item.setSsid(result.SSID);
                    item.setCapabilities(result.capabilities);
                    item.setLevel(result.level);
                    if (current != null) {
                        if (current.getSSID().replace("\"", "").equals(result.SSID)) {
                            item.setState(1);
                        } else {
                            item.setState(0);
                        }
                        // The MAC comes from the current connection info, so every item in one
                        // list gets the same value; when connection info is null, neither state
                        // nor MAC is set.
                        item.setMac(current.getMacAddress());
                    }
                    wifis.add(item);
                }
            }
            return wifis;
        }
    }
}
