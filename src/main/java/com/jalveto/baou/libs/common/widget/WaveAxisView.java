/*
 * Draws the static background of a waveform chart: a white plot area to the right of a label
 * column, six vertical grid lines that cut it into five columns, and Y labels spaced evenly down
 * the height. setYLabel stores the labels. Label-column width, column width and label spacing are
 * computed only in onSizeChanged, and onDraw just reads them, so labels set later keep the old
 * layout until the size changes again.
 */
package com.jalveto.baou.libs.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class WaveAxisView extends View {
    // 基础画笔，网格与背景画笔由其复制
    private Paint wavePaint;
    // 辅助网格线画笔
    private Paint gridPaint;
    // 文字画笔
    private Paint labelPaint;
    private Rect textBounds;
    /**
     * Width of each of the five plot columns, set in onSizeChanged.
     */
    private int columnWidth = 0;
    // 数值轴的空间宽，用于标记轴数值
    private int labelAreaWidth = 20;
    // 每行Y标签所占控件高度
    private float labelSpacing = 0;
    private String[] yLabels = {};
    private Rect plotBounds;
    private Paint backgroundPaint;

    public WaveAxisView(Context context) {
        this(context, null);
    }

    public WaveAxisView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveAxisView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        wavePaint = new Paint();
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(Color.MAGENTA);
        wavePaint.setAntiAlias(true);
        gridPaint = new Paint(wavePaint);
        gridPaint.setColor(Color.parseColor("#eeeeee"));
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(30);

        textBounds = new Rect();

        plotBounds = new Rect();

        backgroundPaint = new Paint(wavePaint);
        backgroundPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The label column is the widest label plus 40, plus another 20, unless that is below the
        // current labelAreaWidth. For example, a 60px-wide widest label gives 120. With a width of
        // 1080, columnWidth is then (1080 - 120) / 5 = 192.
        int maxLabelWidth = 0;
        for (String label : yLabels) {
            labelPaint.getTextBounds(label, 0, label.length(), textBounds);
            if (textBounds.width() + 40 > maxLabelWidth) {
                maxLabelWidth = textBounds.width() + 40;
            }
        }
        // The comparison uses the previous value, so a later size change with the same labels
        // keeps 120 rather than growing again.
        labelAreaWidth = maxLabelWidth < labelAreaWidth ? labelAreaWidth : maxLabelWidth + 20;
        columnWidth = (getMeasuredWidth() - labelAreaWidth) / 5;
        // Uses integer division before conversion to float, e.g. a height of 410 with 4 labels
        // gives 102. An empty label array gives 0 instead of dividing by zero.
        labelSpacing = yLabels.length == 0 ? 0 : getMeasuredHeight() / yLabels.length;
        plotBounds.set(labelAreaWidth, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画曲线区域
        canvas.drawRect(plotBounds, backgroundPaint);
        //画网格
        for (int i = 0; i < 6; i++) {
            // Lines run from i = 0 at the label-column edge to i = 5 at labelAreaWidth + 5 *
            // columnWidth, which is the right edge minus any division remainder.
            canvas.drawLine(labelAreaWidth + columnWidth * i, 0, labelAreaWidth + columnWidth * i, getHeight(), gridPaint);
        }

        //写刻度数
        for (int i = 0; i < yLabels.length; i++) {
            // x is fixed at 20. Subtracting textBounds.centerY centres each baseline on its slot,
            // using the bounds of the last label measured in onSizeChanged for every label.
            canvas.drawText(yLabels[i], 20, getLabelCenterY(i) - textBounds.centerY(), labelPaint);
        }
    }

    public void setYLabel(String[] yLabels) {
        this.yLabels = yLabels;
    }

    /**
     * @return the vertical center coordinate of label i
     */
    private float getLabelCenterY(int i) {
        // With a spacing of 100, label 0 is centred at 50 and label 1 at 150.
        return labelSpacing * i + labelSpacing / 2;
    }
}
