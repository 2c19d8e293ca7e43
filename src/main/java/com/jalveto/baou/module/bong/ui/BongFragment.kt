/*
 * Shows a wristband's Bluetooth power state, scans for nearby devices, lists them, connects to the
 * chosen one and then starts recording. The work is passed to a BongServiceManager taken from the
 * host BongActivity, which reports back through the ScanView methods. Two ConstraintSets switch
 * the layout between the power-on and power-off states. The bleEnabled and scanning flags decide
 * how the options menu looks: every change calls invalidateOptionsMenu, which reruns
 * onPrepareOptionsMenu. onAttach must run before anything else, and setupViews must run before
 * checkBleState.
 */
package com.jalveto.baou.module.bong.ui

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.constraint.ConstraintSet
import android.support.design.widget.Snackbar
import android.support.transition.TransitionManager
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.jalveto.baou.libs.common.ext.SimpleRecyclerAdapter
import com.jalveto.baou.libs.common.ext.SimpleRecyclerDivider
import com.jalveto.baou.libs.common.ext.setupToolbar
import com.jalveto.baou.module.bong.R
import com.jalveto.baou.module.bong.callback.ConnectCallback
import com.jalveto.baou.module.bong.callback.BluetoothDeviceListener
import com.jalveto.baou.module.bong.callback.ScanView
import com.jalveto.baou.module.bong.core.BleStatusLifecycle
import com.jalveto.baou.module.bong.core.BongServiceManager
import kotlinx.android.synthetic.main.fragment_bong.*

class BongFragment : Fragment(), BluetoothDeviceListener, ScanView {


    // Set once in onAttach. Every later presenter!! call assumes the fragment is attached to a
    // BongActivity.
    private var presenter: BongServiceManager? = null


    // Built in setupViews. The show* and addDevice callbacks touch it, so they must not arrive
    // before onViewCreated has run.
    private lateinit var bleAdapter: BleDeviceAdapter
    private var bleManager: BleManager? = null
    // Read by onPrepareOptionsMenu to enable or disable menu group 0. It is set from o() in
    // checkBleState and flipped by markBleEnabled and markBleDisabled.
    private var bleEnabled = false
    // True from showScanStart until showScanResults. While true, the scan item shows a progress
    // action view.
    private var scanning = false

    // Holds the constraints of the inflated layout as it is, so showPowerOn can animate back to
    // it.
    private val powerOnSet = ConstraintSet()
    // Holds the constraints from fragment_bong_set, which showPowerOff applies to the same root
    // view.
    private val powerOffSet = ConstraintSet()

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The cast throws if the host is not a BongActivity or if the context is null.
        presenter = (context as BongActivity).presenter
        presenter!!.setCallback(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        bleManager = BleManager.getInstance()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bong, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //
        // Register an observer that follows the Bluetooth status
        // for the lifetime of the view.
        //
        BleStatusLifecycle(context, this).apply {
            viewLifecycleOwner.lifecycle.addObserver(this)
        }

        // Both sets must be cloned before checkBleState, because showPowerOn and showPowerOff
        // apply them at once.
        powerOnSet.clone(rootView)
        powerOffSet.clone(context, R.layout.fragment_bong_set)

        setupViews()
        // Runs last because the show methods it calls need bleAdapter, which setupViews creates.
        checkBleState()
    }

