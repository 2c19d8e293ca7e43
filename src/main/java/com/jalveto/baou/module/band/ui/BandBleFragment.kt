/*
 * Lets the user switch Bluetooth on, scan for band devices and connect to one, then hands over to
 * BandCollectFragment. On attach it takes the service manager from the hosting BandActivity and
 * registers itself as its BLE callback, so scan events fill the device list through onScanStarted,
 * onDeviceFound and onScanFinished. checkBleState first picks onBleReady or onBleDisabled, which
 * animate between two ConstraintSets and set the powerOn and scanning flags. Those flags drive the
 * scan menu item. Tapping a row stops the scan and connects, and the connection callbacks update
 * that row and the menu only while the activity is alive.
 */
package com.jalveto.baou.module.band.ui

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.design.widget.Snackbar
import android.support.transition.TransitionManager
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.jalveto.baou.libs.common.ext.SimpleRecyclerAdapter
import com.jalveto.baou.libs.common.ext.SimpleRecyclerDivider
import com.jalveto.baou.libs.common.ext.setupToolbar
import com.jalveto.baou.module.band.R
import com.jalveto.baou.module.band.core.BleStatusLifecycle
import com.jalveto.baou.module.band.core.BandServiceManager
import com.jalveto.baou.module.band.model.BandBleCallback
import com.jalveto.baou.module.band.model.BandConnectCallback
import com.jalveto.baou.module.band.model.BandConnectionListener
import neu.common.wrapper.ui.ImmersiveStatusBar

class BandBleFragment : Fragment(), BandBleCallback, BandConnectionListener {
    /**
     * Layout for the Bluetooth-on state, copied from the inflated root; offConstraints is loaded
     * from fragment_band_ble_set. Applying either one to rootView switches the screen.
     */
    private val onConstraints = ConstraintSet()
    private val offConstraints = ConstraintSet()
    private lateinit var bleAdapter: BleDeviceAdapter

    private var bandService: BandServiceManager? = null
    private var bleManager: BleManager? = null
    /**
     * onPrepareOptionsMenu enables menu group 0 only while this is true; a pending connection sets
     * it false to block new scans.
     */
    private var powerOn = false
    /**
     * While true, the scan item shows a progress action view.
     */
    private var scanning = false

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The cast requires a BandActivity host whose onCreate has already assigned
        // bandServiceRemote; any other host throws ClassCastException.
        bandService = (context as BandActivity).bandServiceRemote
        bandService!!.setBleCallback(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
        bleManager = BleManager.getInstance()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
                R.layout.fragment_band_ble,
                container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to the view lifecycle, so the observer follows the view, which ends in
        // onDestroyView, rather than the fragment.
        viewLifecycleOwner.lifecycle.addObserver(BleStatusLifecycle(context, this))

        // Both sets must be cloned before checkBleState, because its first onBleReady or
        // onBleDisabled call applies one of them.
        onConstraints.clone(requireView().findViewById<ConstraintLayout>(R.id.rootView))
        offConstraints.clone(context, R.layout.fragment_band_ble_set)

        initViews()
        checkBleState()
    }

    override fun onResume() {
        super.onResume()
        ImmersiveStatusBar.enter(activity!!.window.decorView)
    }

