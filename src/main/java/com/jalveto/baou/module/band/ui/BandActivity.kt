/*
 * Hosts the band screens: onCreate initializes BLE and binds the band service, then sets the
 * layout only if BLE is supported, otherwise showing a non-cancelable dialog whose button finishes
 * the activity. showInitialFragment later fills R.id.container with the collect screen when the
 * service reports a connection, or the BLE scan screen if not. Screens are swapped through
 * replaceFragment.
 */
package com.jalveto.baou.module.band.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import com.clj.fastble.BleManager
import com.jalveto.baou.module.band.R
import com.jalveto.baou.module.band.core.BandServiceManager
import com.jalveto.baou.module.band.model.BandActivityCallback

class BandActivity : AppCompatActivity(), BandActivityCallback {
    lateinit var bandServiceRemote: BandServiceManager
    /**
     * Set only in showInitialFragment, so a service error closes the activity only after a first
     * screen was shown.
     */
    private var initialized: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // BLE
        BleManager.getInstance().init(application)
        bandServiceRemote = BandServiceManager(this)
        // Binding runs before the BLE support check, so it happens on the dialog path too.
        bandServiceRemote.bind(this)

        if (!BleManager.getInstance().isSupportBle()) {
            // BLE not supported
            showUnsupportedBleDialog()
        } else {
            setContentView(R.layout.activity_band)
        }
    }

    private fun showUnsupportedBleDialog() {
        AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("非常不幸")
                .setMessage("当前系统暂不支持蓝牙")
                .setPositiveButton("确定") { _, _ -> finish() }
                .create()
                .show()
    }

    /**
     * Also called by BandBleFragment after a connect succeeds; it needs the layout from onCreate,
     * because R.id.container exists only there.
     */
    fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.container, fragment)
                .commit()
    }

    override fun showInitialFragment() {
        // Without BLE support the layout was never set, so there is no container to fill.
        if (!BleManager.getInstance().isSupportBle()) return
        initialized = true
        replaceFragment(if (bandServiceRemote.isConnected()) BandCollectFragment() else BandBleFragment())
    }

    override fun onServiceError() {
        super.onServiceError()
        if (!isFinishing && initialized) finish()
    }
}
