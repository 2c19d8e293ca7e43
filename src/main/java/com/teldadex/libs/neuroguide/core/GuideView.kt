/*
 * Draws a guide overlay: a mask color fills the whole view, then each highlight from the
 * GuideBuilder is cut out with a CLEAR-mode paint and, if dashed, outlined in white. setGuidePage
 * must be called before the view is attached, because attaching inflates the builder's layout and
 * looks up its first and second view ids. Every touch is consumed, and a down press inside either
 * target's bounds is reported to the GuideNavigator given to setPageController.
 */
package com.teldadex.libs.neuroguide.core

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class GuideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                         defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        private const val COLOR_BG_MASK = 0x8f000000.toInt()
    }

    private var guidePage: GuideBuilder? = null
    private var pageController: GuideNavigator? = null
    private var firstTarget: View? = null
    private var secondTarget: View? = null
    private var highlightPadding = 8f
    private var borderWidth = 2f
    private val maskPaint = Paint()
    private val borderPaint = Paint()
    /**
     * The CLEAR transfer mode erases the mask under each shape, so whatever lies behind this
     * overlay shows through.
     */
    init {
        with(maskPaint) {
            isAntiAlias = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            //注意 禁用硬件加速
            this@GuideView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            color = Color.TRANSPARENT
        }
        with(borderPaint) {
            isDither = true
            isAntiAlias = true
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = borderWidth
            // Dashes and gaps are both 10 pixels long.
            pathEffect = DashPathEffect(floatArrayOf(10f, 10f, 10f, 10f), 0f)
        }
        // A FrameLayout skips onDraw by default, so without this flag neither the mask nor the
        // highlights would be drawn.
        setWillNotDraw(false)
    }
    fun setGuidePage(guidePage: GuideBuilder) {
        this.guidePage = guidePage
    }
    fun setPageController(pageController: GuideNavigator) {
        this.pageController = pageController
    }
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val inflater = LayoutInflater.from(context)
        // Throws if setGuidePage was not called first.
        val guideLayout = guidePage!!.getLayoutRes()
        val rootView = inflater.inflate(guideLayout, null)
        addView(rootView)
        // Either lookup may return null, and touch handling then ignores that target.
        firstTarget = rootView.findViewById(guidePage!!.getFirstViewId())
        secondTarget = rootView.findViewById(guidePage!!.getSecondViewId())
    }
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // With no targets the press is still consumed, so nothing beneath the overlay
                // receives it.
                if (firstTarget == null && secondTarget == null) {
                    return true
                }
                if (firstTarget != null) {
                    // Both checks run on their own, so a press where the two targets overlap
                    // reaches both handlers; a hit with no page controller set throws.
                    if (ViewHighlight.computeRelativeRect(this, firstTarget!!).contains(ev.x.toInt(), ev.y.toInt())) {
                        pageController!!.handleFirstViewTouch()
                    }
                }
                if (secondTarget != null) {
                    if (ViewHighlight.computeRelativeRect(this, secondTarget!!).contains(ev.x.toInt(), ev.y.toInt())) {
                        pageController!!.handleSecondViewTouch()
                    }
                }
            }
            else -> {
            }
        }
        // Returning true for every action keeps all touches from reaching views under the overlay.
        return true
    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 画背景
        canvas.drawColor(COLOR_BG_MASK)
        // 画高亮
        drawHighlights(canvas)
    }

    private fun drawHighlights(canvas: Canvas) {
        for (highlight in guidePage!!.getHighlights()) {
            // Needs a ViewGroup parent; each rect is measured relative to that parent, not to this
            // view.
            val rect = highlight.computeRect(parent as ViewGroup)
            when (highlight.shape) {
                Highlight.Shape.CIRCLE -> {
                    canvas.drawCircle(rect.centerX().toFloat(), rect.centerY().toFloat(), highlight.radius, maskPaint)
                    if (highlight.isDashed) {
                        // The dashed ring sits highlightPadding (8) beyond the cleared circle, so
                        // a radius of 58 gives a ring of radius 66.
                        canvas.drawCircle(rect.centerX().toFloat(), rect.centerY().toFloat(), highlight.radius + highlightPadding.toFloat(), borderPaint)
                    }
                }
                Highlight.Shape.ROUND_RECTANGLE -> {
                    canvas.drawRoundRect(rect, highlight.cornerRadius.toFloat(), highlight.cornerRadius.toFloat(), maskPaint)
                    if (highlight.isDashed) {
                        canvas.drawRoundRect(expandRect(rect), highlight.cornerRadius.toFloat(), highlight.cornerRadius.toFloat(), borderPaint)
                    }
                }
                Highlight.Shape.RECTANGLE -> {
                    canvas.drawRect(rect, maskPaint)
                    if (highlight.isDashed) {
                        canvas.drawRect(expandRect(rect), borderPaint)
                    }
                }
                Highlight.Shape.OVAL -> {
                    canvas.drawOval(rect, maskPaint)
                    if (highlight.isDashed) {
                        canvas.drawOval(expandRect(rect), borderPaint)
                    }
                }
                else -> {
                }
            }
        }
    }
    /**
     * Grows the rect by highlightPadding on every side, e.g. (10, 20, 110, 70) becomes (2, 12,
     * 118, 78).
     */
    private fun expandRect(rect: RectF): RectF {
        return RectF(rect.left - highlightPadding,
                rect.top - highlightPadding,
                rect.right + highlightPadding,
                rect.bottom + highlightPadding)
    }
}
