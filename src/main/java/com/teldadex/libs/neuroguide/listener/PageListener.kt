/*
 * Callback told when a guide page is shown and hidden, and given its navigator.
 */
package com.teldadex.libs.neuroguide.listener

import com.teldadex.libs.neuroguide.core.GuideNavigator

interface PageListener {
    fun onPageShow(navigator: GuideNavigator)
    fun onPageHide(navigator: GuideNavigator)
}
