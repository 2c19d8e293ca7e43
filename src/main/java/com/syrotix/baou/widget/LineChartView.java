/*
 * Draws a line chart: a horizontal axis above a bottom margin, one dot per entry spaced evenly
 * across the width, a path joining the dots, a text under each dot's slot and a value text above
 * each dot, plus an optional unit text at the right end of the axis. initPaint computes sizes and
 * colors, and initData builds the paints from them and loads six sample entries. Each dot's height
 * is its count divided by maxDataCount. setChartBeanList requests a redraw, while setMaxDataCount,
 * setAxisLeftUnit and setLineColor only change state that the next draw reads.
 */
package com.syrotix.baou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.syrotix.baou.R;
import com.syrotix.baou.bean.LineChartBean;
import com.syrotix.baou.common.base.BaseView;
import com.syrotix.baou.helper.util.AppResources;

import java.util.ArrayList;
import java.util.List;

public class LineChartView extends BaseView {

    private Paint axisPaint;
    private float axisStrokeWidth;
    private Paint linePaint;
    private float lineStrokeWidth;
    private float bottomMargin;
    private float sideMargin;
    private int gridColor;
    private Paint labelPaint;
    private float labelTextSize;
    private int labelColor;
    private Paint valuePaint;
    private List<LineChartBean> chartBeans;
    private Paint pointPaint;
    /**
     * Stays 0 unless set; with 0 every dot sits on the axis, and the sample data does not set it.
     */
    private float maxDataCount;
    /**
     * Reused across frames and reset at the start of each chart pass.
     */
    private Path chartPath = new Path();
    private String axisLeftUnit;

    public LineChartView(Context context) {
        super(context);
    }

    public LineChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChartBeanList(List<LineChartBean> chartList) {
        chartBeans = chartList;
        invalidateSafely();
    }

    /**
     * No redraw is requested; the new maximum shows on the next draw.
     */
    public void setMaxDataCount(float maxDataCount) {
        this.maxDataCount = maxDataCount;
    }

    /**
     * linePaint and pointPaint are created in initData, so this must only be called after it.
     */
    public void setLineColor(int lineColor) {
        linePaint.setColor(lineColor);
        pointPaint.setColor(lineColor);
    }

    public void setAxisLeftUnit(String axisLeftUnit) {
        this.axisLeftUnit = axisLeftUnit;
    }

    @Override
    protected void initPaint() {
        // Sizes are multiples of unitPx; initData reads these fields when building the paints, so
        // they must be set before it runs.
        axisStrokeWidth = unitPx * 2;
        lineStrokeWidth = unitPx * 2f;
        gridColor = resources.getColor(R.color.split);
        bottomMargin = unitPx * 48f;
        sideMargin = unitPx * 16f;
        labelColor = resources.getColor(R.color.colorGray666);
        labelTextSize = AppResources.applyDimension(2, 12f);
    }

    @Override
    protected void initData() {
        axisPaint = new Paint();
        axisPaint.setDither(true);
        axisPaint.setColor(gridColor);
        axisPaint.setStrokeWidth(axisStrokeWidth);
        axisPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setDither(true);
        linePaint.setStrokeWidth(lineStrokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);

        pointPaint = new Paint(linePaint);
        pointPaint.setStyle(Paint.Style.FILL);

        labelPaint = new Paint();
        labelPaint.setDither(true);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setColor(labelColor);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        valuePaint = new Paint(labelPaint);
        valuePaint.setColor(resources.getColor(R.color.colorGray999));

        loadSampleData();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float baseHeight = getMeasuredHeight() - bottomMargin;
        canvas.drawLine(sideMargin, baseHeight, getMeasuredWidth() - sideMargin, baseHeight, axisPaint);

        // The axis is drawn even when there is nothing else to show.
        if (chartBeans == null || chartBeans.isEmpty()) {
            return;
        }

        chartPath.reset();
        // "00" serves as a reference text height for the label row.
        labelPaint.getTextBounds("00", 0, 2, bounds);
        // Centers the text vertically in the bottom margin: with bottomMargin 144 and text height
        // 30, the baseline is 57 + 30 = 87 px below the axis.
        float labelY = (bottomMargin - bounds.height()) * 0.5f + baseHeight + bounds.height();

        float unitWidth = 0;
        if (!TextUtils.isEmpty(axisLeftUnit)) {
            labelPaint.getTextBounds(axisLeftUnit, 0, axisLeftUnit.length(), bounds);
            unitWidth = bounds.width();
            // With center alignment, an x of width - sideMargin - unitWidth/2 puts the unit text's
            // right edge at the side margin.
            drawLabel(canvas, axisLeftUnit, getMeasuredWidth() - sideMargin - unitWidth * 0.5f, labelY, labelPaint);
        }
        int size = chartBeans.size();
        // Slots share the whole width minus the unit text: width 1080, unit width 40 and 6 entries
        // give 173.3 px slots, the first dot at 86.7.
        float slotWidth = (getMeasuredWidth() - unitWidth) / size;
        float startX = slotWidth * 0.5f;
        for (int i = 0; i < size; i++) {
            LineChartBean bean = chartBeans.get(i);
            String desc = bean.getDesc();
            labelPaint.getTextBounds(desc, 0, desc.length(), bounds);
            drawLabel(canvas, desc, startX, labelY, labelPaint);

            // A zero or negative maximum gives 0, putting the dot on the axis instead of dividing
            // by zero.
            float percent = maxDataCount > 0 ? bean.getDataCount() / maxDataCount : 0;
            // Maps 0 to the axis and 1 to bottomMargin from the top: baseHeight 900, bottomMargin
            // 144, count 6 of max 9 gives 756 × 0.333 + 144 ≈ 396.
            float y = (baseHeight - bottomMargin) * (1f - percent) + bottomMargin;
            if (i == 0) {
                chartPath.moveTo(startX, y);
            } else {
                chartPath.lineTo(startX, y);
            }
            canvas.drawCircle(startX, y, unitPx * 6, pointPaint);
            String label = bean.getLabel();
            valuePaint.getTextBounds(label, 0, label.length(), bounds);
            // value label placed above the point
            drawLabel(canvas, label, startX, y - bottomMargin + bottomMargin * 0.5f - bounds.height() * 0.8f + bounds.height(), valuePaint);
            startX += slotWidth;
        }
        // The line is stroked after all dots, so it is drawn on top of them.
        canvas.drawPath(chartPath, linePaint);
    }

    private void drawLabel(Canvas canvas, String desc, float x, float y, Paint paint) {
        canvas.drawText(desc, x, y, paint);
    }

    /**
     * Assigns chartBeans directly without a redraw request, since it runs while the paints are
     * being set up.
     */
    private void loadSampleData() {
        List<LineChartBean> data = new ArrayList<>();
        data.add(new LineChartBean().setDesc("05").setDataCount(6).setLabel("6次"));
        data.add(new LineChartBean().setDesc("06").setDataCount(4).setLabel("4次"));
        data.add(new LineChartBean().setDesc("07").setDataCount(8).setLabel("8次"));
        data.add(new LineChartBean().setDesc("08").setDataCount(3).setLabel("3次"));
        data.add(new LineChartBean().setDesc("09").setDataCount(9).setLabel("9次"));
        data.add(new LineChartBean().setDesc("10").setDataCount(6).setLabel("6次"));

        String unit = "月";
        setAxisLeftUnit(unit);
        setAxisLeftUnit(unit);
        setLineColor(Color.parseColor("#FFEF8485"));
        chartBeans = data;
    }

}
