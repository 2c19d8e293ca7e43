/*
 * Stand-in for SuperTextView (com.coorchice.library, not served by Maven Central): a TextView
 * whose background is a rounded rectangle filled with a solid colour.
 */
package com.coorchice.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {
    private final GradientDrawable shape = new GradientDrawable();

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shape.setColor(Color.TRANSPARENT);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shape.setColor(Color.TRANSPARENT);
    }

    /** setCorner: the corner radius in pixels. */
    public SuperTextView a(float corner) {
        shape.setCornerRadius(corner);
        setBackground(shape);
        return this;
    }

    /** setSolid */
    public SuperTextView a(int color) {
        return setSolid(color);
    }

    public SuperTextView setSolid(int color) {
        shape.setColor(color);
        setBackground(shape);
        return this;
    }
}
