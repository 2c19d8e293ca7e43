// Stand-in for Kotlin Android Extensions (kotlin-android-extensions, not available to this Maven build):
// the synthetic view properties of layout fragment_bong, looked up by findViewById.
package kotlinx.android.synthetic.main.fragment_bong

import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.jalveto.baou.module.bong.R
import kotlinx.android.synthetic.SyntheticViews

val Fragment.rootView get() = SyntheticViews.find<ConstraintLayout>(this, R.id.rootView)
val Fragment.toolbar get() = SyntheticViews.find<Toolbar>(this, R.id.toolbar)
val Fragment.sw_power get() = SyntheticViews.find<Switch>(this, R.id.sw_power)
val Fragment.scanResult get() = SyntheticViews.find<View>(this, R.id.scanResult)
val Fragment.tv_open get() = SyntheticViews.find<TextView>(this, R.id.tv_open)
val Fragment.tv_cancel get() = SyntheticViews.find<TextView>(this, R.id.tv_cancel)
val Fragment.recyclerView get() = SyntheticViews.find<RecyclerView>(this, R.id.recyclerView)
