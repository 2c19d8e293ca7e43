/*
 * Lists nearby headbands from a Bluetooth LE scan and connects to the one tapped; once services
 * are discovered it replaces itself with HeadbandCollectFragment. HeadbandManager owns the
 * Bluetooth state; this page registers as its listener, mirrors the enabled state in a switch and
 * a container view, and shows a progress menu item while scanning. A scan starts only when
 * Bluetooth is on and, from API 24, location services are enabled; results from the
 * enable-Bluetooth and location screens come back through onActivityResult and restart the check
 * or the scan. Rescans and connect taps are refused while the adapter reports a connection in
 * progress.
 */
package com.syrotix.baou.module.home.device.handband;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.HeadbandAdapter;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.service.HeadbandService;
import com.syrotix.baou.helper.HeadbandManager;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.helper.utils.BluetoothUtils;
import com.syrotix.baou.helper.utils.LogUtils;
import com.syrotix.baou.helper.utils.LocationUtils;
import com.syrotix.baou.widget.SwitchButton;
import com.qindachang.bluetoothle.exception.ConnBleException;
import com.qindachang.bluetoothle.exception.ScanBleException;
import com.qindachang.bluetoothle.OnLeScanListener;
import com.qindachang.bluetoothle.scanner.ScanResult;
import com.qindachang.bluetoothle.scanner.ScanRecord;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

public class HeadbandFragment extends SupportFragment implements HeadbandService.HeadbandListener {


  @BindView(R.id.rv_list)
  RecyclerView mRvList;
  @BindView(R.id.sb)
  SwitchButton mBluetoothSwitch;
  @BindView(R.id.fl_container)
  FrameLayout mFlContainer;


  private HeadbandAdapter mAdapter;
  /**
   * The progress menu item swapped in for the scan item during a scan; it is set only if the menu
   * existed when inflateMenu ran.
   */
  private MenuItem mScanMenuItem;


  protected Menu getMenu() {
    return getMenu2();
  }

  public static HeadbandFragment newInstance() {
    return new HeadbandFragment();
  }


  @Override
  protected int getLayoutId() {
    return R.layout.fragment_headband;
  }


  @Override
  protected void inflateMenu() {
    super.inflateMenu();

    if (getMenu() != null) {
      // The action_progress item shows a progress-bar layout as its action view instead of an
      // icon.
      mScanMenuItem = getMenu().findItem(R.id.action_progress);
      mScanMenuItem.setActionView(R.layout.layout_scanning_progress_bar);
    }
  }


