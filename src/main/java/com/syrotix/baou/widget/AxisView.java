/*
 * Draws a white plot background with six evenly spaced vertical grid lines and one text label per
 * row down the left side. Layout happens in onSizeChanged, which sizes a left margin from the
 * widest label and splits the remaining width into five column gaps and the height into one row
 * per label; onDraw only reads those values. Labels therefore have to be set through setYLabel
 * before the view gets its size, because setting them later triggers no new layout.
 */
package com.syrotix.baou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.syrotix.baou.R;

public class AxisView extends View {
    //6列，5个间隔
    private int columnWidth = 0;
    private float rowHeight = 0;
    private Rect plotRect;
    private String[] yLabels = new String[]{};
    /**
     * Left margin in pixels; it only ever grows, since it is replaced only when a label needs at
     * least as much room.
     */
    private int leftPadding = 20;

    private Paint basePaint;
    private Paint gridPaint;
    private Paint backgroundPaint;

    private Paint textPaint;
    /**
     * Holds the bounds of the last label measured; onDraw reuses its centerY to place every label.
     */
    private Rect textBounds;


    public AxisView(Context context) {
        this(context, null);
    }

    public AxisView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AxisView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        basePaint = new Paint();
        basePaint.setStyle(Paint.Style.FILL);
        basePaint.setColor(Color.MAGENTA);
        basePaint.setAntiAlias(true);
        gridPaint = new Paint(basePaint);
        gridPaint.setColor(ContextCompat.getColor(context, R.color.split));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(30);
        textBounds = new Rect();

        plotRect = new Rect();
        backgroundPaint = new Paint(basePaint);
        backgroundPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int maxWidth = 0;
        for (String label : yLabels) {
            textPaint.getTextBounds(label, 0, label.length(), textBounds);
            // Each label gets 20 px of extra room; e.g. a 60 px wide label gives maxWidth 80, and
            // with leftPadding 20 the margin becomes 100.
            if (textBounds.width() + 20 > maxWidth) {
                maxWidth = textBounds.width() + 20;
            }
        }
        if (maxWidth >= leftPadding) {
            leftPadding = maxWidth + 20;
        }
        columnWidth = (getMeasuredWidth() - leftPadding) / 5;
        // Integer division: a height of 500 with 3 labels gives rows of 166 px. The label array
        // must be non-empty here.
        rowHeight = getMeasuredHeight() / yLabels.length;
        plotRect.set(leftPadding, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制背景
        canvas.drawRect(plotRect, backgroundPaint);

        // 竖线
        for (int i = 0; i < 6; i++) {
            canvas.drawLine(leftPadding + i * columnWidth, 0, leftPadding + i * columnWidth,
                    getHeight(), gridPaint);
        }
        // labels
        for (int i = 0; i < yLabels.length; i++) {
            canvas.drawText(yLabels[i], 20, getRowCenter(i) - textBounds.centerY(), textPaint);
        }
    }

    public void setYLabel(String[] labels) {
        yLabels = labels;
    }

    private float getRowCenter(int index) {
        return rowHeight * index + rowHeight / 2;
    }
}
