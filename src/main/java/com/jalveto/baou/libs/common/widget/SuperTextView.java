package com.jalveto.baou.libs.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A TextView whose background is a rounded rectangle filled with a solid colour: the library's
 * SuperTextView under the names this package's callers use.
 */
public class SuperTextView extends com.coorchice.library.SuperTextView {

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperTextView setCorner(float corner) {
        a(corner);
        return this;
    }

    public SuperTextView setSolidColor(int color) {
        setSolid(color);
        return this;
    }
}
