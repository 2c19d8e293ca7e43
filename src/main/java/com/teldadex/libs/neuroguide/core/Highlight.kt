/*
 * Describes a shape to clear from the guide mask: its kind, radius, corners, dash flag and bounds.
 */
package com.teldadex.libs.neuroguide.core

import android.graphics.RectF
import android.view.View

interface Highlight {
    enum class Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }

    val shape: Shape
    val cornerRadius: Int
    val isDashed: Boolean
    val radius: Float
    fun computeRect(parent: View): RectF
}
