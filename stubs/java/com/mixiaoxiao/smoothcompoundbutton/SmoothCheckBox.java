/*
 * Stand-in for SmoothCheckBox (com.mixiaoxiao.smoothcompoundbutton, not served by Maven Central):
 * a SmoothCompoundButton drawn as a square box, filled when checked.
 */
package com.mixiaoxiao.smoothcompoundbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Draws a centred square whose side is 80% of the smaller padded dimension, dark grey when enabled
 * and light grey when not, with a 2dp outline when unchecked.
 */
public class SmoothCheckBox extends SmoothCompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float side = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) * 0.8f;
        if (side <= 0) {
            return;
        }
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        paint.setColor(isEnabled() ? Color.DKGRAY : Color.LTGRAY);
        paint.setStyle(isChecked() ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawRect(left, top, left + side, top + side, paint);
    }
}