    private fun setupViews() {
        setupToolbar(this, activity, toolbar)
        // Only the unchecked case acts. showPowerOff sets isChecked to false, which also fires
        // this listener when the switch was on.
        sw_power.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked.not()) {
                bleManager!!.n()
            }
        }

        tv_open.setOnClickListener {
            bleManager!!.m()
        }
        tv_cancel.setOnClickListener {
            activity!!.finish()
        }

        scanResult.setOnClickListener {
            showStopDialog()
        }

        // Starts empty. Rows arrive one at a time through addDevice.
        bleAdapter = BleDeviceAdapter(context, ArrayList())
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.addItemDecoration(SimpleRecyclerDivider(context, LinearLayoutManager.VERTICAL))
        recyclerView.adapter = bleAdapter

        bleAdapter.setOnConnectClickListener(object : BleDeviceAdapter.OnConnectClickListener {
            override fun onConnectClick(holder: SimpleRecyclerAdapter.BaseRecyclerViewHolder?, position: Int, device: BleDevice?) {
                // A running scan is stopped before a connection is attempted.
                presenter!!.stopScan()

                // Each callback returns early when the activity is null or finishing, so no view
                // or toast is touched once the screen is gone. The captured position marks the row
                // the user tapped.
                presenter!!.connectDevice(device, object : ConnectCallback {
                    override fun onConnectStart() {
                        if (activity == null || activity!!.isFinishing) return
                        bleAdapter.setConnectingPosition(position, true)
                        // Turns off menu group 0 while the connection is being made, so the scan
                        // action cannot be chosen in the meantime.
                        markBleDisabled()
                    }

                    override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                        if (activity == null || activity!!.isFinishing) return
                        bleAdapter.setConnectingPosition(position, false)
                        markBleEnabled()

                        Toast.makeText(context, "手环连接成功，已连接到：${bleDevice.a()}", Toast.LENGTH_SHORT).show()
                        // Two chained 1000 ms delays. Recording starts about 1 s after success,
                        // and the toast and banner refresh come about 2 s after it. The checks for
                        // view and context skip the UI work if the view was destroyed during the
                        // wait.
                        rootView.postDelayed({
                            presenter?.startRecording()
                            if (view == null) return@postDelayed
                            rootView.postDelayed({
                                if (view == null || context == null) return@postDelayed
                                Toast.makeText(context, "开始采集", Toast.LENGTH_SHORT).show()
                                refreshScanView()
                            }, 1000)
                        }, 1000)
                    }

                    override fun onDisconnect(isActiveDisconnect: Boolean, device: BleDevice, gatt: BluetoothGatt, status: Int) {
                        if (activity == null || activity!!.isFinishing) return
                        bleAdapter.setConnectingPosition(position, false)
                        markBleEnabled()
                        Toast.makeText(context, "手环已断开连接", Toast.LENGTH_LONG).show()
                        refreshScanView()
                    }

                    override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                        if (activity == null || activity!!.isFinishing) return
                        bleAdapter.setConnectingPosition(position, false)
                        markBleEnabled()
                        Toast.makeText(context, "手环连接失败，请重试", Toast.LENGTH_SHORT).show()
                        refreshScanView()
                    }

                })
            }
        })

        /**
         * 刷新连接状态
         */
        refreshScanView()
    }

    // When a device is connected, the banner is shown and the connect buttons are turned off;
    // otherwise the banner is hidden and the buttons are turned on. The banner texts are written
    // in both cases.
    private fun refreshScanView() {
        if (presenter!!.isDeviceConnected()) {
            scanResult.visibility = View.VISIBLE
            bleAdapter.setConnectEnabled(false)
        } else {
            scanResult.visibility = View.GONE
            bleAdapter.setConnectEnabled(true)
        }

        val device = presenter!!.getDevice()

        // A fixed label is used when the presenter has no device.
        scanResult.findViewById<TextView>(R.id.tv_connected).text = if (device == null) "未命名设备" else device.c()
        scanResult.findViewById<TextView>(R.id.tv_status_info).text = if (presenter!!.isRunning()) "正在采集" else "已连接"
    }

    // Offers one item. Choosing it stops recording through the presenter and then refreshes the
    // banner.
    private fun showStopDialog() {
        val builder = AlertDialog.Builder(context!!)

        builder.setItems(
            arrayOf("停止采集并断开连接"),
            DialogInterface.OnClickListener { _, which ->
                presenter!!.stopRecording()
                refreshScanView()
            })
        builder.create().show()
    }

    private fun checkBleState() {
        // The result decides the layout state and the first value of the menu-enable flag.
        bleEnabled = bleManager!!.o()

        if (bleEnabled) {
            showPowerOn()

            // Waits 1000 ms and then starts a scan only if location permission is already granted.
            // Without it, the scan menu action asks for permission. The context check covers a
            // detach that happens during the delay.
            activity?.window?.decorView?.postDelayed({
                if (context != null && ContextCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    startScan()
                }
            }, 1000)
        } else
            showPowerOff()
    }

    private fun startScan() {
        presenter?.startScan()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        if (activity != null) activity!!.menuInflater.inflate(R.menu.scan, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    // The progress view replaces the scan icon while scanning. Passing null restores the icon.
    // menu!! throws if the framework passes null.
    override fun onPrepareOptionsMenu(menu: Menu?) {
        super.onPrepareOptionsMenu(menu)
        val scanItem = menu?.findItem(R.id.menu_action_scan)
        if (scanning) {
            scanItem?.setActionView(R.layout.view_menu_progress)
        } else {
            scanItem?.setActionView(null)
        }
        menu!!.setGroupEnabled(0, bleEnabled)
    }


    // The scan item either requests fine location with the local request code or scans at once.
    // Both paths fall through to the super call for the return value.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.menu_action_scan) {
            if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_CODE_ACCESS_FINE_LOCATION)
            } else {
                startScan()
            }
        }
        if (item?.itemId == android.R.id.home) {
            activity!!.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    // Clears old results, animates to the power-on constraints and registers this fragment with
    // the presenter again, since showPowerOff removed it.
    override fun showPowerOn() {
        bleAdapter.clearItems()
        TransitionManager.beginDelayedTransition(rootView)
        powerOnSet.applyTo(rootView)
        sw_power.isChecked = true

        scanning = false
        markBleEnabled()
        presenter!!.setCallback(this)
    }

    // Besides switching the layout, this unregisters the callback and calls destroy on the
    // presenter. showPowerOn registers it again later.
    override fun showPowerOff() {
        bleAdapter.clearItems()
        TransitionManager.beginDelayedTransition(rootView)
        powerOffSet.applyTo(rootView)
        sw_power.isChecked = false

        scanning = false
        markBleDisabled()
        presenter!!.setCallback(null)
        presenter!!.destroy()
    }

    // Sets scanning first, so the menu rebuilt by refreshScanUi shows the progress view, then
    // empties the list for new results.
    override fun showScanStart() {
        scanning = true
        refreshScanUi()
        bleAdapter.clearItems()
        Toast.makeText(context, "正在进行手环设备扫描", Toast.LENGTH_SHORT).show()
    }

    // Each reported device is added to the end of the list. scanning stays true until
    // showScanResults.
    override fun addDevice(device: BleDevice?) {
        scanning = true
        bleAdapter.addItem(device)
    }

    // The toast's count comes from bleAdapter.itemCount, which is the devices added through
    // addDevice.
    override fun showScanResults(list: List<BleDevice?>?) {
        scanning = false
        refreshScanUi()
        Toast.makeText(context, "共扫描到 ${bleAdapter.itemCount} 个结果", Toast.LENGTH_SHORT).show()
    }


    private fun markBleEnabled() {
        bleEnabled = true
        refreshScanUi()
    }

    private fun markBleDisabled() {
        bleEnabled = false
        refreshScanUi()
    }

    // The menu is rebuilt through onPrepareOptionsMenu, which reads scanning and bleEnabled at
    // that moment.
    private fun refreshScanUi() {
        activity?.invalidateOptionsMenu()
    }


    // grantResults can be empty when the request is interrupted, so its size is checked before
    // index 0 is read.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CODE_ACCESS_FINE_LOCATION -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScan()

                } else {
                    Snackbar.make(rootView, "未进行位置服务授权，将无法扫描到蓝牙设备", Snackbar.LENGTH_LONG).show()
                }
            }
        }
    }

    // Left empty. Connection state reaches this screen through the ConnectCallback passed in
    // setupViews.
    override fun onDeviceConnected(bluetoothDevice: BluetoothDevice) {
    }

    override fun onDeviceDisconnected(bluetoothDevice: BluetoothDevice) {
    }

    override fun onDestroyView() {
        // The callback is detached before the scan stops, so no scan event reaches a view that
        // is being destroyed.
        presenter?.setCallback(null)
        presenter?.stopScan()
        super.onDestroyView()
    }


}

/**
 * The request code passed to requestPermissions in onOptionsItemSelected and matched in
 * onRequestPermissionsResult.
 */
private const val REQUEST_CODE_ACCESS_FINE_LOCATION = 20480
