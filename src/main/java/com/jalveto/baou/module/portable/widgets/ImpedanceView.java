/*
 * Draws two concentric circles with dashed guide lines, small outline shapes above and at both
 * sides, and text labels at points the caller supplies. onMeasure sets the height to 20 px less
 * than the width and derives both radii from the width. onDraw moves the origin to the centre and
 * paints in a fixed order, so the white circle fills hide the inner ends of the outline shapes.
 * All drawing steps share basePaint, and each step sets its colour and style just before use.
 * setLabelPoints replaces the label positions as a whole and redraws; positions are in pixels
 * relative to the centre.
 */
package com.jalveto.baou.module.portable.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.jalveto.baou.module.portable.R;

import java.util.HashMap;
import java.util.Map;

public class ImpedanceView extends View {
    /**
     * Shared by the top, side and grid steps, each of which resets colour and style first, so no
     * step depends on another's leftover settings.
     */
    private Paint basePaint;
    private Paint primaryPaint;
    private Paint dashPaint;
    private Paint textPaint;

    private Path leftPath;
    private Path rightPath;

    private Path topPath;

    private float innerRadius;
    private float outerRadius;

    /**
     * Opaque grey used for every outline and for the dashed lines.
     */
    private int lineColor = 0xff888888;

    /**
     * Keys are the label texts and values are their anchor points relative to the view centre.
     */
    private HashMap<String, PointF> labelPoints = new HashMap<>();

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
        basePaint = new Paint();
        basePaint.setAntiAlias(true);
        basePaint.setDither(true);
        basePaint.setStrokeWidth(2f);
        leftPath = new Path();
        rightPath = new Path();
        topPath = new Path();

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // Copied before any colour or style change, so it inherits only anti-aliasing, dithering
        // and the 2 px stroke.
        dashPaint = new Paint(basePaint);
        dashPaint.setColor(lineColor);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 10));

        primaryPaint = new Paint(basePaint);
        primaryPaint.setStyle(Paint.Style.FILL);
        primaryPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));

        textPaint = new Paint(primaryPaint);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(dpToPx(context, 16f));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() - 20);
        // Width - 120 is divided as ints before becoming float: width 1001 gives outerRadius 440
        // and innerRadius 352. The 60 px margin on each side leaves room for the shapes drawn past
        // the outer circle.
        outerRadius = (getMeasuredWidth() - 120) / 2;
        innerRadius = outerRadius * 0.80f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both offsets use the width, so the centre sits width/2 from the top even though the
        // height is width - 20.
        canvas.translate(getMeasuredWidth() / 2, getMeasuredWidth() / 2);
        // The top and side shapes go first so that the filled circles in drawGrid paint over their
        // inner parts.
        drawTop(canvas);
        drawSides(canvas);
        drawGrid(canvas);

        drawLabels(canvas);
    }

    public void setShowGNDPoint(boolean show) {
        this.showGndPoint = show;
        invalidate();
    }

    public void setLabelPoints(HashMap<String, PointF> labelPoints) {
        this.labelPoints = labelPoints;
        invalidate();
    }

    private void drawLabels(Canvas canvas) {

        // Points below the centre (positive y) get their text 40 px below, and all others 20 px
        // above; every label is shifted 20 px left. An empty map draws nothing, and the map must
        // not be null.
        for (Map.Entry<String, PointF> entry : labelPoints.entrySet()) {
            PointF pointF = entry.getValue();
            if (pointF.y > 0) {
                canvas.drawText(entry.getKey(), pointF.x - 20, pointF.y + 40, textPaint);
            } else {
                canvas.drawText(entry.getKey(), pointF.x - 20, pointF.y - 20, textPaint);
            }
        }


        if (showGndPoint) {
        }
    }

    private void drawTop(Canvas canvas) {
        topPath.reset();
        // Starts 5 px inside the top of the outer circle so that the shape's base is later covered
        // by the circle fill.
        topPath.moveTo(-50, -outerRadius + 5);
        topPath.rQuadTo(-4, -20, 30, -20);
        topPath.rCubicTo(8, -5, 6, -10, 10, -15);
        topPath.rQuadTo(10, -10, 20, 0);
        topPath.rCubicTo(4, 5, 2, 10, 8, 15);
        topPath.rQuadTo(34, 0, 30, 20);
        topPath.close();

        basePaint.setColor(Color.WHITE);
        basePaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(topPath, basePaint);
        basePaint.setColor(lineColor);
        basePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(topPath, basePaint);
    }

    private void drawSides(Canvas canvas) {
        leftPath.reset();
        rightPath.reset();
        // Starts 5 px inside the outer circle and 40 px below the axis; the right path mirrors it
        // by negating each x offset.
        leftPath.moveTo(-outerRadius + 5, 40);
        leftPath.rQuadTo(-30, 20, -30, -20);
        leftPath.rQuadTo(0, -2, 10, -20);
        leftPath.rCubicTo(0, -40, 3, -80, 25, -60);
        leftPath.close();

        rightPath.moveTo(outerRadius - 5, 40);
        rightPath.rQuadTo(30, 20, 30, -20);
        rightPath.rQuadTo(0, -2, -10, -20);
        rightPath.rCubicTo(0, -40, -3, -80, -25, -60);
        rightPath.close();

        basePaint.setColor(Color.WHITE);
        basePaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(leftPath, basePaint);
        canvas.drawPath(rightPath, basePaint);

        basePaint.setColor(lineColor);
        basePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(leftPath, basePaint);
        canvas.drawPath(rightPath, basePaint);
    }

    private void drawGrid(Canvas canvas) {

        basePaint.setColor(Color.WHITE);
        basePaint.setStyle(Paint.Style.FILL);
        // Both circles are filled white before they are stroked, which covers the inner parts of
        // the top and side shapes.
        canvas.drawCircle(0, 0, outerRadius, basePaint);
        canvas.drawCircle(0, 0, innerRadius, basePaint);

        basePaint.setColor(lineColor);
        basePaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(0, 0, outerRadius, basePaint);
        canvas.drawCircle(0, 0, innerRadius, basePaint);
        canvas.drawLine(-outerRadius, 0, outerRadius, 0, dashPaint);
        canvas.drawLine(0, -outerRadius, 0, outerRadius, dashPaint);

        // Gives the point on the inner circle at -36 degrees: with innerRadius 352, dx ≈ 284.8 and
        // dy ≈ -206.9.
        float dy = (float) (innerRadius * Math.sin(-Math.PI / 5));
        float dx = (float) (innerRadius * Math.cos(-Math.PI / 5));

        // Four diagonals run from half the inner radius above and below the centre out to the
        // inner circle, mirrored left and right. With innerRadius 352, the upper right one goes
        // from (0, -176) to about (284.8, -206.9).
        canvas.drawLine(0, -innerRadius / 2, dx, dy, dashPaint);
        canvas.drawLine(0, -innerRadius / 2, -dx, dy, dashPaint);
        canvas.drawLine(0, innerRadius / 2, dx, -dy, dashPaint);
        canvas.drawLine(0, innerRadius / 2, -dx, -dy, dashPaint);
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 16 dp at density 2.75 gives 44.0 +
        // 0.5, which becomes 44.
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

}
