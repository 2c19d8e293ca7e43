/*
 * Lists nearby BLE wearables and lets the user connect one through a shared BluetoothWearService,
 * while showing the currently connected device. In initData2 the adapter is checked: bluetooth off
 * shows the off panel, bluetooth on checks location and then starts a scan that stops itself after
 * 5000 ms. Scan results whose name contains a fixed substring are added to the list on the UI
 * thread. Connection events come back through the ConnectionListener callbacks, which update the
 * connected-device row using the adapter's connected position. The scanning flag is shared by the
 * menu toggles, the scan methods and the callbacks, and keeps a second scan from starting while
 * one runs.
 */
package com.syrotix.baou.module.home.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.BleDeviceAdapter;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.service.BluetoothWearService;
import com.syrotix.baou.helper.BluetoothServiceHolder;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.helper.utils.CommonUtils;
import com.syrotix.baou.helper.utils.LogUtils;
import com.syrotix.baou.helper.utils.LocationUtils;
import com.syrotix.baou.widget.SettingItemWidget;
import com.syrotix.baou.widget.SwitchButton;
import com.syrotix.baou.widget.dialog.MenuListDialog;
import com.syrotix.baou.widget.dialog.TitleDialog;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import fantasy.rqg.blemodule.scan.BleDevice;
import fantasy.rqg.blemodule.scan.BleScanCallback;
import fantasy.rqg.blemodule.scan.BleScanner;

