/*
 * Draws a two-bar chart that compares a current value with a comparison value, shown either as
 * plain numbers or as durations. setData converts and stores both values, derives an axis maximum
 * maxScale and requests a redraw. onMeasure fixes the width and the vertical bounds. onDraw draws
 * three labelled grid lines and then the two bars with captions and value tags. maxScale,
 * displayMode and the measured bounds are shared by every drawing method, and valueToY maps values
 * into the measured area.
 */
package com.syrotix.baou.widget.efficacycompare;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.StringUtils;

import java.text.DecimalFormat;

public class EfficacyCompareChartView0 extends View {
    private Context context;
    private Paint gridPaint;
    private Paint labelPaint;
    private int darkTextColor;
    private int lightTextColor;

    private Paint barPaint;
    private Paint compareBarPaint;
    private Paint headerTextPaint;
    private Paint boxPaint;
    private Path barPath;
    private Path comparePath;
    private Rect textBounds = new Rect();
    private RectF currentBox = new RectF();
    private RectF compareBox = new RectF();

    private float viewWidth;
    private float spacing;
    private float topMargin;
    private float labelWidth;
    private float barWidth;
    private float chartTop;
    private float chartBottom;
    /**
     * Axis maximum derived in setData. The grid shows 0, maxScale / 2 and maxScale, and a value of
     * 0 makes valueToY put every bar top on the baseline.
     */
    private int maxScale;

    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    private int displayMode; // 0-频次，1-时长
    private float currentValue; // 当前药单
    private float compareValue; // 对比药单

    /**
     * Mode 0 keeps the values as given, and any other mode divides them by 60. Drawing multiplies
     * by 60 again before calling StringUtils.formatDuration, so only the axis works in the divided
     * unit.
     */
    public void setData(float currentValue, float compareValue, int displayMode) {
        this.displayMode = displayMode;

        if (this.displayMode == 0) {
            this.currentValue = currentValue;
            this.compareValue = compareValue;
        } else {
            // 换算为分钟
            this.currentValue = currentValue / 60;
            this.compareValue = compareValue / 60;
        }

        // 首先取最大值
        float maxValue = Math.max(this.currentValue, this.compareValue);

        // 放大1.5倍
        maxValue += Math.floor(maxValue / 2);

        // 不能被 2 整除时加 1，view内将其 2 等分
        maxScale = (int) (maxValue % 2 != 0 ? maxValue + 1 : maxValue);
        invalidate();
    }

    public EfficacyCompareChartView0(Context context) {
        this(context, null);
    }