  @Override
  protected void initView() {
    mRvList.setLayoutManager(new LinearLayoutManager(context));
    mRvList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
        .d(R.dimen.x2)
        .b(R.color.split)
        .e(R.dimen.x32)
        .build());
    // Starts with no devices; the scan callback fills the list.
    mAdapter = new HeadbandAdapter(context, null, R.layout.item_ble_device);
    mRvList.setAdapter(mAdapter);
  }


  @Override
  protected void initData2() {
    // The listener is registered before init, so callbacks raised during initialization reach this
    // page.
    initBluetoothService();
    // When Bluetooth is off no scan starts here; it starts after the user enables Bluetooth and
    // onActivityResult sees request code 1.
    if (HeadbandManager.isBluetoothEnabled()) {
      checkLocationAndScan();
    }
  }


  @Override
  protected void initListener() {
    mBluetoothSwitch.setOnCheckedChangeListener((b, isChecked) -> {
      // Only switching off acts; switching on does nothing here, leaving enabling to the tv_open
      // button.
      if (!isChecked) {
        BluetoothUtils.disableBluetooth(HeadbandManager.getBluetoothAdapter());
      }
    });

    mAdapter.setOnItemChildClickListener((view, holder, position, device) -> {
      // Only the connect button in a row is handled; a second tap while a connection is pending
      // just shows a toast.
      switch (view.getId()) {

        case R.id.tv_connect:
          if (mAdapter.isConnecting()) {
            ToastUtils.showInfo("正在连接设备中...");
          } else {
            connectDevice(position, device);
          }
      }
    });
  }


  private void connectDevice(int position, BluetoothDevice device) {
    // The scan is stopped and the row marked only when the manager accepts the connect request; if
    // it returns false nothing changes.
    if (HeadbandManager.connect(device)) {
      stopScan();
      mAdapter.setConnectingPosition(position);
    }
  }


  private void initBluetoothService() {
    HeadbandManager.addListener(this);
    HeadbandManager.init();
  }


  /**
   * Called when Bluetooth is unavailable; makes mFlContainer visible.
   */
  private void hideScanView() {
    if (mFlContainer != null) {
      showViews(mFlContainer);
    }
  }


  /**
   * Called when Bluetooth is enabled; hides mFlContainer.
   */
  private void showScanView() {
    if (mFlContainer != null) {
      hideViews(mFlContainer);
    }
  }

  /**
   * Hides the scan action and shows the progress item; skipped when there is no menu.
   */
  public void onScanStarted() {
    if (getMenu() != null) {
      getMenu().findItem(R.id.action_scan).setVisible(false);
      mScanMenuItem.setVisible(true);
    }
  }


  public void onScanStopped() {
    if (getMenu() != null) {
      getMenu().findItem(R.id.action_scan).setVisible(true);
      mScanMenuItem.setVisible(false);
    }
  }


  @OnClick(R.id.tv_cancel)
  public void cancel() {
    pop();
  }


  @OnClick(R.id.tv_open)
  public void openBluetooth() {
    // Request code 1 is matched in onActivityResult.
    BluetoothUtils.requestEnableBluetooth(this, 1);
  }


  @Override
  public void onBluetoothUnavailable() {
    // The null checks let this run before the views or the adapter exist.
    hideScanView();
    if (mBluetoothSwitch != null) {
      mBluetoothSwitch.setChecked(false);
    }

    if (mAdapter != null) {
      mAdapter.clear();
    }
  }


  @Override
  public void onBluetoothEnabled() {
    showScanView();
    if (mBluetoothSwitch != null) {
      mBluetoothSwitch.setChecked(true);
    }
  }


  @Override
  public void onDeviceConnected(BluetoothDevice device) {
    ToastUtils.showInfo("设备连接成功，正在搜寻蓝牙服务");
  }


  @Override
  public void onDeviceDisconnected() {
    ToastUtils.showInfo("设备断开连接");
    // Clearing the connecting state lets connect taps and rescans proceed again.
    mAdapter.resetConnectState();
  }


  @Override
  public void onConnectFailed(ConnBleException error) {
    ToastUtils.showInfo("设备连接失败");
    mAdapter.resetConnectState();
  }


  @Override
  public void onServicesDiscovered() {
    // Replaces this page with the collection page, so going back skips the device list.
    startWithPop(HeadbandCollectFragment.newInstance());
  }


  @Override
  public void onStatus(int level) {

  }

  @Override
  protected int getMenuResId() {
    return R.menu.menu_scan;
  }


  /**
   * 扫描之前需要先判断位置服务是否开启， 如果没有开启，则需要先进行 位置服务 开启操作。
   */
  private void checkLocationAndScan() {
    // Before API 24 no location check is made and the scan starts directly.
    if (Build.VERSION.SDK_INT >= 24 && !LocationUtils.isLocationEnabled(context)) {
      LogUtils.log(tag + " 需要开启定位服务");
      ToastUtils.showInfo("需要开启定位服务");
      LocationUtils.openLocationSettings(this);
    } else {
      startScan();
    }
  }


  private void startScan() {
    onScanStarted();
    HeadbandManager.startScan(activity);
    // The scan listener is set after the scan request.
    HeadbandManager.setOnScanListener(new OnLeScanListener() {

      @Override
      public void a(BluetoothDevice device, int rssi, ScanRecord scanRecord) {
        // Each reported device goes to the adapter; rssi and the scan record are not used.
        mAdapter.addDevice(device);
      }


      @Override
      public void a(List<ScanResult> results) {
        LogUtils.log(tag + " results size : " + results.size());
      }


      @Override
      public void a() {
        // Both this override and a(ScanBleException) restore the scan menu item, so the progress indicator is
        // hidden either way.
        onScanStopped();
        LogUtils.log(tag + " 蓝牙扫描完成");
      }


      @Override
      public void a(ScanBleException e) {
        onScanStopped();
        LogUtils.log(tag + " 蓝牙扫描失败 : " + e.toString());
      }
    });
  }


  private void stopScan() {
    // Restores the scan item before asking the manager to stop.
    onScanStopped();
    HeadbandManager.stopScan();
  }

  @Override
  protected boolean onMenuItemClick(MenuItem item) {
    int id = item.getItemId();

    if (id == R.id.action_scan) {
      // A rescan empties the list first and is refused while a connection is pending.
      if (mAdapter.isConnecting()) {
        ToastUtils.showInfo("正在连接设备中...");
      } else {
        mAdapter.clear();
        startScan();
      }
    }

    // Every item, action_scan included, is still passed to the base handler.
    return super.onMenuItemClick(item);
  }

  @Override
  public void onDestroy() {
    // Clears the scan listener so later results do not reach this page's adapter; the device
    // connection is left open for the collection page.
    HeadbandManager.setOnScanListener(null);
    HeadbandManager.removeListener(this);
    super.onDestroy();
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Code 1 is the enable-Bluetooth request from openBluetooth; on success the location check
    // runs again before scanning.
    if (requestCode == 1) {
      if (resultCode == Activity.RESULT_OK) {
        ToastUtils.showSuccess("蓝牙已经打开");
        checkLocationAndScan();
      } else {
        ToastUtils.showError("蓝牙未打开");
      }
    } else if (requestCode == 2) {
      // For code 2 the location setting is read again instead of relying on resultCode; if it is
      // still off, the page closes.
      if (LocationUtils.isLocationEnabled(context)) {
        ToastUtils.showInfo("定位服务开启成功");
        startScan();
      } else {
        ToastUtils.showInfo("定位服务开启失败");
        pop();
      }
    }
  }
}
