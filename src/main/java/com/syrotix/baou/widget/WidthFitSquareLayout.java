/*
 * Lays out children in a FrameLayout whose height is measured with the width's constraint, making
 * it a square sized by its width.
 */
package com.syrotix.baou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WidthFitSquareLayout extends FrameLayout {
    private boolean fitWidth = true;

    public WidthFitSquareLayout(Context context) {
        super(context);
    }

    public WidthFitSquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidthFitSquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With fitWidth true both dimensions receive the same spec, so an EXACTLY width of 400
        // yields 400 by 400.
        super.onMeasure(widthMeasureSpec, fitWidth ? widthMeasureSpec : heightMeasureSpec);
    }
}
