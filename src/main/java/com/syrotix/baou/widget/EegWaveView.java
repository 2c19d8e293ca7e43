/*
 * Draws a short stylised EEG trace and animates it being traced from left to right. onMeasure
 * fixes a 16:9 size from the height and, on the first measure only, builds the points: a flat
 * lead-in, eight peaks alternating above and below the centre line scaled by amplitudes, and a
 * flat lead-out. drawWave joins them with cubic curves and measures the path once; an
 * ObjectAnimator drives setPhase, which swaps in a dash effect revealing that length bit by bit.
 * The animation starts when visibility becomes visible and is cancelled on hide or detach.
 */
package com.syrotix.baou.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.syrotix.baou.common.base.BaseView;
import com.syrotix.baou.helper.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class EegWaveView extends BaseView {
    private List<Point> points;
    private Paint paint;
    private ValueAnimator waveAnimator;
    private float pathLength;
    private Path path = new Path();
    // 振幅，用倍率表示
    private float[] amplitudes = new float[]{0.25f, 0.25f, 0.8f, 0.8f, 0.4f, 0.4f, 0.175f, 0.175f};

    public EegWaveView(Context context) {
        super(context);
    }

    public EegWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EegWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initData() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // unitPx comes from BaseView; the stroke is two of those units wide.
        paint.setStrokeWidth(unitPx * 2);
        paint.setColor(Color.parseColor("#FF926BA9"));
    }

    @Override
    protected void initPaint() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWave(canvas);
    }

    private void drawWave(Canvas canvas) {
        if (points == null)
            return;
        path.reset();
        // Once built, the list holds twelve points, so index 0 exists whenever points is non-null.
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 0; i < points.size() - 1; i++) {
            // Both control points sit at the midpoint x, one at each end's y, so the curve leaves
            // and reaches every point horizontally and the peaks come out rounded.
            int controlX = (points.get(i).x + points.get(i + 1).x) / 2;
            Point controlP0 = new Point();
            Point controlP1 = new Point();
            controlP0.y = points.get(i).y;
            controlP0.x = controlX;
            controlP1.y = points.get(i + 1).y;
            controlP1.x = controlX;
            path.cubicTo(controlP0.x, controlP0.y,
                    controlP1.x, controlP1.y, points.get(i + 1).x, points.get(i + 1).y);
        }
        canvas.drawPath(path, paint);

        // The points never change after the first measure, so one length measurement serves every
        // later setPhase.
        if(pathLength == 0){
            PathMeasure pathMeasure = new PathMeasure(path, false);
            pathLength = pathMeasure.getLength();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be an ancestor; startAnimation still checks this view's own visibility
        // before starting.
        if (visibility == View.VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug("EegWaveView onDetachedFromWindow");
        stopAnimation();
    }

    private void startAnimation() {
        // Skips the animation in the layout editor preview.
        if (isInEditMode()) {
            return;
        }
        // 开启动画，动画的过程中不能再开启动画
        if (getVisibility() == View.VISIBLE && waveAnimator == null) {
            Logger.debug("EegWaveView startAnim");
            // The property name makes the animator call setPhase with values from 0 to 1,
            // restarting at 0 every 6 seconds.
            waveAnimator = ObjectAnimator.ofFloat(this, "phase", 0, 1);
            waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
            waveAnimator.setDuration(6000);
            waveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            waveAnimator.start();
        }
    }

    private void stopAnimation() {
        if (waveAnimator != null) {
            Logger.debug("EegWaveView cancelAnim");
            waveAnimator.cancel();
            // Dropping the reference lets the next startAnimation build a fresh animator from
            // phase 0.
            waveAnimator = null;
        }
    }

    public void setPhase(float phase) {
        paint.setPathEffect(createDashEffect(pathLength, phase));
        invalidate();
    }

    private static PathEffect createDashEffect(float totalPathLength, float phase){
        // Intervals of one full path length on and then off; the offset L - phase·L leaves phase·L
        // visible from the start, so phase 0 begins in the gap and draws nothing, 0.5 draws the
        // first half and 1 the whole path.
        return new DashPathEffect(new float[]{totalPathLength, totalPathLength }, totalPathLength - phase * totalPathLength);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width follows the height at 16:9 and the width spec is ignored: a 90 px height gives a
        // 160 px width.
        int width = View.MeasureSpec.getSize(heightMeasureSpec)*16/9;
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Points are built only on the first measure, so later size changes keep the first
        // geometry.
        if (this.points == null) {
            points = new ArrayList<>();
            float centerHeight = getMeasuredHeight() * 0.5f;
            // Lead-in and lead-out each take an eighth of the width, and the middle splits into
            // amplitudes.length + 1 = 9 gaps: at 160 × 90 that is minPointX 20 and interval 120 /
            // 9 ≈ 13.3.
            float minPointX = getMeasuredWidth() * 0.5f * 0.25f;
            float interval = (getMeasuredWidth() - minPointX * 2) / (amplitudes.length + 1);

            Point startPoint = new Point(0, (int)centerHeight);
            points.add(startPoint);
            Point startLinePoint = new Point((int)minPointX, (int)centerHeight);
            points.add(startLinePoint);

            for (int index = 0; index < amplitudes.length; index++) {
                Point point = new Point();
                // Each amplitude is a fraction of half the height, above the centre for even
                // indices and below for odd ones: at 160 × 90 the first peak lands at (33, 45 -
                // 11.25 → 33) and the last trough at (126, 52), one interval before the lead-out
                // point at 140.
                point.set((int)((index + 1)*interval + minPointX),
                        (index % 2 == 0) ? (int)(centerHeight - centerHeight * amplitudes[index]) :
                                (int)(centerHeight + centerHeight * amplitudes[index]));
                points.add(point);
            }

            Point endLinePoint = new Point((int)(getMeasuredWidth() - minPointX), (int)centerHeight);
            points.add(endLinePoint);
            Point endPoint = new Point(getMeasuredWidth(), (int)centerHeight);
            points.add(endPoint);
        }
    }
}
