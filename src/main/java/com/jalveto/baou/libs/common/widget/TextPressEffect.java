/*
 * A SuperTextView adjuster that paints a filled rounded rectangle behind the text while the view
 * is pressed, and can also swap the text colour. onTouch sets the pressed flag on DOWN, clears it
 * on UP or CANCEL, and requests a redraw. adjust runs before the drawable, per the opportunity set
 * in the constructor, and fills only while the flag is set.
 */
package com.jalveto.baou.libs.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.view.MotionEvent;

final class TextPressEffect extends SuperTextView.Adjuster {
    private RectF bounds;
    private Path path;
    /**
     * -99 means no pressed colour was given, so pressing leaves the text colour alone.
     */
    private int pressedTextColor = -99;
    /**
     * Captured from the view on the first DOWN and kept after that; UP and CANCEL restore this
     * colour.
     */
    private int normalTextColor = -99;
    private Paint fillPaint;
    private boolean pressed = false;
    private int fillColor;

    TextPressEffect(@ColorInt int fillColor) {
        this.fillColor = fillColor;
        setOpportunity(Opportunity.BEFORE_DRAWABLE);
        initPaint();
    }

    private void initPaint() {
        if (fillPaint == null) {
            fillPaint = new Paint();
        }
        // reset clears any earlier settings, so the paint always starts from defaults plus
        // anti-alias and dither.
        fillPaint.reset();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
    }

    public SuperTextView.Adjuster setPressedTextColor(@ColorInt int pressedTextColor) {
        this.pressedTextColor = pressedTextColor;
        return this;
    }

    public SuperTextView.Adjuster setFillColor(@ColorInt int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    @Override
    public void adjust(SuperTextView view, Canvas canvas) {
        // The path and rect are reused between frames and refilled on each pressed draw.
        if (pressed) {
            if (path == null) {
                path = new Path();
            } else {
                path.reset();
            }
            if (bounds == null) {
                bounds = new RectF();
            } else {
                bounds.setEmpty();
            }
            float mBorderWidth = view.getStrokeWidth();
            // Insets the fill by the stroke width so it stays inside the border. For example, a
            // 200x80 view with a 4px stroke fills from (4, 4) to (196, 76).
            bounds.set(mBorderWidth, mBorderWidth, view.getWidth() - mBorderWidth, view.getHeight() - mBorderWidth);
            path.addRoundRect(bounds, view.getCorners(), Path.Direction.CW);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(fillColor);
            canvas.drawPath(path, fillPaint);
        }
    }

    @Override
    public boolean onTouch(SuperTextView view, MotionEvent event) {
        // Every action returns true so the view keeps receiving the gesture; MOVE and other
        // actions reach the final return unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (normalTextColor == -99) normalTextColor = view.getCurrentTextColor();
                if (pressedTextColor != -99 && view.getCurrentTextColor() != pressedTextColor) {
                    view.setTextColor(pressedTextColor);
                }
                pressed = true;
                // The redraw lets adjust see the new pressed state.
                view.postInvalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (normalTextColor != -99 && view.getCurrentTextColor() != normalTextColor) {
                    view.setTextColor(normalTextColor);
                }
                pressed = false;
                view.postInvalidate();
                return true;
        }
        return true;
    }
}
