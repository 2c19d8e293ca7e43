/*
 * Fragment screen that scans for BLE wearables and connects to them through the shared
 * BluetoothWearService. initViews sets up the device list and then checks the adapter. With
 * Bluetooth on, and on Android N or later with location enabled, it starts an LE scan that adds
 * devices whose names contain "bong" and stops after 5 seconds. Tapping connect stops any scan,
 * records the row position in the adapter and asks the service to connect. The service reports
 * back through the ConnectionListener callbacks, which show or hide the connected-device row. The
 * scanning flag, the scanTimeout runnable and the adapter's connecting position tie these paths
 * together.
 */
package com.syrotix.baou.module.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.BleDeviceAdapter;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.service.BluetoothWearService;
import com.syrotix.baou.helper.ServiceHolder;
import com.syrotix.baou.helper.utils.CommonUtils;
import com.syrotix.baou.helper.utils.LocationUtils;
import com.syrotix.baou.helper.utils.LogUtils;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.widget.SettingItemWidget;
import com.syrotix.baou.widget.SwitchButton;
import com.syrotix.baou.widget.dialog.MenuListDialog;
import com.syrotix.baou.widget.dialog.TitleDialog;
import com.syrotix.baou.widget.dialog.base.OnDialogButtonListener;
import com.syrotix.baou.widget.dialog.base.OnDialogViewListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import fantasy.rqg.blemodule.scan.BleDevice;
import fantasy.rqg.blemodule.scan.BleScanCallback;
import fantasy.rqg.blemodule.scan.BleScanner;