    private fun initViews() {
        setupToolbar(this, activity, requireView().findViewById(R.id.toolbar) as Toolbar)

        // Power
        requireView().findViewById<Switch>(R.id.sw_power)
                .setOnCheckedChangeListener { _, isChecked ->
                    if (!isChecked) bleManager!!.disableBluetooth()
                }
        requireView().findViewById<TextView>(R.id.tv_open).setOnClickListener {
            bleManager!!.enableBluetooth()
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            activity!!.finish()
        }

        // Adapter
        bleAdapter = BleDeviceAdapter(context, ArrayList())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SimpleRecyclerDivider(context, 1))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = bleAdapter
        // The row index captured at click time is what every callback below marks, so selection
        // follows the position, not the device.
        bleAdapter.setOnConnectClickListener(object : BleDeviceAdapter.OnConnectClickListener {
            override fun onConnectClick(holder: SimpleRecyclerAdapter.BaseRecyclerViewHolder, position: Int, device: BleDevice) {
                bandService!!.stopScan()
                bandService!!.connect(device, object : BandConnectCallback {
                    // Connecting: the row is marked and powerOn goes false, disabling the menu
                    // group until success, disconnect or failure sets it back.
                    override fun showReadyState() {
                        // Each callback checks the activity, since the result may arrive after the
                        // user has left the screen.
                        if (activity != null && !activity!!.isFinishing) {
                            bleAdapter.setSelected(position, true)
                            setPowerOff()
                        }
                    }

                    // On success the row and menu are reset, immersive mode is left, and the
                    // activity swaps in BandCollectFragment, which removes this fragment's view.
                    override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                        if (activity != null && !activity!!.isFinishing) {
                            bleAdapter.setSelected(position, false)
                            setPowerOn()
                            Toast.makeText(context, "头带连接成功，已连接到：" + bleDevice.a(), Toast.LENGTH_SHORT).show()
                            ImmersiveStatusBar.exit(activity!!.window.decorView)
                            (activity as BandActivity).replaceFragment(BandCollectFragment())
                        }
                    }

                    override fun onDisconnected(isActiveDisConnected: Boolean, device: BleDevice, gatt: BluetoothGatt, status: Int) {
                        if (activity != null && !activity!!.isFinishing) {
                            bleAdapter.setSelected(position, false)
                            setPowerOn()
                            Toast.makeText(context, "头带已断开连接", Toast.LENGTH_LONG).show()
                        }
                    }

                    override fun onConnectException(bleDevice: BleDevice, e: BleException) {
                        if (activity != null && !activity!!.isFinishing) {
                            bleAdapter.setSelected(position, false)
                            setPowerOn()
                            Toast.makeText(context, "头带连接失败，请重试", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
            }
        })
    }

    private fun checkBleState() {
        // Example: adapter on gives onBleReady and, 1000 ms later, a scan only if
        // ACCESS_FINE_LOCATION is already granted; otherwise the user must tap the scan item,
        // which asks for it. Adapter off gives onBleDisabled and no scan.
        powerOn = bleManager!!.isBlueEnable()
        if (powerOn) {
            onBleReady()
            // Start scanning shortly after the screen is shown if location permission is already granted
            activity?.window?.decorView?.postDelayed({
                // The delayed task runs on the decor view, not the fragment, so it can fire after
                // detach; the null check skips the scan then.
                if (context != null) {
                    if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        startScan()
                    }
                }
            }, 1000L)
        } else {
            onBleDisabled()
        }
    }

    private fun startScan() {
        bandService?.startScan()
    }

    /**
     * Clearing here keeps a repeated scan from mixing with earlier results.
     */
    override fun onScanStarted() {
        scanning = true
        refreshOptionsMenu()
        bleAdapter.clearItems()
        Toast.makeText(context, "正在进行头带设备扫描", Toast.LENGTH_SHORT).show()
    }

    override fun onDeviceFound(device: BleDevice) {
        scanning = true
        refreshOptionsMenu()
        // No duplicate check is done here before adding.
        bleAdapter.addItem(device)
    }

    override fun onScanFinished(scanResultList: List<BleDevice>) {
        scanning = false
        refreshOptionsMenu()
        // The count is bleAdapter.itemCount, meaning the rows added by onDeviceFound since the
        // last clear.
        Toast.makeText(context, "共扫描到 " + bleAdapter.itemCount + " 个结果", Toast.LENGTH_SHORT).show()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        if (activity != null) activity!!.menuInflater.inflate(R.menu.scan, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Runs after each invalidateOptionsMenu from refreshOptionsMenu and renders the scanning and
     * powerOn flags.
     */
    override fun onPrepareOptionsMenu(menu: Menu?) {
        super.onPrepareOptionsMenu(menu)
        val searchItem = menu?.findItem(R.id.menu_action_scan)
        if (scanning) {
            searchItem?.setActionView(R.layout.view_menu_progress)
        } else {
            if (searchItem != null) {
                searchItem.setActionView(null as View?)
            }
        }
        // Group 0 is enabled or disabled together with powerOn.
        menu!!.setGroupEnabled(0, powerOn)
    }

    /**
     * Without location permission the scan item requests it, and the scan continues in
     * onRequestPermissionsResult; with it, the scan starts at once. Home is routed to the
     * activity's back handling.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item.itemId == R.id.menu_action_scan) {
            if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_CODE_LOCATION_PERMISSION)
            } else {
                startScan()
            }
        }
        if (item != null && item.itemId == android.R.id.home) activity!!.onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    private fun setPowerOn() {
        powerOn = true
        refreshOptionsMenu()
    }

    private fun setPowerOff() {
        powerOn = false
        refreshOptionsMenu()
    }

    private fun refreshOptionsMenu() {
        activity?.invalidateOptionsMenu()
    }

    /**
     * Runs at view creation and whenever Bluetooth comes on. It drops old results, animates to the
     * on layout, resets scanning, and registers again as BLE callback, because onBleDisabled
     * cleared it.
     */
    override fun onBleReady() {
        bleAdapter.clearItems()
        TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.rootView))
        onConstraints.applyTo(requireView().findViewById(R.id.rootView))
        requireView().findViewById<Switch>(R.id.sw_power).isChecked = true
        scanning = false
        setPowerOn()

        bandService!!.setBleCallback(this)
    }

    /**
     * The callback is removed and the device disconnected, so no scan or connection event reaches
     * the off-state screen.
     */
    override fun onBleDisabled() {
        bleAdapter.clearItems()
        TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.rootView))
        offConstraints.applyTo(requireView().findViewById(R.id.rootView))
        requireView().findViewById<Switch>(R.id.sw_power).isChecked = false
        scanning = false
        setPowerOff()

        bandService!!.setBleCallback(null)
        bandService!!.disconnect()
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Other request codes are ignored; an empty grantResults counts as a denial and shows the
        // snackbar.
        if (requestCode != REQUEST_CODE_LOCATION_PERMISSION) return

        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startScan()
        else
            Snackbar.make(requireView().findViewById<ConstraintLayout>(R.id.rootView),
                    "未进行位置服务授权，将无法扫描到蓝牙设备", Snackbar.LENGTH_LONG).show()
    }

    override fun onDestroyView() {
        // The callback is cleared before the scan stops, so later scan events are not delivered
        // once the views are gone.
        bandService?.setBleCallback(null)
        bandService?.stopScan()
        super.onDestroyView()
    }

    /**
     * Bond changes are accepted but ignored on this screen.
     */
    override fun onDeviceBonded(bluetoothDevice: BluetoothDevice) {}

    override fun onDeviceUnbonded(bluetoothDevice: BluetoothDevice) {}

    companion object {
        /**
         * Matched only in onRequestPermissionsResult to recognize the location request.
         */
        private const val REQUEST_CODE_LOCATION_PERMISSION = 20480
    }
}
