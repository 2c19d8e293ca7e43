/*
 * Draws a fixed figure of a head shape and two side shapes around two concentric circles crossed
 * by dashed guide lines, then writes text labels at caller-supplied points. onMeasure sizes the
 * view and derives radius and innerRadius, which every draw step reads. onDraw moves the origin so
 * all shapes and label points use center-based coordinates. Draw order matters: the head and side
 * shapes go first, the white disc then covers any part of them inside the outer circle, and labels
 * land on top. setPoints replaces the label map and requests a redraw.
 */
package com.syrotix.baou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.syrotix.baou.R;

import java.util.HashMap;
import java.util.Map;

public class ImpedanceView extends View {

    private Path headPath;
    private Path leftPath;
    private Path rightPath;
    private Paint paint;

    /**
     * Used for every outline and, through dashPaint, for the dashed guide lines.
     */
    private int gridColor = Color.GRAY;
    private Paint dashPaint;
    /**
     * Set in onMeasure; stays 0 until the first measure pass, so nothing sensible can be drawn
     * before it.
     */
    private float radius;
    private float innerRadius;
    private Paint textPaint;
    private Paint fillPaint;

    /**
     * Keys are the label texts; values are positions relative to the translated origin in onDraw,
     * not to the view's top-left corner.
     */
    private HashMap<String, PointF> points = new HashMap<>();
    private boolean showGndPoint = true;

    public ImpedanceView(Context context) {
        this(context, null);
    }

    public ImpedanceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImpedanceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.img_detect_border);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(2);
        // head and both side shapes share one path instance
        rightPath = new Path();
        leftPath = rightPath;
        headPath = leftPath;
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        dashPaint = new Paint(paint);
        dashPaint.setColor(gridColor);
        int dashWidth = 10;
        int space = 10;
        // Dashes of 10 px drawn and 10 px skipped, with the pattern shifted by 10 so each line
        // starts with a gap.
        PathEffect pathEffect = new DashPathEffect(new float[]{dashWidth, space}, space);
        dashPaint.setPathEffect(pathEffect);

        fillPaint = new Paint(paint);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));

        // Copied from fillPaint, so the text is fill-styled; it then gets black and a 16 dp size.
        textPaint = new Paint(fillPaint);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(dpToPx(context, 16));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height follows width, e.g. a 1080 px wide view becomes 1060 px tall, whatever height the
        // parent offered.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() - 20);
        // The subtraction and halving are integer arithmetic before the float store: width 1080
        // gives radius 480 and innerRadius 384.
        radius = (getMeasuredWidth() - 120) / 2;
        innerRadius = radius * 0.8f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both offsets use the width, so with height = width - 20 the drawing center sits 10 px
        // below the view's vertical middle.
        canvas.translate(getMeasuredWidth() / 2, getMeasuredWidth() / 2);
        drawHead(canvas);
        drawArms(canvas);
        drawDial(canvas);
        drawLabels(canvas);
    }

    public void setShowGNDPoint(boolean showGndPoint) {
        this.showGndPoint = showGndPoint;
        invalidate();
    }

    public void setPoints(HashMap<String, PointF> points) {
        Log.d("debugLog -- " + ImpedanceView.class.getSimpleName(), "updateMaps: ");
        this.points = points;
        invalidate();
    }

    private void drawLabels(Canvas canvas) {
        for (Map.Entry<String, PointF> entry : points.entrySet()) {
            PointF p = entry.getValue();
            // Positive y is below the center, so those labels go 40 px under the point and the
            // rest 20 px above it.
            if (p.y > 0) {
                canvas.drawText(entry.getKey(), p.x - 20, p.y + 40, textPaint);
            } else {
                canvas.drawText(entry.getKey(), p.x - 20, p.y - 20, textPaint);
            }
        }
    }

    private void drawHead(Canvas canvas) {
        // Resetting clears the shared path once per frame; drawArms appends to it with no reset of
        // its own, so drawHead must run first or contours would pile up each frame.
        headPath.reset();
        // Starts 5 px inside the top of the outer circle; the later disc fill hides that overlap.
        headPath.moveTo(-50, -radius + 5);
        headPath.rQuadTo(-4, -20, 30, -20);
        headPath.rCubicTo(8, -5, 6, -10, 10, -15);
        headPath.rQuadTo(10, -10, 20, 0);
        headPath.rCubicTo(4, 5, 2, 10, 8, 15);
        headPath.rQuadTo(34, 0, 30, 20);
        headPath.close();

        // The same paint is switched from white fill to gray stroke, giving a white shape with a
        // gray outline.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(headPath, paint);
        paint.setColor(gridColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(headPath, paint);
    }

    private void drawArms(Canvas canvas) {
        // The left shape starts 5 px inside the circle's left edge and 40 px below center; the
        // right one mirrors it with every x negated.
        leftPath.moveTo(-radius + 5, 40);
        leftPath.rQuadTo(-30, 20, -30, -20);
        leftPath.rQuadTo(0, -2, 10, -20);
        leftPath.rCubicTo(0, -40, 3, -80, 25, -60);
        leftPath.close();

        rightPath.moveTo(radius - 5, 40);
        rightPath.rQuadTo(30, 20, 30, -20);
        rightPath.rQuadTo(0, -2, -10, -20);
        rightPath.rCubicTo(0, -40, -3, -80, -25, -60);
        rightPath.close();

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(leftPath, paint);
        canvas.drawPath(rightPath, paint);

        paint.setColor(gridColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(leftPath, paint);
        canvas.drawPath(rightPath, paint);
    }

    private void drawDial(Canvas canvas) {
        // Both circles are filled white first so the outlines and dashes below sit on a clean
        // disc.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(0, 0, radius, paint);
        canvas.drawCircle(0, 0, innerRadius, paint);

        paint.setColor(gridColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(0, 0, radius, paint);
        canvas.drawCircle(0, 0, innerRadius, paint);

        canvas.drawLine(-radius, 0, radius, 0, dashPaint);
        canvas.drawLine(0, -radius, 0, radius, dashPaint);

        // An angle of -36 degrees: with innerRadius 384, endX is about 310.7 and endY about
        // -225.7.
        double angle = -2 * Math.PI / 10;
        float endX = (float) (innerRadius * Math.cos(angle));
        float endY = (float) (innerRadius * Math.sin(angle));
        // Four lines fan out from points half the inner radius above and below center to mirrored
        // ends, e.g. (0, -192) to (±310.7, -225.7).
        canvas.drawLine(0, -innerRadius / 2, endX, endY, dashPaint);
        canvas.drawLine(0, -innerRadius / 2, -endX, endY, dashPaint);
        canvas.drawLine(0, innerRadius / 2, endX, -endY, dashPaint);
        canvas.drawLine(0, innerRadius / 2, -endX, -endY, dashPaint);
    }

    /**
     * Converts dp to pixels rounded to nearest by adding 0.5 before truncating: 16 dp at density 3
     * gives 48.5, then 48.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
