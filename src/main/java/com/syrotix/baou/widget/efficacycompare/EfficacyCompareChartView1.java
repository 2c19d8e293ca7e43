/*
 * Draws two rows of time-slot bars, one for the current list and one for the comparison list,
 * above an hour axis from 0 to 24. setLabels turns each list of slot numbers into a map from slot
 * to StringUtils.getTimeRangeLabel text and requests a redraw. onMeasure sets the width and
 * vertical bounds, and onDraw draws the grid, the row titles and the axis, then one bar per map
 * entry. Bar positions come only from the map keys, so HashMap iteration order does not change the
 * picture.
 */
package com.syrotix.baou.widget.efficacycompare;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EfficacyCompareChartView1 extends View {
    private Context context;
    private Paint gridPaint;
    private Paint labelPaint;
    // 文字深色
    private int darkTextColor;
    // 文字浅色
    private int lightTextColor;

    private Paint barPaint;
    private Paint compareBarPaint;
    private Paint valuePaint;
    private Path barPath;
    private Path comparePath;
    private Rect textBounds = new Rect();

    private float spacing;          // 间距
    private float topMargin;        // 顶部区域
    private float halfSpacing;      // 半个间距
    private float viewWidth;        // 视图宽度
    private float labelWidth;       // 左侧标签区域宽度
    private float barHeight;        // 药单柱高度

    private float chartTop;         // 图表顶部 y 坐标
    private float chartBottom;      // 图表底部 y 坐标

    /**
     * Maps slot number to label text. The keys double as slot indexes in drawBars, and a number
     * repeated in a list collapses to one bar.
     */
    private Map<Integer, String> currentNames = new HashMap<>();
    private Map<Integer, String> compareNames = new HashMap<>();

    /**
     * Each list replaces its map only when it is non-null and non-empty. A null or empty list
     * leaves that row's previous bars in place, so this method cannot clear a row.
     */
    public void setLabels(List<Integer> currentHours, List<Integer> compareHours) {
        if (currentHours != null && !currentHours.isEmpty()) {
            currentNames.clear();
            for (Integer h : currentHours) {
                currentNames.put(h, StringUtils.getTimeRangeLabel(h));
            }
        }
        if (compareHours != null && !compareHours.isEmpty()) {
            compareNames.clear();
            for (Integer h : compareHours) {
                compareNames.put(h, StringUtils.getTimeRangeLabel(h));
            }
        }
        invalidate();
    }

    public EfficacyCompareChartView1(Context context) {
        this(context, null);
    }

    public EfficacyCompareChartView1(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EfficacyCompareChartView1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        Resources resources = getResources();
        spacing = resources.getDimension(R.dimen.px8);
        topMargin = resources.getDimension(R.dimen.px32);
        halfSpacing = spacing * 0.5f;
        labelWidth = resources.getDimension(R.dimen.px70);
        barHeight = resources.getDimension(R.dimen.px16);
        darkTextColor = resources.getColor(R.color.colorGray666);
        lightTextColor = resources.getColor(R.color.colorGray999);

        int splitColor = resources.getColor(R.color.split);
        AppResources.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12);
        float textSizeLabel = AppResources.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10);

        gridPaint = new Paint();
        gridPaint.setDither(true);
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(splitColor);
        gridPaint.setStrokeWidth(resources.getDimension(R.dimen.px1));
        gridPaint.setStyle(Paint.Style.STROKE);

        labelPaint = new Paint();
        labelPaint.setDither(true);
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(lightTextColor);
        labelPaint.setTextSize(textSizeLabel);
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        valuePaint = new Paint(labelPaint);
        valuePaint.setTextSize(textSizeLabel);
        valuePaint.setTextAlign(Paint.Align.CENTER);

        barPaint = new Paint(gridPaint);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(resources.getColor(R.color.efficacy_compare_chart_0));
        compareBarPaint = new Paint(barPaint);
        compareBarPaint.setColor(resources.getColor(R.color.efficacy_compare_chart_1));

        barPath = new Path();
        comparePath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawAxis(canvas);
        drawBars(canvas);
    }

    private void drawAxis(Canvas canvas) {
        float lineStartX, lineStopX, centerY, space;
        float textStartX, textStartY;
        // Each row title is drawn one character per line, stacked vertically in the left label
        // area.
        String launDuText1 = "当", launDuText2 = "前", launDuText3 = "药",
                launDuText4 = "单", launCompText1 = "对", launCompText2 = "比",
                launCompText3 = "药", launCompText4 = "单";

        lineStartX = labelWidth;
        lineStopX = viewWidth - labelWidth;

        float firstLineY = chartTop;
        canvas.drawLine(lineStartX, firstLineY, lineStopX, firstLineY, gridPaint);

        float endLineY = chartBottom;
        canvas.drawLine(lineStartX, endLineY, lineStopX, endLineY, gridPaint);

        space = chartBottom - chartTop;
        centerY = chartTop + space * 0.5f;
        canvas.drawLine(lineStartX, centerY, lineStopX, centerY, gridPaint);

        labelPaint.getTextBounds(launDuText1, 0, launDuText1.length(), textBounds);
        textStartX = lineStartX - spacing * 2;
        // The current title is centred on its row, a quarter of the chart height down. The
        // baseline starts 1.5 character heights above that point and moves down one height per
        // character. The height measured for the first character is used for all four.
        textStartY = centerY - space * 0.25f - textBounds.height() * 1.5f;
        canvas.drawText(launDuText1, textStartX, textStartY, labelPaint);
        textStartY += textBounds.height();
        canvas.drawText(launDuText2, textStartX, textStartY, labelPaint);
        textStartY += textBounds.height();
        canvas.drawText(launDuText3, textStartX, textStartY, labelPaint);
        textStartY += textBounds.height();
        canvas.drawText(launDuText4, textStartX, textStartY, labelPaint);
        // Same stacking, centred on the comparison row at three quarters of the chart height.
        textStartY = centerY + space * 0.25f - textBounds.height() * 1.5f;
        canvas.drawText(launCompText1, textStartX, textStartY, labelPaint);
        textStartY += textBounds.height();
        canvas.drawText(launCompText2, textStartX, textStartY, labelPaint);
        textStartY += textBounds.height();
        canvas.drawText(launCompText3, textStartX, textStartY, labelPaint);
        textStartY += textBounds.height();
        canvas.drawText(launCompText4, textStartX, textStartY, labelPaint);

        labelPaint.getTextBounds("0", 0, 1, textBounds);
        // labelPaint is right-aligned, so ending the text half a "0" width past labelWidth centres
        // the "0" on the chart's left edge. Later ticks are right-aligned to points one interval
        // apart.
        textStartX = labelWidth + textBounds.width() * 0.5f;
        textStartY = endLineY + spacing * 2 + textBounds.height() * 0.5f;

        // Eight intervals of three hours give nine tick labels, 0 to 24, spanning the width
        // between the two label margins.
        float intervalWidth = (viewWidth - labelWidth * 2) / 8.0f;
        int interval = 3;
        for (int i = 0; i <= 24; i += interval) {
            canvas.drawText(String.valueOf(i), textStartX, textStartY, labelPaint);
            // x is not advanced after 24, so it still marks the last tick for the unit label drawn
            // next.
            if (i != 24) {
                textStartX += intervalWidth;
            }
        }

        labelPaint.getTextBounds("点", 0, 1, textBounds);
        // The unit character's right edge sits one spacing plus its own width beyond the 24
        // label's right edge.
        textStartX = textStartX + spacing + textBounds.width();
        canvas.drawText("点", textStartX, textStartY, labelPaint);
    }

    private void drawBars(Canvas canvas) {
        // Eight slots plus seven half-spacing gaps fill the chart width exactly, so slot k starts
        // at labelWidth + (k - 1) * (halfSpacing + slotWidth).
        float slotWidth = (viewWidth - labelWidth * 2 - halfSpacing * 7) / 8.0f;
        float space = chartBottom - chartTop;
        float currentY = chartTop + space * 0.25f;
        for (Map.Entry<Integer, String> entry : currentNames.entrySet()) {
            int hour = entry.getKey();
            String text = entry.getValue();
            // Slot numbers outside 1 to 8 fall outside the chart, so slot 0 starts one slot step
            // left of labelWidth. Example: with labelWidth 70, halfSpacing 4 and slotWidth 30,
            // slot 3 starts at 70 + 2 * 34 = 138.
            float startX = labelWidth + (hour - 1) * (halfSpacing + slotWidth);
            // The bar is barHeight tall and centred vertically on the row line. Its label is
            // centred above it, one spacing over its top edge.
            float startY = currentY - barHeight * 0.5f;
            // Resetting the path for each entry draws each bar on its own instead of piling up
            // earlier rectangles.
            barPath.reset();
            barPath.moveTo(startX, startY);
            barPath.lineTo(startX + slotWidth, startY);
            barPath.lineTo(startX + slotWidth, startY + barHeight);
            barPath.lineTo(startX, startY + barHeight);
            barPath.close();
            canvas.drawPath(barPath, barPaint);
            valuePaint.getTextBounds(text, 0, text.length(), textBounds);
            canvas.drawText(text, startX + slotWidth * 0.5f, startY - spacing, valuePaint);
        }

        // The comparison row uses the same slot arithmetic, at three quarters of the chart height,
        // with its own path and paint.
        currentY = chartTop + space * 0.75f;
        for (Map.Entry<Integer, String> entry : compareNames.entrySet()) {
            int hour = entry.getKey();
            String text = entry.getValue();
            float startX = labelWidth + (hour - 1) * (halfSpacing + slotWidth);
            float startY = currentY - barHeight * 0.5f;
            comparePath.reset();
            comparePath.moveTo(startX, startY);
            comparePath.lineTo(startX + slotWidth, startY);
            comparePath.lineTo(startX + slotWidth, startY + barHeight);
            comparePath.lineTo(startX, startY + barHeight);
            comparePath.close();
            canvas.drawPath(comparePath, compareBarPaint);
            valuePaint.getTextBounds(text, 0, text.length(), textBounds);
            canvas.drawText(text, startX + slotWidth * 0.5f, startY - spacing, valuePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        // Eight spacings below the bottom grid line hold the hour labels. Both drawing methods
        // read these bounds, so they depend on measurement having run.
        chartBottom = getMeasuredHeight() - spacing * 8;
        chartTop = topMargin;
    }
}
