/*
 * BaseView subclass that creates a white, anti-aliased, dithered, center-aligned Paint in
 * initPaint and otherwise leaves drawing and data setup to the base class.
 */
package com.syrotix.baou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.syrotix.baou.common.base.BaseView;

public class TestView extends BaseView {

    private Paint paint;
    public TestView(Context context) {
        super(context);
    }

    public TestView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TestView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * initData is left empty, so this view holds no data of its own.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initPaint() {
        // Center alignment means text drawn with this paint is positioned by its horizontal
        // midpoint, not its left edge.
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
