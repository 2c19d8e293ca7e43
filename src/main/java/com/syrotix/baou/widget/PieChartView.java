/*
 * Draws a ring-shaped pie chart with one coloured arc per data item, each with a leader line and a
 * two-row text label. Data arrives through setPieChartBeanList and setTotalDataCount; until then
 * the sample data loaded in initPaint is shown. onDraw walks the list clockwise from the 3 o'clock
 * position and turns each count into a share of totalCount. It places each label outward along the
 * middle angle of its slice. The sideCounter field carries across slices and pushes labels farther
 * out for runs of narrow slices.
 */
package com.syrotix.baou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.syrotix.baou.R;
import com.syrotix.baou.bean.PieChartBean;
import com.syrotix.baou.common.base.BaseView;
import com.syrotix.baou.helper.util.AppResources;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 饼图
 */
public class PieChartView extends BaseView {

    // 默认内置8种颜色组合
    public static final int[] COLORS = new int[]{
            Color.parseColor("#FFDA5A6B"),
            Color.parseColor("#FF79B4FD"),
            Color.parseColor("#FFD5FBD6"),
            Color.parseColor("#FFF5AC49"),
            Color.parseColor("#FFFDC27B"),
            Color.parseColor("#FF8AE292"),
            Color.parseColor("#FFEB6D51"),
            Color.parseColor("#FFAFA3E2")};

    /**
     * Null or empty makes onDraw draw nothing; each slice's colour, count, unit and description
     * come from its bean.
     */
    private List<PieChartBean> dataList;// pie chart data source

    private RectF arcBounds = new RectF();// bounds of arc
    private Paint arcPaint;// paint of arc

    private Paint linePaint;// paint of line

    private Paint textPaint;// paint of text

    /**
     * Reused for every slice and reset before each arc is added, so only one slice's arc is in it
     * at a time.
     */
    private Path arcPath = new Path();

    /**
     * Divisor for both each slice's angle and its percentage, so slices fill exactly 360° only
     * when this equals the sum of all counts.
     */
    private int totalCount;// 总数

    private DecimalFormat decimalFormat;// 百分比格式

    /**
     * 设置数据源
     */
    public void setPieChartBeanList(List<PieChartBean> dataList) {
        this.dataList = dataList;
        invalidateSafely();
    }

    public PieChartView(Context context) {
        super(context);
    }

    public PieChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置数据总数
     */
    public void setTotalDataCount(int totalCount) {
        // Only stores the value and asks for no redraw, so call it before setPieChartBeanList for
        // the next draw to use it.
        this.totalCount = totalCount;
    }

    @Override
    protected void initPaint() {
        decimalFormat = new DecimalFormat("0");

        // Fills dataList and totalCount so the view shows sample slices until real data is set.
        loadSampleData();
    }

