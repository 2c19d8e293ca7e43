/*
 * Draws one vertical bar for a ColumnChartBean. A grey axis line sits baseHeight above the bottom,
 * with the bean's description centred in the strip below it. Above the axis is a bar in the bean's
 * colour whose height is dataCount over maxDataCount, with the formatted duration centred over the
 * bar's top. setChartViewBean stores the bean, copies its colour and count, and redraws; onDraw
 * draws nothing until a bean is set. Paints come from initData using sizes set in initPaint, so
 * setChartViewBean needs initData to have run.
 */
package com.syrotix.baou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.syrotix.baou.R;
import com.syrotix.baou.bean.ColumnChartBean;
import com.syrotix.baou.common.base.BaseView;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.Logger;
import com.syrotix.baou.helper.util.StringUtils;


public class ColumnChartView extends BaseView {


    public ColumnChartView(Context context) {
        super(context);
    }

    public ColumnChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ColumnChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float barStrokeWidth;
    private Paint axisPaint;
    private Paint barPaint;
    private Paint descPaint;

    private Paint valuePaint;

    private int splitColor;
    private float baseHeight;
    private float barMargin;

    private float labelSpacing;
    private  float descSpacing;

    private float largeTextSize;
    private float smallTextSize;
    private int grayColor;

    private float dataCount;

    private ColumnChartBean chartBean;

    public void setChartViewBean(ColumnChartBean chartViewBean) {
        this.chartBean = chartViewBean;
        barPaint.setColor(chartBean.getChartViewColor());
        // The count is copied here, so a later change to the bean's count reaches the bar only
        // through another call, while the label in onDraw reads the bean directly.
        dataCount = chartBean.getDataCount();
        invalidateSafely();
    }

    @Override
    protected void initPaint() {
        // All sizes derive from unitPx: the axis stroke is 2 units, the bottom strip 48, and the
        // side margins 32.
        barStrokeWidth = unitPx * 2;
        splitColor = resources.getColor(R.color.split);
        baseHeight = unitPx * 48;
        barMargin = unitPx * 32;
        labelSpacing = unitPx * 4;
        descSpacing = unitPx * 12;
        grayColor = resources.getColor(R.color.colorGray666);
        largeTextSize = AppResources.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13);
        smallTextSize = AppResources.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    @Override
    protected void initData() {
        //分隔线的画笔
        axisPaint = new Paint();
        axisPaint.setDither(true);
        axisPaint.setColor(splitColor);
        axisPaint.setStrokeWidth(barStrokeWidth);
        axisPaint.setAntiAlias(true);

        // 柱形图的画笔
        barPaint = new Paint();
        barPaint.setDither(true);
        barPaint.setAntiAlias(true);


        // 描述画笔
        descPaint = new Paint();
        descPaint.setDither(true);
        descPaint.setAntiAlias(true);
        descPaint.setTextSize(largeTextSize);
        descPaint.setColor(grayColor);
        descPaint.setTextAlign(Paint.Align.CENTER);


        // 数值的画笔
        valuePaint = new Paint(descPaint);
        valuePaint.setTextSize(smallTextSize);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (chartBean == null) {
            return;
        }

        float centerX = getMeasuredWidth() * 0.5f;
        float axisY = getMeasuredHeight() - baseHeight;
        canvas.drawLine(0, axisY, getMeasuredWidth(), axisY, axisPaint);

        //画描述
        String desc = chartBean.getDesc();
        descPaint.getTextBounds(desc, 0, desc.length(), bounds);
        // Centres the text in the strip: with baseHeight 144 and a text height of 36, the baseline
        // is axisY + 54 + 36, which is axisY + 90.
        float descY = (baseHeight - bounds.height()) * 0.5f + axisY + bounds.height();
        drawText(canvas, desc, centerX, descY, descPaint);

        // 画柱状图
        float heightPercent = dataCount / chartBean.getMaxDataCount();
        Logger.debug("heightPercent : " + heightPercent);
        // The top moves between axisY at percent 0 and baseHeight from the top at percent 1, which
        // leaves a band for the value text; e.g. height 600 and baseHeight 144 give axisY 456 and,
        // at 0.5, a top of 300.
        float columnTop = baseHeight + (axisY - baseHeight) * (1 - heightPercent);
        // The bar spans the width minus barMargin on each side and stops one stroke width above
        // the axis.
        drawBar(canvas, barMargin, columnTop, barMargin + getColumnWidth(), axisY - barStrokeWidth);


        //画数字
        String durationText = StringUtils.formatDuration(((int) chartBean.getDataCount()));
        valuePaint.getTextBounds(durationText, 0, durationText.length(), bounds);
        // The label baseline is three spacings (12 units) above the bar's top and is centred on
        // the view, which is also the bar's centre since both margins are equal.
        float valueY = columnTop  - labelSpacing * 3  ;
        drawText(canvas, durationText, centerX, valueY, valuePaint);
    }


    private void drawText(Canvas canvas, String value, float positionX, float positionY, Paint paint) {
        canvas.drawText(value, positionX, positionY, paint);
    }

    private Rect barRect = new Rect();
    private RectF barRectF=new RectF();

    private void drawBar(Canvas canvas, float left, float top, float right, float bottom) {
        barRect.left = (int) left;
        barRect.top = (int) top;
        barRect.right = (int) right;
        barRect.bottom =getMeasuredHeight();
        //画矩形
        canvas.drawRect(left, top, right, bottom, barPaint);
    }


    private float getColumnWidth() {
        // Negative if the view is narrower than two margins.
        return getMeasuredWidth() - barMargin * 2;
    }


}
