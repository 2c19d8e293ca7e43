/*
 * Collects one guide page's settings through chained setters that each return the same builder: a
 * layout resource, two view ids and a list of highlights. GuideView later reads them back through
 * the getters to inflate its layout, find its two tappable views and draw its highlights.
 */
package com.teldadex.libs.neuroguide.core

import android.support.annotation.IdRes
import android.support.annotation.LayoutRes
import android.view.View

class GuideBuilder {
    @LayoutRes
    private var layoutRes: Int = 0
    @IdRes
    private var firstViewId: Int = 0
    @IdRes
    private var secondViewId: Int = 0
    /**
     * The getter returns this same list, not a copy, so callers can change it.
     */
    private val highlights: ArrayList<Highlight> = ArrayList()
    fun getHighlights(): ArrayList<Highlight> = highlights

    fun addHighlight(view: View, shape: Highlight.Shape, cornerRadius: Int, padding: Int, isDashed: Boolean): GuideBuilder {
        val highlight = ViewHighlight(view, shape, cornerRadius, padding, isDashed)
        highlights.add(highlight)
        return this
    }

    /**
     * The circle branch of drawing never reads the corner radius, so 0 is passed.
     */
    @JvmOverloads fun addCircleHighlight(view: View, padding: Int, isDashed: Boolean = false): GuideBuilder =
            addHighlight(view, Highlight.Shape.CIRCLE, 0, padding, isDashed)

    fun setLayoutRes(@LayoutRes layoutRes: Int): GuideBuilder {
        this.layoutRes = layoutRes
        return this
    }

    fun setFirstViewId(@IdRes firstViewId: Int): GuideBuilder {
        this.firstViewId = firstViewId
        return this
    }

    fun setSecondViewId(@IdRes secondViewId: Int): GuideBuilder {
        this.secondViewId = secondViewId
        return this
    }

    fun getLayoutRes(): Int = layoutRes
    fun getFirstViewId(): Int = firstViewId
    fun getSecondViewId(): Int = secondViewId
}