    @Override
    protected void initData() {
        // ARC PAINT
        arcPaint = new Paint();
        arcPaint.setDither(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the arc path, so with radius 124 the ring spans 74 to 174
        // unitPx from the centre.
        arcPaint.setStrokeWidth(100 * unitPx);
        arcPaint.setAntiAlias(true);

        // LINE PAINT
        linePaint = new Paint(arcPaint);
        linePaint.setColor(resources.getColor(R.color.colorGray666));
        linePaint.setStrokeWidth(unitPx);

        // TEXT PAINT
        textPaint = new Paint();
        textPaint.setColor(resources.getColor(R.color.colorGray666));
        textPaint.setTextSize(AppResources.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10));
        textPaint.setDither(true);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        int size = dataList.size();

        float degreeStart = 0;
        float centerX = getMeasuredWidth() * 0.5f;
        float centerY = getMeasuredHeight() * 0.5f;

        float arcRadius = 124 * unitPx;
        // With radius 124 and stroke 100 this is 174 unitPx, the outer edge of the ring, used as
        // the base length for leader lines.
        float centerArcRadius = arcRadius + arcPaint.getStrokeWidth() * 0.5f;

        arcBounds.set(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY + arcRadius);

        for (int index = 0; index < size; index++) {
            PieChartBean bean = dataList.get(index);

            float dataCount = bean.getDataCount();

            // Example: 16 of 83 gives 16 / 83 × 360 ≈ 69.4°.
            float sweepAngle = (dataCount * 1.0f) / (totalCount * 1.0f) * 360;

            arcPaint.setColor(bean.getColor());

            arcPath.reset();
            // Android measures arc angles clockwise from the positive x axis, so the first slice
            // starts at 3 o'clock.
            arcPath.addArc(arcBounds, degreeStart, sweepAngle);
            canvas.drawPath(arcPath, arcPaint);

            if (dataCount > 0) {
                float degreeSelect = degreeStart + sweepAngle * 0.5f;
                // 0.9 × 174 ≈ 156.6 unitPx, so the leader line starts inside the outer part of the
                // ring.
                float lengthStart = centerArcRadius * 0.9f;
                float radianSelect = (float) (degreeSelect / 180f * Math.PI);

                float startPointX = centerX + lengthStart * (float) Math.cos(radianSelect);
                float startPointY = centerY + lengthStart * (float) Math.sin(radianSelect);

                float calculateAngle = sweepAngle / 2;
                float normalizedAngle = normalizeAngle(calculateAngle);

                // label line length depends on the reference angle of the slice
                float moveRate = 1.2f;
                if (normalizedAngle > 90) {
                    moveRate = 1.15f;
                } else if (!(normalizeAngle(calculateAngle) > 60) && !(normalizeAngle(calculateAngle) > 30)) {
                    moveRate = 1.1f;
                }

                // Each consecutive slice with a half-sweep under 30° adds another 0.2. For 3 of 83
                // directly after a wide slice, the counter becomes 1 and moveRate becomes 1.3, so
                // neighbouring narrow labels step outward instead of overlapping.
                if (calculateAngle < 30) {
                    sideCounter++;

                    moveRate += sideCounter * 0.2f;
                } else {
                    sideCounter = 0;
                }

                float lengthStop = centerArcRadius * moveRate;
                float stopPointX = centerX + lengthStop * (float) Math.cos(radianSelect);
                float stopPointY = centerY + lengthStop * (float) Math.sin(radianSelect);
                canvas.drawLine(startPointX, startPointY, stopPointX, stopPointY, linePaint);

                // dataCount is a float and the percentage is rounded to a whole number, so 16 of
                // 83 reads "16.0次 19%".
                String dataTitle = dataCount + bean.getDataUnit() + " " + decimalFormat.format((dataCount * 1.0f) / (totalCount * 1.0f) * 100) + "%";
                String dataDesc = bean.getTextDesc();

                float rowTextWidth = textPaint.measureText(dataTitle);
                float rowDescWidth = textPaint.measureText(dataDesc);

                float maxLength = Math.max(rowTextWidth, rowDescWidth);

                float titleOffsetX = stopPointX;
                float titleOffsetY = stopPointY - 10 * unitPx;
                float descOffsetX = stopPointX;
                float descOffsetY = stopPointY + textPaint.getTextSize();

                // Labels on the right half start 10 unitPx past the elbow. The narrower row is
                // shifted by half the width difference so both rows are centred over the wider
                // one.
                if (startPointX > centerX) {
                    titleOffsetX += (10 * unitPx + Math.abs(rowTextWidth - maxLength) / 2);

                    descOffsetX += (10 * unitPx + Math.abs(rowDescWidth - maxLength) / 2);
                } else {
                    // On the left half each row is placed in the span from maxLength + 10 unitPx
                    // before the elbow to 10 unitPx before it, centred the same way.
                    titleOffsetX -= (10 * unitPx + maxLength - Math.abs(rowTextWidth - maxLength) / 2);
                    descOffsetX -= (10 * unitPx + maxLength - Math.abs(rowDescWidth - maxLength) / 2);
                }

                canvas.drawText(dataTitle, titleOffsetX, titleOffsetY, textPaint);
                canvas.drawText(dataDesc, descOffsetX, descOffsetY, textPaint);

                float hLineEndX = stopPointX;
                if (startPointX > centerX) {
                    // The horizontal line runs maxLength plus 10 unitPx of padding on each side,
                    // between the title row above it and the description row below it.
                    hLineEndX += (maxLength + 10 * unitPx * 2);
                } else {
                    hLineEndX -= (maxLength + 10 * unitPx * 2);
                }
                float hLineEndY = stopPointY;
                canvas.drawLine(stopPointX, stopPointY, hLineEndX, hLineEndY, linePaint);

            }

            // Angles accumulate, so each slice starts where the previous one ended.
            degreeStart += sweepAngle;
        }
    }

    /**
     * Reset only by a slice whose half-sweep is at least 30°, so its value depends on the order of
     * the data.
     */
    private int sideCounter = 0;

    private void loadSampleData() {
        List<PieChartBean> buffer = new ArrayList<>();

        buffer.add(new PieChartBean().setColor(Color.parseColor("#FFDA5A6B")).setDataCount(16).setDataUnit("次").setTextDesc("0-3点"));
        buffer.add(new PieChartBean().setColor(Color.parseColor("#FF79B4FD")).setDataCount(8).setDataUnit("次").setTextDesc("3-6点"));
        buffer.add(new PieChartBean().setColor(Color.parseColor("#FFD5FBD6")).setDataCount(3).setDataUnit("次").setTextDesc("6-9点"));
        buffer.add(new PieChartBean().setColor(Color.parseColor("#FFF5AC49")).setDataCount(12).setDataUnit("次").setTextDesc("9-12点"));
        buffer.add(new PieChartBean().setColor(Color.parseColor("#FFFDC27B")).setDataCount(16).setDataUnit("次").setTextDesc("12-15点"));
        buffer.add(new PieChartBean().setColor(Color.parseColor("#FF8AE292")).setDataCount(4).setDataUnit("次").setTextDesc("15-18点"));
        buffer.add(new PieChartBean().setColor(Color.parseColor("#FFEB6D51")).setDataCount(15).setDataUnit("次").setTextDesc("18-21点"));
        buffer.add(new PieChartBean().setColor(Color.parseColor("#FFAFA3E2")).setDataCount(9).setDataUnit("次").setTextDesc("21-0点"));
        // 83 is the sum of the eight sample counts above.
        totalCount = 83;

        this.dataList = buffer;
    }

    /**
     * 按所在象限换算角度
     */
    private float normalizeAngle(float calculateAngle) {
        // Folds the angle to its reference angle from the horizontal axis, using the quadrant
        // picked by truncating angle / 90. Example: 120 gives quadrant 1 and returns 180 − 120 =
        // 60; 250 gives quadrant 2 and returns 70.
        float virtualAngle = calculateAngle % 360;

        float multiple = virtualAngle / 90f;

        switch ((int) multiple) {
            case 0:
                return virtualAngle;
            case 1:
                return 180 - virtualAngle;
            case 2:
                return virtualAngle - 180;
            case 3:
                return 360 - virtualAngle;
            default:
                return calculateAngle;
        }
    }
}
