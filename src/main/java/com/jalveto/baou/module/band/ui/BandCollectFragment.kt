/*
 * Drives a band data-collection screen. It takes the host activity's BandServiceManager on attach,
 * registers itself as that service's data callback, and turns service events into ready, loading,
 * collecting, stopped or offline views. A start tap first checks storage-write permission, then
 * shows a spinner and asks the service to start two seconds later; the service's onCollectStarted
 * then switches to the collecting view. The timer and the wave screen both rebuild the start time
 * as elapsedRealtime minus the service's elapsed time, so each agrees with the service clock. The
 * offline paths (collection stopped, device disconnected, re-config) also tell the service to
 * disconnect.
 */
package com.jalveto.baou.module.band.ui

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.SystemClock
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import com.jalveto.baou.libs.common.ext.SimpleRecyclerAdapter
import com.jalveto.baou.libs.common.ext.setupToolbar
import com.jalveto.baou.libs.common.ext.snapToPage
import com.jalveto.baou.module.band.R
import com.jalveto.baou.module.band.core.BandServiceManager
import com.jalveto.baou.module.band.core.BleStatusLifecycle
import com.jalveto.baou.module.band.model.BandCallback
import com.jalveto.baou.module.band.model.BandConnectionListener
import com.jalveto.baou.module.band.model.ChannelConfig
import kotlinx.android.synthetic.main.fragment_band_collect.*
import neu.common.wrapper.ui.ImmersiveStatusBar
import org.greenrobot.eventbus.EventBus
import java.util.Locale

class BandCollectFragment : android.support.v4.app.Fragment(), BandCallback, BandConnectionListener {

