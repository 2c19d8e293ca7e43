/*
 * Vertical divider for the medication reminder list. It draws a grey line from the top to 20% of
 * the height, an optional two-ring marker centred at 30%, and a grey line from 40% to the bottom.
 * The width is forced to the outer ring size plus 5 pixels. The marker colour is one of three
 * fixed colours; the use*Color methods update both circle paints and redraw, and setNeedDrawCircle
 * turns the marker on or off at draw time.
 */
package com.syrotix.baou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 服药提醒界面中的分割指示，存在特殊的异常情况
 */

public class MedicAbnorLineView extends View {

    // 默认显示三种颜色

    // 内环大小
    private float innerCircleSize = 15F;
    // 外圈的距离
    private float outerCircleSize = 25F;
    // 比较固定的蓝色、橙色和红色
    private int blueColor = Color.parseColor("#3585DE");
    private int orangeColor = Color.parseColor("#F1B15E");
    private int redColor = Color.parseColor("#FE5F4A");

    /**
     * Starts as orange; each use*Color method compares against it so it can skip an unchanged
     * colour.
     */
    private int currentColor = orangeColor;

    private Paint linePaint;
    private Paint innerPaint;
    private Paint outerPaint;

    // view 的宽度
    private int viewWidth = 0;

    // 是否绘制圆圈
    private boolean drawCircles = true;

    public MedicAbnorLineView(Context context) {
        this(context, null);
    }

    public MedicAbnorLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MedicAbnorLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#E2E2E2"));
        // COMPLEX_UNIT_PX returns the value unchanged, so the line is 3 pixels wide and the circle
        // sizes below stay at 15 and 25 pixels.
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                3, context.getResources().getDisplayMetrics()));

        innerCircleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, innerCircleSize,
                context.getResources().getDisplayMetrics());
        outerCircleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, outerCircleSize,
                context.getResources().getDisplayMetrics());

        // drawCircles still holds its default of true here, so both circle paints are always
        // created, and the colour setters rely on them.
        if (drawCircles) {
            // The copy keeps the line paint's style, anti-aliasing and stroke width, and then
            // takes the current colour.
            innerPaint = new Paint(linePaint);
            innerPaint.setColor(currentColor);

            outerPaint = new Paint(innerPaint);
            // The outer ring uses the same colour at (int) (255 × 0.3) = 76 alpha.
            outerPaint.setAlpha((int) (255 * 0.3));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取到view 的宽度
        viewWidth = (int) outerCircleSize + 5;
        // super supplies the height from the parent's spec; the width is replaced, giving 25 + 5 =
        // 30 px.
        setMeasuredDimension(viewWidth, getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 圆圈上方的竖线
        canvas.drawLine(getStartX(), 0, getStartX(), getMeasuredHeight() * 0.2F, linePaint);

        // 先绘制外圈，再绘制内圈
        if (drawCircles) {
            // The outer circle is drawn first so the opaque inner circle sits on top; the radii
            // are 12.5 and 7.5 px.
            canvas.drawCircle(viewWidth / 2, getMeasuredHeight() * 0.3F, outerCircleSize / 2, outerPaint);
            canvas.drawCircle(viewWidth / 2, getMeasuredHeight() * 0.3F, innerCircleSize / 2, innerPaint);
        }
        canvas.drawLine(getStartX(), getMeasuredHeight() * 0.4F, getStartX(), getMeasuredHeight(), linePaint);
    }

    private float getStartX() {
        return (float) viewWidth / 2;
    }


    public void setNeedDrawCircle(boolean needDrawCircle) {
        // When the value is unchanged, the method returns early without invalidating.
        if (drawCircles == needDrawCircle) {
            return;
        }

        drawCircles = needDrawCircle;
        invalidate();
    }

    public void useBlueColor() {

        if (currentColor == blueColor) {
            return;
        }

        currentColor = blueColor;
        innerPaint.setColor(currentColor);
        outerPaint.setColor(currentColor);
        // setColor also sets the alpha to opaque, so the 30% alpha has to be applied again
        // afterwards.
        outerPaint.setAlpha((int) (255 * 0.3));
        invalidate();
    }

    public void useRedColor() {
        if (currentColor == redColor) {
            return;
        }

        currentColor = redColor;
        innerPaint.setColor(currentColor);
        outerPaint.setColor(currentColor);
        outerPaint.setAlpha((int) (255 * 0.3));
        invalidate();
    }

    public void useOrangeColor() {

        if (currentColor == orangeColor) {
            return;
        }

        currentColor = orangeColor;
        innerPaint.setColor(currentColor);
        outerPaint.setColor(currentColor);
        outerPaint.setAlpha((int) (255 * 0.3));
        invalidate();
    }
}
