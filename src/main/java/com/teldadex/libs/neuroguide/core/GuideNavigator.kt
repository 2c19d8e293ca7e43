package com.teldadex.libs.neuroguide.core

import android.content.Context
import android.support.v4.app.Fragment
import android.view.ViewGroup

/**
 * Moves through the pages of a shown guide: the first target view goes to the next page (and
 * closes the guide after the last), the second target closes it.
 */
class GuideNavigator internal constructor(private val fragment: Fragment,
                                          private val label: String,
                                          private val pages: List<GuideBuilder>,
                                          private val cancelable: Boolean) {
    companion object {
        private const val PREFS = "neuroguide"
    }

    private var index = -1
    private var guideView: GuideView? = null

    fun isShowing(): Boolean = guideView != null

    internal fun wasShown(): Boolean {
        val context = fragment.context ?: return true
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(label, false)
    }

    internal fun show() {
        val context = fragment.context ?: return
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(label, true).apply()
        showPage(0)
    }

    private fun showPage(position: Int) {
        dismiss()
        val activity = fragment.activity ?: return
        if (position >= pages.size) {
            return
        }
        val view = GuideView(activity)
        view.setGuidePage(pages[position])
        view.setPageController(this)
        (activity.window.decorView as ViewGroup).addView(view, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        guideView = view
        index = position
    }

    fun handleFirstViewTouch() {
        showPage(index + 1)
    }

    fun handleSecondViewTouch() {
        dismiss()
    }

    /**
     * True while the guide shows: Back is then the guide's, and closes it when it is cancelable.
     */
    fun onBackPressed(): Boolean {
        if (!isShowing()) {
            return false
        }
        if (cancelable) {
            dismiss()
        }
        return true
    }

    fun dismiss() {
        guideView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        guideView = null
    }
}
