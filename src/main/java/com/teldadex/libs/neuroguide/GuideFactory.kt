/*
 * Hands out GuideController instances, each built from a support fragment and a label.
 */
package com.teldadex.libs.neuroguide

import android.support.v4.app.Fragment
import com.teldadex.libs.neuroguide.core.GuideController

object GuideFactory {
    @JvmField val instance: GuideFactory = this
    fun create(v4Fragment: Fragment, label: String): GuideController = GuideController(v4Fragment, label)
}
