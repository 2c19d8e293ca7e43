/*
 * Works out a highlight's bounds and circle radius from a target view, growing both by a fixed
 * padding. The bounds are cached after the first computeRect call. The companion
 * computeRelativeRect maps a view's position into an ancestor's coordinates, and GuideView also
 * uses it for its touch tests.
 */
package com.teldadex.libs.neuroguide.core

import android.app.Activity
import android.graphics.Rect
import android.graphics.RectF
import android.support.v4.view.ViewPager
import android.view.View
import kotlin.math.max

class ViewHighlight(
        private val targetView: View?,
        override val shape: Highlight.Shape,
        override val cornerRadius: Int,
        private val padding: Int,
        override val isDashed: Boolean
) : Highlight {
    private var cachedRect: RectF? = null
    override val radius: Float
        get() = if (targetView != null) {
            // The integer halves are taken before padding is added, so a 101 by 40 view with
            // padding 8 gives max(50, 20) + 8 = 58; this is recomputed on each read.
            max(targetView.width / 2, targetView.height / 2) + padding.toFloat()
        } else {
            throw IllegalArgumentException("the highlight view is null!")
        }
    override fun computeRect(parent: View): RectF {
        if (targetView != null) {
            // Later calls return this first result, whatever parent they pass.
            if (cachedRect == null) {
                val rect = computeRelativeRect(parent, targetView)
                cachedRect = RectF(rect.left.toFloat() - padding,
                        rect.top.toFloat() - padding,
                        rect.right.toFloat() + padding,
                        rect.bottom.toFloat() + padding)
            }
            return cachedRect!!
        } else {
            throw IllegalArgumentException("the highlight view is null!")
        }
    }
    companion object {
        fun computeRelativeRect(parent: View?, child: View?): Rect {
            if (child == null || parent == null) {
                throw IllegalArgumentException("parent and child can not be null .")
            }
            var next: View? = child
            val tarRect = Rect()
            val offsetRect = Rect()
            if (child === parent) {
                child.getHitRect(tarRect)
                return tarRect
            }
            var root: View? = null
            // A context that is not an Activity leaves root null, so the walk stops only at
            // parent.
            if (next!!.context is Activity) {
                root = (next.context as Activity).window.decorView
            }
            // Adds up each view's left and top offset within its own parent, e.g. a child at 10
            // inside a view at 30 gives 40; parent must be an ancestor, or the cast below fails
            // when the chain runs out.
            while (next !== root && next !== parent) {
                //先获取代表child的View对象在父窗口中的Rect区域对象offsetRect
                next!!.getHitRect(offsetRect)
                if ("NoSaveStateFrameLayout" != next!!.javaClass.simpleName) {
                    tarRect.left += offsetRect.left
                    tarRect.top += offsetRect.top
                }
                next = next!!.parent as View
                // When the new view sits directly in a ViewPager, the walk jumps to the ViewPager,
                // so that view's own offset is never added.
                if (next!!.parent != null && next!!.parent is ViewPager) {
                    next = next!!.parent as View
                }
            }
            tarRect.right = tarRect.left + child.measuredWidth
            tarRect.bottom = tarRect.top + child.measuredHeight
            return tarRect
        }
    }
}