    private lateinit var bandServiceRemote: BandServiceManager

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The cast ties this fragment to BandActivity; attaching it to any other host throws
        // ClassCastException.
        bandServiceRemote = (context as BandActivity).bandServiceRemote
        bandServiceRemote.setDataCallback(this)
    }

    override fun onDetach() {
        super.onDetach()
        // Once detached, this screen hears the service no more; the service goes on.
        bandServiceRemote.setDataCallback(null)
    }

    override fun onResume() {
        super.onResume()
        ImmersiveStatusBar.applyTo(activity!!.window.decorView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_band_collect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is bound to the view lifecycle, not the fragment's, and it receives this
        // fragment as its listener.
        viewLifecycleOwner.lifecycle.addObserver(BleStatusLifecycle(context, this))
        initViews()
    }

    /**
     * 设置提示界面
     */
    private fun initViews() {
        setupToolbar(this@BandCollectFragment, activity, toolbar)
        iv_start_collect.setOnClickListener {
            // Without the grant, a runtime request is made, and the flow resumes in
            // onRequestPermissionsResult under the same request code, 20481.
            if (ContextCompat.checkSelfPermission(
                    context!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    20481
                )
            } else {
                showLoadingState()
            }
        }
        // The view is reset before the service is told to stop, so the screen shows the ready
        // layout at once.
        view_stop.setOnClickListener {
            showStoppedState()
            bandServiceRemote.stopCollect()
        }
        // If the service already reports a connection when the view is built, the collecting view
        // is shown directly, with the timer resumed from the service's elapsed time.
        if (bandServiceRemote.isConnected()) {
            showCollectingState()
        }
        setDeviceInfo("在线")

        // 采集说明
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = linearLayoutManager
        // The snap helper settles the horizontal list on one item per swipe, so the first visible
        // position acts as the current page for the arrow buttons.
        PagerSnapHelper().attachToRecyclerView(recyclerView)

        val simpleRecyclerAdapter = object : SimpleRecyclerAdapter<Int>(context, null) {
            override fun getItemLayoutId(position: Int): Int {
                return R.layout.view_simple_image_item
            }

            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, item: Int?) {
                val simpleImageView = holder?.getView(R.id.simpleImageView) as ImageView
                // The item is a drawable resource id taken from the list set just below.
                simpleImageView.setImageResource(item!!)
            }
        }
        recyclerView.adapter = simpleRecyclerAdapter
        simpleRecyclerAdapter.setItems(listOf(
            R.drawable.ic_step_4,
            R.drawable.ic_step_5
        ))

        iv_pre.setOnClickListener {
            // Targets the page before the first visible item; for example, on page 1 of the two
            // pages this targets 0.
            recyclerView.snapToPage(linearLayoutManager.findFirstVisibleItemPosition() - 1, 2)
        }
        iv_next.setOnClickListener {
            recyclerView.snapToPage(linearLayoutManager.findFirstVisibleItemPosition() + 1, 2)
        }

        // 脑电记录
        fl_eeg_file.setOnClickListener {
            EventBus.getDefault().post(ChannelConfig(806))
        }

        // 查看波形
        btn_wave.setOnClickListener {
            val intent = Intent(context, BandWaveActivity::class.java)
            // Passes the collection start on the elapsedRealtime clock. For example, with now at
            // 100000 ms and 30000 ms elapsed, startTime is 70000, so the wave screen counts from
            // the same origin.
            intent.putExtra("startTime", SystemClock.elapsedRealtime() - bandServiceRemote.getElapsedTime())
            startActivity(intent)
        }
    }

    override fun onCollectStarted() {
        showCollectingState()
    }

    override fun onCollectFailed(msg: String) {
        showReadyState()
        // showReadyState writes the online status first, so this call must come after it to leave
        // the failure status showing.
        setDeviceInfo("采集失败")
    }

    override fun onCollectStopped() {
        Toast.makeText(context, "蓝牙被关闭", Toast.LENGTH_LONG).show()
        // A stop reported by the service is handled as the offline case, which also calls
        // disconnect on the service.
        showOfflineState()
    }

    override fun onDeviceDisconnected(bluetoothDevice: BluetoothDevice) {
        Toast.makeText(context, "蓝牙已断开连接！", Toast.LENGTH_LONG).show()
        showOfflineState()
    }

    override fun onReset() {
    }

    override fun onDeviceFound(bluetoothDevice: BluetoothDevice) {
    }

    override fun onBatteryLevelChanged(level: Int) {
        tv_battery_level?.text = "电量：${level}%"
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        super.onPrepareOptionsMenu(menu)
        val item = menu?.findItem(R.id.menu_action_re_config)
        // This is checked each time the menu is prepared, so the re-config item shows only while
        // the service reports a connected device.
        item?.isVisible = bandServiceRemote.getConnectedDevice() != null
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        activity?.let {
            it.menuInflater.inflate(R.menu.re_congfig, menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // item!! throws if null is passed. Because the method returns true for every item, all
        // selections count as consumed.
        if (item!!.itemId == android.R.id.home) {
            activity!!.onBackPressed()
        }

        // 重新初始化设备
        if (item.itemId == R.id.menu_action_re_config) {
            // The service is disconnected before the screen is left, so the previous screen begins
            // with no live device.
            showOfflineState()
            activity!!.onBackPressed()
        }
        return true
    }

    private fun showReadyState() {
        setDeviceInfo("在线")
        showViews(rootStartAble, iv_start_collect)
        hideViews(rootCollecting, iv_start_loading)
    }

    private fun showLoadingState() {
        showViews(iv_start_loading)
        hideViews(iv_start_collect)
        // startCollect runs two seconds later on the spinner view's handler. The spinner stays
        // until a service callback changes the state.
        iv_start_loading.postDelayed({
            bandServiceRemote.startCollect()
        }, 2000)
    }

    private fun showCollectingState() {
        showViews(tv_battery_level, rootCollecting)
        hideViews(rootStartAble)
        val nowTime = SystemClock.elapsedRealtime()
        // The base comes from the service's elapsed time. For example, with 65000 ms elapsed, the
        // base is now minus 65000, and the first tick shows 00:01:05.
        val startTime = nowTime - bandServiceRemote.getElapsedTime()

        tv_time.base = startTime
        // Each tick writes HH:MM:SS from the elapsed time, matching the "00:00:00" text that
        // showStoppedState writes.
        tv_time.setOnChronometerTickListener {
            val ss = (SystemClock.elapsedRealtime() - it.base) / 1000
            // For example, 3725 s gives 3725/3600 = 1, 3725/60%60 = 2 and 3725%60 = 5, shown as
            // 01:02:05.
            it.text = String.format(Locale.getDefault(), "%02d:%02d:%02d", ss / 3600, ss / 60 % 60, ss % 60)
        }
        tv_time.start()
    }

    private fun showStoppedState() {
        showViews(rootStartAble, iv_start_collect)
        hideViews(tv_battery_level, iv_start_loading, rootCollecting)
        tv_time.stop()
        tv_time.text = "00:00:00"
    }

    private fun showOfflineState() {
        setDeviceInfo("离线")
        showViews(rootStartAble, iv_start_collect)
        hideViews(tv_battery_level, iv_start_loading, rootCollecting)
        // This matches the stopped layout, but it also marks the device line offline and asks the
        // service to disconnect.
        bandServiceRemote.disconnect()
    }

    private fun setDeviceInfo(status: String) {
        val device = bandServiceRemote.getConnectedDevice()
        // The status fills the %s slot. With no connected device a fixed label is used; otherwise
        // the text comes from the device's a() result.
        tv_device_info.text = String.format(Locale.getDefault(),
            if (device == null) "头带式脑电图仪（%s）" else "${device.a()}（%s）", status)
    }

    private fun showViews(vararg views: View) {
        views.forEach {
            it.visibility = View.VISIBLE
        }
    }

    private fun hideViews(vararg views: View) {
        views.forEach {
            // GONE, not INVISIBLE, so hidden views give up their layout space and the state groups
            // can share the same area.
            it.visibility = View.GONE
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode) {
            20481 -> {
                // An empty result array, as the platform returns when the request is interrupted,
                // is treated as a denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showLoadingState()
                } else {
                    Snackbar.make(toolbar, "未进行数据存储服务授权，无法采集", Snackbar.LENGTH_LONG).show()
                }
            }
        }
    }
}
