package com.jalveto.baou.libs.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose background is a rounded rectangle filled with a solid colour.
 */
public class SuperTextView extends TextView {
    private final GradientDrawable shape = new GradientDrawable();

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shape.setColor(Color.TRANSPARENT);
    }

    public SuperTextView setCorner(float corner) {
        shape.setCornerRadius(corner);
        setBackground(shape);
        return this;
    }

    public SuperTextView setSolidColor(int color) {
        shape.setColor(color);
        setBackground(shape);
        return this;
    }
}
