/*
 * Draws a gauge. A thin white outer arc sweeps a fixed 225 degrees from 157.5 degrees. Inside it,
 * an inner arc is drawn solid up to value out of 1000 and dashed for the rest, with a glowing dot
 * where the two meet and a caption and the current number below. startAnimation counts value from
 * 0 up to a target over two seconds and redraws on each step. initData builds its paints from the
 * widths and colours set in initPaint, so initPaint has to run first.
 */
package com.syrotix.baou.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.DecelerateInterpolator;

import com.syrotix.baou.common.base.BaseView;
import com.syrotix.baou.helper.util.AppResources;

public class BlueBrainView extends BaseView {

    private RectF outerRect = new RectF();
    private RectF innerRect = new RectF();


    public BlueBrainView(Context context) {
        super(context);
    }


    public BlueBrainView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BlueBrainView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnimation(int result, long time) {
        // A time of -1 means now; any other value is stored as given.
        if (time == -1) {
            this.startTime = System.currentTimeMillis();
        } else {
            this.startTime = time;
        }
        // Each call counts up from 0 again rather than from the current value.
        ValueAnimator animator = ValueAnimator.ofInt(0, result);
        animator.addUpdateListener(animation -> {
            value = (int) animation.getAnimatedValue();
            invalidateSafely();
        });
        // With the decelerating interpolator, the count rises fast at first and slows as it nears
        // result over the 2000 ms.
        animator.setDuration(2000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    //粗线 （画 虚线 、 实线的）
    private float thickWidth;
    //细线 （画 配置的圆圈的）
    private float thinWidth;

    //弧大的圆与 弧小的圆之间的间距
    private float insetMargin;

    //虚线的画笔
    private Paint dashPaint;
    //字体画笔
    private Paint textPaint;
    // 实线弧的画笔颜色
    private int arcColor;
    //虚线的颜色
    private int dashColor;
    // 字体 倍率缩放
    private float textScale;
    //辉光圆点的画笔
    private Paint dotPaint;
    //绘画的笔
    private Paint arcPaint;
    //辉光的颜色
    private int glowColor;

    private long startTime;

    private int value;

    @Override
    protected void initPaint() {
        // All widths derive from unitPx: the thick stroke is 2 units, the thin stroke 1, and the
        // inner arc sits 20 units inside the outer one.
        thickWidth = unitPx * 2;
        thinWidth = unitPx;
        insetMargin = unitPx * 20;
        arcColor = Color.WHITE;
        dashColor = Color.WHITE;
        // textScale is the pixel size of 1 sp, so later text sizes are textScale times a sp count.
        textScale = AppResources.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1);
        // White with alpha 0x66, about 40 percent opacity.
        glowColor = Color.parseColor("#66FFFFFF");
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initData() {

        // 最外层的弧度画笔
        arcPaint = new Paint();
        arcPaint.setDither(true);
        arcPaint.setColor(arcColor);
        arcPaint.setStrokeWidth(thinWidth);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);

        //虚线的画笔 和 内环 实线动态的画笔
        float[] intervals = new float[]{thickWidth, thickWidth * 2, thickWidth, thickWidth * 2};
        // Intervals alternate on and off lengths: dashes of thickWidth separated by gaps twice as
        // long, e.g. unitPx 3 gives 6 px dashes and 12 px gaps.
        DashPathEffect pathEffect = new DashPathEffect(intervals, 0);
        // The copy keeps arcPaint's dither, anti-alias and stroke style; colour, width and dash
        // effect are then overridden.
        dashPaint = new Paint(arcPaint);
        dashPaint.setColor(dashColor);
        dashPaint.setStrokeWidth(thickWidth);
        dashPaint.setPathEffect(pathEffect);

        // 圆点的颜色画笔
        dotPaint = new Paint(dashPaint);
        // Switching to FILL and dropping the dash effect makes the dot a solid disc.
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setPathEffect(null);

        // 字体的画笔
        textPaint = new Paint();
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //最外层的圆弧
        outerRect.set(thinWidth, thinWidth, getMeasuredWidth() - thinWidth, getMeasuredHeight() - thinWidth);
        arcPaint.setStrokeWidth(thinWidth);
        arcPaint.setColor(Color.WHITE);
        // Screen angles run clockwise from the right. Starting at 157.5 and sweeping 225 ends at
        // 382.5, i.e. 22.5, which leaves a 135-degree gap centred on the bottom.
        canvas.drawArc(outerRect, 157.5f, 225, false, arcPaint);
        // 内部小弧度不改变大小，只改变内弧的角度大小
        innerRect.set(thinWidth + insetMargin, thinWidth + insetMargin, getMeasuredWidth() - thinWidth - insetMargin, getMeasuredHeight() - thinWidth - insetMargin);
        // value is read as a fraction of 1000 and clamped to 0..1, e.g. value 400 gives percent
        // 0.4.
        float percent = value * 1.0f / 1000;//根据具体数值计算
        if (percent >= 1) percent = 1;
        if (percent <= 0) percent = 0;

        //计算虚线与小圆的角度
        float dashAngle = 225 - (1 - percent)*225 ;

        // dashAngle works out to percent * 225; at percent 0.4 the solid sweep is 90 degrees.
        arcPaint.setStrokeWidth(thickWidth);
        arcPaint.setColor(Color.WHITE);
        canvas.drawArc(innerRect, 157.5f, dashAngle, false, arcPaint);

        // The same arc is drawn again at twice the width in the translucent glow colour, which
        // makes a halo around the solid stroke.
        arcPaint.setStrokeWidth(thickWidth * 2);
        arcPaint.setColor(glowColor);
        canvas.drawArc(innerRect, 157.5f, dashAngle, false, arcPaint);

        // The radius comes from the inner rect's width and the centre from the view's middle, so
        // the dot sits on the arc only when the view is square.
        float radius = (innerRect.right - innerRect.left) * 0.5f; //内弧半径
        float centerX = getMeasuredWidth() * 0.5f; //圆心x坐标
        float centerY = getMeasuredHeight() * 0.5f;//圆心y坐标
        //处理 圆点在内圆的位置
        double angleDot = (157.5f + dashAngle) * Math.PI / 180;
        // The dot goes at the end of the solid arc; at percent 0.4 the angle is 247.5 degrees,
        // which puts it above and to the left of centre.
        float dotX = (float) (centerX + radius * Math.cos(angleDot));
        float dotY = (float) (centerY + radius * Math.sin(angleDot));
        // The dot radius is 4 units. The dashed arc then starts at the same angle and covers the
        // remaining 225 - percent * 225 degrees, e.g. 135 degrees at 0.4.
        canvas.drawCircle(dotX, dotY, unitPx * 4, dotPaint);
        // 内部的 实现到了值之后 虚线
        // 画虚线 ，根据 百分比 ，应该画的比例
        canvas.drawArc(innerRect, 157.5f + percent * 225, 225 - percent * 225, false, dashPaint);
        //画字——— 脑电指数
        textPaint.setTextSize(textScale * 13);
        String hintDesc = "脑电指数";
        textPaint.getTextBounds(hintDesc, 0, hintDesc.length(), bounds);
        float measuredHeight = bounds.height();
        // The caption baseline is 48 units below the inner rect's top plus the caption's own
        // height, so its top edge lands about 48 units down.
        float descBaseline = thinWidth + insetMargin + unitPx * 48 + measuredHeight;
        canvas.drawText(hintDesc, getMeasuredWidth() * 0.5f, descBaseline, textPaint);
        // 画字——数字
        textPaint.setTextSize(textScale * 30);
        String msg = String.valueOf(value);
        // The number's height is measured from a single "0", so its position does not shift as the
        // digits change; its baseline lies 48 units plus that height below the caption.
        textPaint.getTextBounds("0", 0, 1, bounds);
        canvas.drawText(msg, getMeasuredWidth() * 0.5f, descBaseline + unitPx * 48 + bounds.height(), textPaint);
    }


}
