// Stand-in for Kotlin Android Extensions (kotlin-android-extensions, not available to this Maven build):
// the synthetic view properties of layout fragment_band_collect, looked up by findViewById.

package kotlinx.android.synthetic.main.fragment_band_collect

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jalveto.baou.module.band.R
import kotlinx.android.synthetic.SyntheticViews

/**
 * Each access calls findViewById again, while the code that the plugin generates caches the views
 * it finds per fragment and clears that cache when the fragment's view is destroyed.
 */
val Fragment.toolbar get() = SyntheticViews.find<Toolbar>(this, R.id.toolbar)
val Fragment.tv_device_info get() = SyntheticViews.find<TextView>(this, R.id.tv_device_info)
val Fragment.tv_battery_level get() = SyntheticViews.find<TextView>(this, R.id.tv_battery_level)
val Fragment.rootStartAble get() = SyntheticViews.find<LinearLayout>(this, R.id.rootStartAble)
val Fragment.iv_start_collect get() = SyntheticViews.find<ImageView>(this, R.id.iv_start_collect)
val Fragment.iv_start_loading get() = SyntheticViews.find<View>(this, R.id.iv_start_loading)
val Fragment.iv_pre get() = SyntheticViews.find<ImageView>(this, R.id.iv_pre)
val Fragment.recyclerView get() = SyntheticViews.find<RecyclerView>(this, R.id.recyclerView)
val Fragment.iv_next get() = SyntheticViews.find<ImageView>(this, R.id.iv_next)
val Fragment.rootCollecting get() = SyntheticViews.find<LinearLayout>(this, R.id.rootCollecting)
val Fragment.tv_time get() = SyntheticViews.find<Chronometer>(this, R.id.tv_time)
val Fragment.view_stop get() = SyntheticViews.find<TextView>(this, R.id.view_stop)
val Fragment.btn_wave get() = SyntheticViews.find<TextView>(this, R.id.btn_wave)
val Fragment.fl_eeg_file get() = SyntheticViews.find<View>(this, R.id.fl_eeg_file)
