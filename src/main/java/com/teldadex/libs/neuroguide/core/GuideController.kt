package com.teldadex.libs.neuroguide.core

import android.support.v4.app.Fragment

/**
 * Collects the pages of one guide for a fragment. The label names the guide: unless it is set to
 * always show, a guide is shown once per label and install.
 */
class GuideController(private val fragment: Fragment, private val label: String) {
    private var alwaysShow = false
    private var cancelable = true
    private val pages = ArrayList<GuideBuilder>()

    fun alwaysShow(alwaysShow: Boolean): GuideController {
        this.alwaysShow = alwaysShow
        return this
    }

    fun setAlwaysShow(alwaysShow: Boolean): GuideController = alwaysShow(alwaysShow)

    fun addPage(page: GuideBuilder): GuideController {
        pages.add(page)
        return this
    }

    fun addGuidePage(page: GuideBuilder): GuideController = addPage(page)

    /**
     * The guide's only page.
     */
    fun setGuideBuilder(page: GuideBuilder): GuideController {
        pages.clear()
        pages.add(page)
        return this
    }

    /**
     * Whether Back closes the guide; either way Back goes to the guide while it shows.
     */
    fun setCancelable(cancelable: Boolean): GuideController {
        this.cancelable = cancelable
        return this
    }

    /**
     * Shows the first page over the fragment's activity, unless the guide was shown before.
     */
    fun show(): GuideNavigator {
        val navigator = GuideNavigator(fragment, label, pages, cancelable)
        if (alwaysShow || !navigator.wasShown()) {
            navigator.show()
        }
        return navigator
    }
}