    public EfficacyCompareChartView0(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EfficacyCompareChartView0(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    /**
     * Reads sizes and colours from resources once, at construction. headerTextPaint, boxPaint,
     * barPaint and compareBarPaint start as copies of earlier paints, so they inherit dither,
     * anti-aliasing, stroke width and alignment before each override.
     */
    private void initPaints() {
        Resources resources = getResources();
        spacing = resources.getDimension(R.dimen.px8);
        topMargin = resources.getDimension(R.dimen.px32);
        labelWidth = resources.getDimension(R.dimen.px70);
        barWidth = resources.getDimension(R.dimen.px80);
        darkTextColor = resources.getColor(R.color.colorGray666);
        lightTextColor = resources.getColor(R.color.colorGray999);

        int splitColor = resources.getColor(R.color.split);
        float textSizeHeader = AppResources.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12);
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

        headerTextPaint = new Paint(labelPaint);
        headerTextPaint.setTextSize(textSizeHeader);
        headerTextPaint.setTextAlign(Paint.Align.CENTER);

        boxPaint = new Paint(headerTextPaint);
        boxPaint.setColor(resources.getColor(R.color.backgroundPanel));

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

    /**
     * Each line gets a right-aligned label on its left. The width of the top (maxScale) label
     * decides textX and lineStartX, and both are reused for the zero and middle lines.
     */
    private void drawAxis(Canvas canvas) {
        float lineStartX = labelWidth;
        float lineStartY, textX, segmentDistance, step;
        float lineStopX = viewWidth - labelWidth;

        String segmentText;
        lineStartY = chartTop;
        segmentText = displayMode == 0 ? String.valueOf(maxScale) : StringUtils.formatDuration(maxScale * 60);
        labelPaint.getTextBounds(segmentText, 0, segmentText.length(), textBounds);
        // If topMargin plus the top label is wider than labelWidth, the label's right edge moves
        // to that sum and the lines start one spacing after it, so they shift right instead of
        // running into the text. Otherwise the label ends two spacings before labelWidth.
        if (topMargin + textBounds.width() > labelWidth) {
            textX = topMargin + textBounds.width();
            lineStartX = textX + spacing;
        } else {
            textX = lineStartX - spacing * 2;
        }
        canvas.drawLine(lineStartX, lineStartY, lineStopX, lineStartY, gridPaint);
        // Putting the baseline half a text height below the line's y centres the label roughly on
        // the line.
        canvas.drawText(segmentText, textX, lineStartY + textBounds.height() * 0.5f, labelPaint);

        lineStartY = chartBottom;
        segmentText = displayMode == 0 ? "0" : "00:00:00";
        labelPaint.getTextBounds(segmentText, 0, segmentText.length(), textBounds);
        canvas.drawText(segmentText, textX, lineStartY + textBounds.height() * 0.5f, labelPaint);
        canvas.drawLine(lineStartX, lineStartY, lineStopX, lineStartY, gridPaint);

        segmentDistance = chartBottom - chartTop;
        lineStartY = chartTop + segmentDistance * 0.5f;
        // Half of maxScale labels the middle line: maxScale 10 gives "5", and a non-whole half
        // such as 3.5 is shown with its fraction.
        step = maxScale * 1f / 2;
        if (displayMode == 0) {
            int temp = (int) step;
            segmentText = step == temp ? String.valueOf(temp) : String.valueOf(step);
        } else {
            int seconds = (int) (step * 60);
            segmentText = StringUtils.formatDuration(seconds);
        }
        labelPaint.getTextBounds(segmentText, 0, segmentText.length(), textBounds);
        canvas.drawText(segmentText, textX, lineStartY + textBounds.height() * 0.5f, labelPaint);
        canvas.drawLine(lineStartX, lineStartY, lineStopX, lineStartY, gridPaint);
    }

    /**
     * The current bar's right edge is six spacings left of centre, and the comparison bar mirrors
     * it on the right. Each bar is a closed rectangle from chartBottom up to valueToY. Its caption
     * sits below chartBottom and its value tag two spacings above the bar top.
     */
    private void drawBars(Canvas canvas) {
        float startX, startY, centerX = viewWidth * 0.5f;
        barPath.reset();
        comparePath.reset();

        // 当前药单
        startX = centerX - spacing * 6;
        startY = chartBottom;
        float barTopY = valueToY(currentValue);
        barPath.moveTo(startX, startY);
        barPath.lineTo(startX, barTopY);
        barPath.lineTo(startX - barWidth, barTopY);
        barPath.lineTo(startX - barWidth, startY);
        barPath.close();
        canvas.drawPath(barPath, barPaint);

        headerTextPaint.getTextBounds("当前药单", 0, "当前药单".length(), textBounds);
        // The caption is drawn dark, and the colour goes straight back to light because the value
        // tag uses the same paint.
        headerTextPaint.setColor(darkTextColor);
        canvas.drawText("当前药单", startX - barWidth * 0.5f, startY + spacing * 1.5f + textBounds.height(), headerTextPaint);
        headerTextPaint.setColor(lightTextColor);
        // 数值标签
        String valueText;
        if (displayMode == 0) {
            int v = (int) currentValue;
            // Whole values print without decimals (3.0 gives "3"). Others use the "#.##" format,
            // so 3.456 gives "3.46".
            valueText = (currentValue == v) ? String.valueOf(v) : decimalFormat.format(currentValue);
        } else {
            int v = (int) (currentValue * 60);
            valueText = StringUtils.formatDuration(v);
        }
        headerTextPaint.getTextBounds(valueText, 0, valueText.length(), textBounds);
        // The box matches the tag's text bounds, is centred on the bar and has its bottom two
        // spacings above the bar top. The text baseline is the box bottom, so the box fills behind
        // the glyphs.
        currentBox.set(startX - barWidth * 0.5f - textBounds.width() * 0.5f,
                barTopY - spacing * 2 - textBounds.height(),
                startX - barWidth * 0.5f + textBounds.width() * 0.5f,
                barTopY - spacing * 2);
        canvas.drawRect(currentBox, boxPaint);
        canvas.drawText(valueText, startX - barWidth * 0.5f, currentBox.bottom, headerTextPaint);

        // 对比药单
        startX = centerX + spacing * 6;
        startY = chartBottom;
        barTopY = valueToY(compareValue);
        comparePath.moveTo(startX, startY);
        comparePath.lineTo(startX, barTopY);
        comparePath.lineTo(startX + barWidth, barTopY);
        comparePath.lineTo(startX + barWidth, startY);
        comparePath.close();
        canvas.drawPath(comparePath, compareBarPaint);

        headerTextPaint.getTextBounds("对比药单", 0, "对比药单".length(), textBounds);
        headerTextPaint.setColor(darkTextColor);
        canvas.drawText("对比药单", startX + barWidth * 0.5f, startY + spacing * 1.5f + textBounds.height(), headerTextPaint);
        headerTextPaint.setColor(lightTextColor);
        // 数值标签
        if (displayMode == 0) {
            int v = (int) compareValue;
            valueText = compareValue == v ? String.valueOf(v) : decimalFormat.format(compareValue);
        } else {
            int v = (int) (compareValue * 60);
            valueText = StringUtils.formatDuration(v);
        }
        headerTextPaint.getTextBounds(valueText, 0, valueText.length(), textBounds);
        compareBox.set(startX + barWidth * 0.5f - textBounds.width() * 0.5f,
                barTopY - spacing * 2 - textBounds.height(),
                startX + barWidth * 0.5f + textBounds.width() * 0.5f,
                barTopY - spacing * 2);
        canvas.drawRect(compareBox, boxPaint);
        canvas.drawText(valueText, startX + barWidth * 0.5f, compareBox.bottom, headerTextPaint);
    }

    // 把值转成 y 坐标
    private float valueToY(float value) {
        if (maxScale == 0) {
            return chartBottom;
        }
        return (1 - value / maxScale) * (chartBottom - chartTop) + chartTop;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        // Eight spacings below the baseline hold the bar captions. The chart starts at topMargin,
        // which leaves room for the value tags.
        chartBottom = getMeasuredHeight() - spacing * 8;
        chartTop = topMargin;
    }
}
