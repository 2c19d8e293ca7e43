/*
 * Base view that measures itself and derives a label column width from four fixed channel names,
 * exposing viewHeight, labelWidth and textPaint as public fields. It draws nothing itself.
 */
package com.syrotix.baou.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class BaseWaveView extends View {

    private String[] channelNames = new String[]{"FP1", "FP2", "FP3", "FP4"};
    public int viewHeight = 0;

    /**
     * The default of 40 is used until the first measure pass replaces it.
     */
    public float labelWidth = 40;
    public Paint textPaint;
    private Rect textBounds;


    public BaseWaveView(Context context) {
        this(context, null);
    }

    public BaseWaveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public BaseWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(30);
        textBounds = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is read after the superclass has measured, so it reflects the parent's
        // constraints.
        viewHeight = getMeasuredHeight();
        setMeasuredDimension(widthMeasureSpec, viewHeight);
        // 计算标签最佳宽度
        int maxWidth = 0;
        for (String label : channelNames) {
            textPaint.getTextBounds(label, 0, label.length(), textBounds);
            if (textBounds.width() > maxWidth) {
                maxWidth = textBounds.width();
            }
        }
        // The label column is the widest name plus 80 px; e.g. a 50 px wide name gives labelWidth
        // 130, recomputed on every measure pass.
        labelWidth = maxWidth + 80;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