public class BluetoothWearFragment extends SupportFragment implements BluetoothWearService.ConnectionListener {
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.sb)
    SwitchButton mBluetoothSwitch;
    @BindView(R.id.ll_connected_device)
    LinearLayout mLlConnectedDevice;
    @BindView(R.id.rl_connected_device)
    SettingItemWidget mRlConnectedDevice;
    @BindView(R.id.fl_container)
    FrameLayout mFlContainer;

    /**
     * Fetched in checkBluetooth, so it is null until initData2 has run; disableBluetooth relies on
     * it being set.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Taken from BluetoothServiceHolder in initLazyViews; connecting and disconnecting do nothing
     * while it is null.
     */
    private BluetoothWearService wearService;
    /**
     * Created lazily on the first scan and reused for later scans.
     */
    private BleScanner bleScanner;
    private BleDeviceAdapter deviceAdapter;
    /**
     * Set only when the menu exists; it holds the progress spinner that replaces the scan action
     * while a scan runs.
     */
    private MenuItem progressMenuItem;
    /**
     * True while a scan is shown as running; startScan returns early when it is set, and
     * onDisconnecting skips its rescan.
     */
    private boolean scanning;
    /**
     * Posted on the main handler by startScan to end a scan; it resets the menu before stopping
     * the scanner.
     */
    private final Runnable scanTimeout = () -> {
        hideScanning();
        stopScan();
    };


    protected Menu getMenu() {
        return getMenu2();
    }

    public static BluetoothWearFragment newInstance() {
        return new BluetoothWearFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bluetooth_wear;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_scan;
    }

    /**
     * The progress item gets its action view once here; showScanning and hideScanning only toggle
     * its visibility.
     */
    @Override
    protected void inflateMenu() {
        super.inflateMenu();
        if (getMenu() != null) {
            progressMenuItem = getMenu().findItem(R.id.action_progress);
            progressMenuItem.setActionView(R.layout.layout_scanning_progress_bar);
        }
    }

    /**
     * The adapter is built with null data and bound before checkBluetooth runs, because that check
     * may start a scan whose results are added to it.
     */
    @Override
    protected void initData2() {
        mRvList.setLayoutManager(new LinearLayoutManager(context));
        mRvList.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(context).d(R.dimen.x2).b(R.color.split).e(R.dimen.x32).build());
        deviceAdapter = new BleDeviceAdapter(context, null, R.layout.item_ble_device);
        deviceAdapter.bindToRecyclerView(mRvList);
        mRvList.setAdapter(deviceAdapter);

        checkBluetooth();
    }

    /**
     * If the service already holds a device, the connected row shows its description in the
     * primary colour; the fragment registers as listener either way, and onDestroy removes it.
     */
    @Override
    protected void initLazyViews() {
        wearService = BluetoothServiceHolder.service;
        if (wearService != null) {
            BleDevice device = wearService.getBleDevice();
            if (device != null) {
                showViews(mLlConnectedDevice);
                mRlConnectedDevice.setDescription(describeDevice(device));
                mRlConnectedDevice.setDescriptionColor(CommonUtils.getColor(R.color.colorPrimary));
                mRlConnectedDevice.setStatus("已连接");
            }

            wearService.addListener(this);
        }
    }

    @Override
    protected void initListener2() {
        // Only the switch turning off is handled here; turning bluetooth on goes through the open
        // button and onActivityResult.
        mBluetoothSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            if (!isChecked) {
                // With a live connection the user must confirm: the right button disconnects and
                // turns bluetooth off, the left button sets the switch back to on so it matches
                // the adapter.
                if (wearService != null && wearService.getBleDevice() != null &&
                        "connected".equals(wearService.getConnectionState())) {
                    new TitleDialog.Builder(getFragmentManager())
                            .setMessage("有一个设备正在连接中，确定关闭蓝牙？")
                            .setNegativeText("取消")
                            .setPositiveText("确定")
                            .setButtonIds(R.id.btn_right, R.id.btn_left)
                            .setClickListener((baseDialog, view, dialog) -> {
                                switch (view.getId()) {
                                    case R.id.btn_right:
                                        wearService.disconnect();
                                        disableBluetooth();
                                        break;
                                    case R.id.btn_left:
                                        mBluetoothSwitch.setChecked(true);
                                        break;
                                }

                                dialog.dismiss();
                            })
                            .show();
                } else {
                    disableBluetooth();
                }
            }
        });

        // Only the connect button inside a row is handled.
        deviceAdapter.setOnItemChildClickListener((view, holder, position, device) -> {
            switch (view.getId()) {
                case R.id.tv_connect: {
                    LogUtils.log(device.name + " - " + device.mac + " pos : " + position);

                    // One connection attempt at a time; a tap while one is pending only shows a
                    // toast.
                    if (deviceAdapter.isConnecting()) {
                        ToastUtils.show("正在连接设备中...");
                        return;
                    }

                    if (wearService != null) {
                        BleDevice connectedDevice = wearService.getBleDevice();
                        // An existing live connection must be dropped first; confirming only
                        // disconnects and does not connect the tapped device.
                        if (connectedDevice != null &&
                                "connected".equals(wearService.getConnectionState())) {
                            new TitleDialog.Builder(getFragmentManager())
                                    .setMessage("首先需要断开与" + connectedDevice.name + "的连接")
                                    .setNegativeText("取消")
                                    .setPositiveText("确定")
                                    .setButtonIds(R.id.btn_right)
                                    .setClickListener((baseDialog, view1, dialog) -> {
                                        wearService.disconnect();
                                        dialog.dismiss();
                                    })
                                    .show();
                        } else {
                            connectDevice(position, device);
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        });
    }

    /**
     * Any running scan is stopped before the adapter is turned off, then the list is cleared and
     * the off panel shown.
     */
    private void disableBluetooth() {
        if (scanning) {
            stopScan();
        }

        bluetoothAdapter.disable();

        deviceAdapter.getConnectedPosition();
        deviceAdapter.reset();
        showBluetoothOffView();
    }

    /**
     * A running scan is stopped and the menu reset before connecting; the position is stored in
     * the adapter so onConnected and onConnectionBreak can find the device later.
     */
    private void connectDevice(int position, BleDevice device) {
        if (wearService != null) {
            if (scanning) {
                hideScanning();
                stopScan();
            }

            deviceAdapter.setConnectingPosition(position);
            wearService.connect(device);
        }
    }

    /**
     * A device without a bluetooth adapter gets an error toast and the fragment closes itself.
     */
    private void checkBluetooth() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null) {
            ToastUtils.showError("蓝牙不可用");
            pop();
            return;
        }

        if (!bluetoothAdapter.isEnabled()) {
            showBluetoothOffView();
        } else {
            // Checking the switch does not reach the off branch of its listener, so no dialog
            // appears.
            mBluetoothSwitch.setChecked(true);
            checkLocationThenScan();
        }
    }

    // From Android N on, BLE scanning needs the location service
    private void checkLocationThenScan() {
        // Below N the scan starts directly; on N and later with location off, the user is asked to
        // enable it and scanning resumes in onActivityResult under request code 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && LocationUtils.isLocationEnabled(context)) {
            startScan();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LogUtils.log(tag + " 需要开启定位服务");
            ToastUtils.show("需要开启定位服务");
            LocationUtils.requestLocation(this);
        } else {
            startScan();
        }
    }

    @OnClick(R.id.tv_cancel)
    public void cancel() {
        pop();
    }

    @OnClick(R.id.tv_open)
    public void openBluetooth() {
        requestEnableBluetooth();
    }

    /**
     * The dialog holds a single disconnect entry, which is position 0.
     */
    @OnClick(R.id.rl_connected_device)
    public void bleDeviceOperate() {
        new MenuListDialog.MenuListBuilder(getFragmentManager()).setCancelableOutside(true)
                .setInitListener((baseDialog, view, dialog) -> ((MenuListDialog) dialog)
                        .addItems(java.util.Collections.singletonList(new com.syrotix.baou.bean.MenuItem("断开连接")))
                        .setOnItemClickListener((menuDialog, holder, position, vo) -> {
                            menuDialog.dismiss();
                            if (position == 0) {
                                if (wearService != null) {
                                    wearService.disconnect();
                                }
                            }
                        }))
                .show();
    }

    /**
     * Request code 1 is the one matched in onActivityResult.
     */
    private void requestEnableBluetooth() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, 1);
    }

    private void showBluetoothOffView() {
        showViews(mFlContainer);
    }

    private void showBluetoothOnView() {
        hideViews(mFlContainer);
    }

    /**
     * Both toggles do nothing when the menu is absent, and the scanning flag is then left
     * unchanged too.
     */
    public void showScanning() {
        if (getMenu() != null) {
            scanning = true;
            getMenu().findItem(R.id.action_scan).setVisible(false);
            progressMenuItem.setVisible(true);
        }
    }

    public void hideScanning() {
        if (getMenu() != null) {
            scanning = false;
            getMenu().findItem(R.id.action_scan).setVisible(true);
            progressMenuItem.setVisible(false);
        }
    }

    /**
     * A call while scanning is ignored; each accepted call passes a new callback to the scanner.
     */
    private void startScan() {
        if (!scanning) {
            showScanning();

            if (bleScanner == null) {
                bleScanner = new BleScanner();
            }

            bleScanner.startLeScan(context, new BleScanCallback() {
                @Override
                public void onScanResult(BleDevice device) {
                    // containsDevice is checked before posting and again inside the posted
                    // runnable, because several results for the same device can be posted before
                    // the first one is added.
                    if (CommonUtils.isNotEmpty(device.name) &&
                            device.name.contains("bong") && !deviceAdapter.containsDevice(device)) {
                        LogUtils.log(device.name + " - " + device.mac);
                        mRvList.post(() -> {
                            if (!deviceAdapter.containsDevice(device)) {
                                deviceAdapter.addDevice(device);
                            }
                        });
                    }
                }

                @Override
                public void onError(Exception e) {
                    LogUtils.log(tag + " onError : " + e.getMessage());
                }
            });

            // Any earlier timeout is removed first, so only the latest scan's 5000 ms timer runs;
            // for example, a rescan at 3 s ends at 8 s, not 5 s.
            if (mRvList != null) {
                CommonUtils.getMainHandler().removeCallbacks(scanTimeout);
                CommonUtils.getMainHandler().postDelayed(scanTimeout, 5000);
            }
        }
    }

    /**
     * Clears the flag but leaves the menu unchanged; callers that need the menu reset call
     * hideScanning themselves.
     */
    private void stopScan() {
        if (bleScanner != null) {
            scanning = false;
            bleScanner.stopLeScan();
        }
    }

    /**
     * Code 1 is the enable-bluetooth prompt; code 2 is treated as the return from the location
     * request, and location still off then closes the fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                ToastUtils.showSuccess("蓝牙已经打开");
                showBluetoothOnView();
                mBluetoothSwitch.setChecked(true);
                checkLocationThenScan();
            } else {
                ToastUtils.showError("蓝牙未打开");
                showBluetoothOffView();
                mBluetoothSwitch.setChecked(false);
            }
        } else if (requestCode == 2) {
            if (LocationUtils.isLocationEnabled(context)) {
                ToastUtils.show("定位服务开启成功");
                startScan();
            } else {
                ToastUtils.show("定位服务开启失败");
                pop();
            }
        }
    }

    /**
     * Scanning from the menu clears the list first, unless a connection attempt is pending.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_scan: {
                if (deviceAdapter.isConnecting()) {
                    ToastUtils.show("正在连接设备中...");
                } else {
                    deviceAdapter.reset();
                    startScan();
                }
                break;
            }
            default:
                break;
        }
        return super.onMenuItemClick(item);
    }

    /**
     * Unregisters from the shared service so it no longer calls back into this fragment.
     */
    @Override
    public void onDestroy() {
        stopScan();
        if (wearService != null) {
            wearService.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onConnecting() {

    }

    /**
     * Uses the position recorded by connectDevice; -1 means no tracked device, so the row is left
     * unchanged.
     */
    @Override
    public void onConnected() {
        int position = deviceAdapter.getConnectedPosition();
        if (position != -1) {
            BleDevice device = deviceAdapter.getDevice(position);
            showViews(mLlConnectedDevice);
            mRlConnectedDevice.setDescription(describeDevice(device));
            mRlConnectedDevice.setDescriptionColor(CommonUtils.getColor(R.color.colorPrimary));
            mRlConnectedDevice.setStatus("已连接");
        }
    }

    /**
     * Returns an empty string for a null device, otherwise name, dash, mac; the name is replaced
     * by a placeholder when empty or when it lacks the fixed substring, compared
     * case-insensitively. Example: name "Bong2", mac "AA:BB" gives "Bong2-AA:BB".
     */
    private String describeDevice(BleDevice device) {
        StringBuilder sb = null;
        String name = null;
        if (device != null) {
            sb = new StringBuilder();
            name = device.name;
            if (CommonUtils.isEmpty(name)) {
                name = "未知设备";
            } else if (!name.toLowerCase().contains("bong")) {
                name = "未知设备";
            }
            sb.append(name).append("-").append(device.mac);
        }
        return sb == null ? "" : sb.toString();
    }

    /**
     * Same lookup as onConnected, but the row shows a failure status in red.
     */
    @Override
    public void onConnectionBreak() {
        int position = deviceAdapter.getConnectedPosition();
        if (position != -1) {
            BleDevice device = (BleDevice) deviceAdapter.getItem(position);
            showViews(mLlConnectedDevice);
            mRlConnectedDevice.setDescription(describeDevice(device));
            mRlConnectedDevice.setDescriptionColor(CommonUtils.getColor(R.color.del_red));
            mRlConnectedDevice.setStatus("连接失败");
        }
    }

    /**
     * Runs only while the view is still bound and no scan is running; it hides and clears the
     * connected row, then starts a new scan.
     */
    @Override
    public void onDisconnecting() {
        if (mLlConnectedDevice != null && !scanning) {
            ToastUtils.show("已经断开连接");
            hideViews(mLlConnectedDevice);
            mRlConnectedDevice.setDescription("");
            mRlConnectedDevice.setStatus("");
            startScan();
        }
    }
}