public class BluetoothWearFragment
    extends SupportFragment
    implements BluetoothWearService.ConnectionListener {

    @BindView(R.id.bluetooth_switch)
    SwitchButton              mBluetoothSwitch;
    @BindView(R.id.container)
    FrameLayout               mFlContainer;
    @BindView(R.id.rv_list)
    RecyclerView              mRvList;
    @BindView(R.id.ll_connected_device)
    LinearLayout              mLlConnectedDevice;
    @BindView(R.id.wi_connected_device)
    SettingItemWidget         mRlConnectedDevice;
    /**
     * Created lazily by the first startScan and reused for later scans.
     */
    private BleScanner        bleScanner;
    /**
     * Set in checkBluetoothState; when it is null the screen closes, so later code assumes it is
     * present.
     */
    private BluetoothAdapter  bluetoothAdapter;
    /**
     * Taken from ServiceHolder in bindWearService and may be null, so callers check it before use.
     */
    private BluetoothWearService wearService;
    /**
     * Menu item whose action view is a progress bar, shown in place of the scan action while
     * scanning.
     */
    private MenuItem          progressMenuItem;
    /**
     * True between onScanStarted and onScanStopped or stopScan. It stops startScan from starting a
     * second scan and makes onDeviceDisconnected skip its rescan.
     */
    private boolean           scanning;
    private BleDeviceAdapter  deviceAdapter;
    /**
     * Posted 5000 ms after a scan starts. It restores the menu before stopping the scanner, and
     * stopScan removes it so that a manual stop cancels it.
     */
    private final Runnable    scanTimeout = () -> {
        onScanStopped();
        stopScan();
    };

    @Override
    protected void onViewInflated() {
        super.onViewInflated();

        showBackArrow();
        if (getMenu() != null) {
            // progressMenuItem is assigned only when a menu exists; onScanStarted and
            // onScanStopped touch it under the same condition.
            progressMenuItem = getMenu().findItem(R.id.action_progress);

            progressMenuItem.setActionView(R.layout.layout_scanning_progress_bar);
        }
    }

    @Override
    protected void initViews() {
        mRvList.setLayoutManager(new LinearLayoutManager(context));
        mRvList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).d(R.dimen.x2)
            .b(R.color.split)
            .e(R.dimen.x32)
            .build());
        // The adapter starts with no data; rows are added only by scan results.
        deviceAdapter = new BleDeviceAdapter(context, null, R.layout.item_ble_device);
        deviceAdapter.bindToRecyclerView(mRvList);
        mRvList.setAdapter(deviceAdapter);
        // Runs after the adapter is bound because it may start a scan right away, whose results go
        // into deviceAdapter.
        checkBluetoothState();
    }

    @Override
    protected void bindWearService() {
        wearService = ServiceHolder.service;
        // If the service already holds a connected device, the row shows it as connected at once,
        // before any callback arrives; the fragment then registers for later connection events.
        if (wearService != null) {
            BleDevice bleDevice = wearService.getConnectedDevice();
            if (bleDevice != null) {
                showViews(new View[]{mLlConnectedDevice});
                mRlConnectedDevice.setContent(describeDevice(bleDevice));
                mRlConnectedDevice.setContentColor(CommonUtils.getColor(R.color.colorPrimary));
                mRlConnectedDevice.setStatus((CharSequence) "已连接");
            }
            wearService.addListener(this);
        }
    }

    @Override
    protected void setListeners() {
        // Only turning the switch off is handled here. If a device is connected, a dialog asks for
        // confirmation before Bluetooth is turned off.
        mBluetoothSwitch.setOnCheckedChangeListener((view, isChecked) -> {
            if (!isChecked) {
                if (wearService != null && wearService.getConnectedDevice() != null && "connected".equals(wearService.getConnectionState())) {
                    new TitleDialog.TitleDialogBuilder(getFragmentManager()).setContent("有一个设备正在连接中，确定关闭蓝牙？")
                        .setNegativeText("取消")
                        .setPositiveText("确定")
                        .setClickIds(R.id.btn_right, R.id.btn_left)
                        .setOnViewClickListener((OnDialogButtonListener) (holder, v1, dialog) -> {
                            // btn_left puts the switch back on; btn_right disconnects the device
                            // and then turns Bluetooth off. The dialog closes in both cases.
                            switch (v1.getId()) {
                                case R.id.btn_left:
                                    mBluetoothSwitch.setChecked(true);
                                    break;
                                case R.id.btn_right:
                                    wearService.disconnect();
                                    disableBluetooth();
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

        // Only the connect button in a row reacts, and it is ignored while another connection is
        // in progress.
        deviceAdapter.setOnItemChildClickListener((view, holder, pos, data) -> {
            if (view.getId() == R.id.tv_connect) {
                LogUtils.log(data.name + " - " + data.mac + " pos : " + pos);
                if (deviceAdapter.isConnecting()) {
                    ToastUtils.showInfo("正在连接设备中...");
                    return;
                }

                if (wearService != null) {
                    BleDevice connectedDevice = wearService.getConnectedDevice();
                    // While a device is connected, confirming this dialog only disconnects it; the
                    // tapped device is not connected here, so the user taps it again afterwards.
                    if (connectedDevice != null && "connected".equals(wearService.getConnectionState())) {
                        new TitleDialog.TitleDialogBuilder(getFragmentManager()).setContent("首先需要断开与" + connectedDevice.name + "的连接")
                            .setNegativeText("取消")
                            .setPositiveText("确定")
                            .setClickIds(R.id.btn_right)
                            .setOnViewClickListener((OnDialogButtonListener) (holder1, v1, dialog) -> {
                                wearService.disconnect();
                                dialog.dismiss();
                            })
                            .show();
                    } else {
                        connectDevice(pos, data);
                    }
                }
            }
        });
    }

    /**
     * 关闭蓝牙处理
     */
    private void disableBluetooth() {
        // The scan is stopped before the adapter is disabled; the device list is then cleared and
        // the container shown.
        if (scanning) {
            stopScan();
        }
        bluetoothAdapter.disable();
        deviceAdapter.getConnectingPosition();
        deviceAdapter.clear();
        showContainer();
    }

    /**
     * 连接设备
     */
    private void connectDevice(
        int pos,
        BleDevice data) {
        // Any running scan is stopped first, with the menu reset. The position is stored so that
        // onDeviceConnected and onDeviceConnectFailed can tell which row the result belongs to.
        if (wearService != null) {
            if (scanning) {
                onScanStopped();
                stopScan();
            }
            deviceAdapter.setConnectingPosition(pos);
            wearService.connect(data);
        }
    }

    /**
     * 检查蓝牙启用状态
     */
    private void checkBluetoothState() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the device has no Bluetooth, so the screen closes.
        if (bluetoothAdapter == null) {
            ToastUtils.showError("蓝牙不可用");
            goBack();
            return;
        }
        // With Bluetooth off, only the container view is shown and no scan starts; turning it on
        // goes through requestEnableBluetooth and onActivityResult.
        if (!bluetoothAdapter.isEnabled()) {
            showContainer();
        } else {
            mBluetoothSwitch.setChecked(true);
            checkLocationService();
        }
    }

    private void checkLocationService() {
        // On API 24 and later a scan starts only with location services on; otherwise the settings
        // screen opens, and request code 2 in onActivityResult rechecks and then scans.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !LocationUtils.isLocationEnabled(context)) {
            LogUtils.log(tag + " 需要开启定位服务");
            ToastUtils.showInfo("需要开启定位服务");
            LocationUtils.openLocationSettings(this);
            // 开启定位服务
        } else {
            startScan();
        }
    }

    @OnClick
    public void cancel() {
        goBack();
    }

    @OnClick
    public void openBluetooth() {
        requestEnableBluetooth();
    }

    @OnClick
    public void bleDeviceOperate() {
        // The menu holds one item, disconnect, at position 0, which asks the service to drop the
        // current device.
        new MenuListDialog.MenuListDialogBuilder(getFragmentManager()).setOnBindViewListener((OnDialogViewListener) (holder, v, dialog) -> {
            ((MenuListDialog) dialog).setCancelableOutside(true)
                .addItem(new com.syrotix.baou.bean.MenuItem("断开连接"))
                .setOnItemClickListener((dialog1, itemViewHolder, pos, data) -> {
                    dialog1.dismiss();
                    if (pos == 0) {
                        if (wearService != null) {
                            wearService.disconnect();
                        }
                    }
                });
        }).show();
    }

    private void requestEnableBluetooth() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Request code 1 is matched in onActivityResult.
        startActivityForResult(enableBtIntent, 1);
    }

    private void showContainer() {
        showViews(new View[]{mFlContainer});
    }

    private void hideContainer() {
        hideViews(new View[]{mFlContainer});
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bluetooth_wear;
    }

    @Override
    public void onScanStarted() {
        // scanning is set only when a menu exists, so without a menu the flag stays false and
        // startScan does not block a repeated start.
        if (getMenu() != null) {
            scanning = true;
            getMenu().findItem(R.id.action_scan)
                .setVisible(false);
            progressMenuItem.setVisible(true);
        }
    }

    @Override
    public void onScanStopped() {
        if (getMenu() != null) {
            scanning = false;
            getMenu().findItem(R.id.action_scan)
                .setVisible(true);
            progressMenuItem.setVisible(false);
        }
    }

    private void startScan() {
        if (scanning) {
            return;
        }
        onScanStarted();
        if (bleScanner == null) bleScanner = new BleScanner();
        // Results are filtered by name, and the add is posted to the list view so that the adapter
        // changes on the UI thread. contains is checked again inside the post because several
        // results for one device can be queued before the first is added.
        bleScanner.startLeScan(context, new BleScanCallback() {
            @Override
            public void onScanResult(BleDevice device) {
                // This name check is case-sensitive, unlike the one in describeDevice, which
                // lowercases the name first.
                if (CommonUtils.isNotEmpty(device.name) && device.name.contains("bong")) {
                    if (!deviceAdapter.contains(device)) {
                        LogUtils.log(device.name + " - " + device.mac);
                        mRvList.post(() -> {
                            if (!deviceAdapter.contains(device)) deviceAdapter.addDevice(device);
                        });
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                LogUtils.log(BluetoothWearFragment.this.tag + " onError : " + e.getMessage());
            }
        });
        // Any earlier timeout is removed, so the 5 second window restarts. A scan started at 0 ms
        // ends at 5000 ms through onScanStopped and then stopScan.
        if (mRvList != null) {
            CommonUtils.getHandler()
                .removeCallbacks(scanTimeout);
            CommonUtils.getHandler()
                .postDelayed(scanTimeout, 5000);
        }
    }

    /**
     * Cancels the timeout and stops the scanner but leaves the menu alone, so callers that need
     * the menu reset also call onScanStopped.
     */
    private void stopScan() {
        CommonUtils.getHandler()
            .removeCallbacks(scanTimeout);
        if (bleScanner != null) {
            scanning = false;
            bleScanner.stopLeScan();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Bluetooth enable result: on success the container hides, the switch turns on and the
            // location check may start a scan; on refusal the switch goes back off.
            if (resultCode == Activity.RESULT_OK) {
                ToastUtils.showSuccess("蓝牙已经打开");
                hideContainer();
                mBluetoothSwitch.setChecked(true);
                checkLocationService();
            } else {
                ToastUtils.showError("蓝牙未打开");
                showContainer();
                // 手动设置未选中
                mBluetoothSwitch.setChecked(false);
            }
        } else if (requestCode == 2) {
            // Location settings result: a scan starts only if location is now enabled; otherwise
            // the screen closes.
            if (LocationUtils.isLocationEnabled(context)) {
                ToastUtils.showInfo("定位服务开启成功");
                startScan();
            } else {
                ToastUtils.showInfo("定位服务开启失败");
                goBack();
            }
        }
    }

    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_scan) {
            // A manual rescan clears the list first, and is refused while a connection is in
            // progress.
            if (deviceAdapter.isConnecting()) {
                ToastUtils.showInfo("正在连接设备中...");
            } else {
                deviceAdapter.clear();
                startScan();
            }
        }
        return super.onMenuItemClick(item);
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_scan;
    }

    @Override
    public void onDeviceIdle() {

    }

    @Override
    public void onDestroy() {
        // The scan and its pending timeout are stopped, and the listener is removed, so the
        // service no longer calls this fragment after it is destroyed.
        stopScan();
        if (wearService != null) {
            wearService.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDeviceConnected() {
        int pos = deviceAdapter.getConnectingPosition();
        // -1 means no connection was started from this list, so the row is left unchanged.
        if (pos != -1) {
            BleDevice bleDevice = deviceAdapter.getDevice(pos);
            showViews(new View[]{mLlConnectedDevice});
            mRlConnectedDevice.setContent(describeDevice(bleDevice));
            mRlConnectedDevice.setContentColor(CommonUtils.getColor(R.color.colorPrimary));
            mRlConnectedDevice.setStatus((CharSequence) "已连接");
        }
    }

    /**
     * Builds "name-mac" for the connected row. A name that is empty or lacks "bong" becomes 未知设备,
     * while "Bong3" is kept because its lowercase form contains "bong". A null device gives an
     * empty string.
     */
    private String describeDevice(BleDevice bleDevice) {
        StringBuilder rlContent = null;
        if (bleDevice != null) {
            rlContent = new StringBuilder();
            String deviceName = bleDevice.name;
            if (CommonUtils.isEmpty((CharSequence) deviceName)) {
                deviceName = "未知设备";
            } else if (!deviceName.toLowerCase()
                .contains("bong")) {
                deviceName = "未知设备";
            }
            rlContent.append(deviceName)
                .append("-")
                .append(bleDevice.mac);
        }
        return rlContent == null ? "" : rlContent.toString();
    }

    @Override
    public void onDeviceConnectFailed() {
        // Same row as on success, but in red with the failure status; the device is read through
        // getItem.
        int pos = deviceAdapter.getConnectingPosition();
        if (pos != -1) {
            BleDevice bleDevice = (BleDevice) deviceAdapter.getItem(pos);
            showViews(new View[]{mLlConnectedDevice});
            mRlConnectedDevice.setContent(describeDevice(bleDevice));
            mRlConnectedDevice.setContentColor(CommonUtils.getColor(R.color.del_red));
            mRlConnectedDevice.setStatus((CharSequence) "连接失败");
        }
    }

    @Override
    public void onDeviceDisconnected() {
        // The null check skips work once the views are gone. While a scan runs nothing happens;
        // otherwise the row is hidden and cleared and a new scan starts.
        if (mLlConnectedDevice != null) {
            if (!scanning) {
                ToastUtils.showInfo("已经断开连接");
                hideViews(new View[]{mLlConnectedDevice});
                mRlConnectedDevice.setContent("");
                mRlConnectedDevice.setStatus((CharSequence) "");
                // 重新扫描
                startScan();
            }
        }
    }
}
